/*
 * Drives the client effects through the Host. Server code sends EffectNetwork messages or spawns
 * projectiles, flames and area fields, and the Host ticks and renders. The tests then read
 * particle counts, started sounds, camera shake, fog, block light and the diagnostics of
 * ClientEffects, ClientTracers, ClientFlames and FieldEffects. The particle limit and particle
 * status are global, so stop restores them to 512 and ALL for the next test. Distances and tick
 * counts are chosen so each effect has just arrived, run out or been dropped when it is checked.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mivitec.militaryarmscore.api.combat.FlameVolume;
import mivitec.militaryarmscore.api.combat.Flames;
import mivitec.militaryarmscore.api.effect.AreaEffects;
import mivitec.militaryarmscore.api.effect.AreaParameters;
import mivitec.militaryarmscore.api.effect.FieldPayload;
import mivitec.militaryarmscore.api.projectile.ProjectileParameters;
import mivitec.militaryarmscore.api.projectile.Projectiles;
import mivitec.militaryarmscore.client.effect.ClientEffects;
import mivitec.militaryarmscore.client.effect.ClientFlames;
import mivitec.militaryarmscore.client.effect.ClientTracers;
import mivitec.militaryarmscore.client.effect.EffectPreferences;
import mivitec.militaryarmscore.client.effect.FieldEffects;
import mivitec.militaryarmscore.client.effect.FieldLighting;
import mivitec.militaryarmscore.client.effect.FlameJetParticle;
import mivitec.militaryarmscore.client.effect.LingeringSmokeParticle;
import mivitec.militaryarmscore.client.effect.NapalmParticle;
import mivitec.militaryarmscore.client.effect.PlumeParticle;
import mivitec.militaryarmscore.client.projectile.ProjectileRenderer;
import mivitec.militaryarmscore.common.CoreEntities;
import mivitec.militaryarmscore.common.network.EffectNetwork;
import mivitec.militaryarmscore.common.projectile.CoreProjectile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 14 to 19: the client effects, started by the server's messages and entities in a hosted world. */
class ClientEffectsJobsTest {
    /**
     * The shared client; tests read and change its sound manager, particle engine and options.
     */
    private static final Minecraft MC = Minecraft.m_91087_();
    private Host host;

    @BeforeEach void start() { host = Host.start(); }

    @AfterEach void stop() {
        host.stop();
        EffectPreferences.PARTICLE_LIMIT.source(() -> 512);
        MC.f_91066_.m_231929_().m_231514_(ParticleStatus.ALL);
    }

    /**
     * Reads key=number from a diagnostics string. The \b keeps a key from matching the tail of a
     * longer key, and a missing key fails the test instead of reading as 0.
     */
    private static long stat(String diagnostics, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=(\\d+)").matcher(diagnostics);
        assertTrue(m.find(), key);
        return Long.parseLong(m.group(1));
    }

    /**
     * Counts started sounds whose location path equals the name, so tests compare the count before
     * and after a message.
     */
    private static long played(String sound) {
        return MC.m_91106_().started().stream().filter(s -> s.m_7904_().m_135815_().equals(sound)).count();
    }

    private static long count(Class<?> type) {
        return MC.f_91061_.particles().stream().filter(type::isInstance).count();
    }

    /**
     * An impact on stone, on the ground, with seed 7 and gain 1; the kind, place, radius and water
     * flag vary per call.
     */
    private static EffectNetwork.Impact impact(int kind, Vec3 at, float radius, boolean water) {
        return new EffectNetwork.Impact(kind, at, radius, Block.m_49956_(Blocks.STONE.defaultState()), true, water, 7L, 1F);
    }

    /**
     * Sends to players within 256 blocks of the given point.
     */
    private void send(Vec3 at, Object message) { EffectNetwork.nearby(host.level(), at, 256, message); }

    @Test void job14BombImpactBurstsWithinTheLimitThenBlastShakeAndRing() {
        EffectPreferences.PARTICLE_LIMIT.source(() -> 8);
        Vec3 at = new Vec3(30.5, 0, 0.5);
        // Read before sending, so the checks count only this blast.
        long blasts = played("bomb_explosion");
        send(at, impact(1, at, 6F, false));
        // Three ticks are one short of the sound's travel time.
        host.tick(3);
        // 30 blocks at 160 blocks per second: the blast is heard 4 ticks after the message.
        assertEquals(blasts, played("bomb_explosion"));
        host.tick(1);
        assertEquals(blasts + 1, played("bomb_explosion"));
        String d = ClientEffects.diagnostics();
        // The burst is trimmed to 8 particles per tick, and limited > 0 shows some were held back.
        assertTrue(stat(d, "peakPerTick") <= 8 && stat(d, "limited") > 0, d);
        // Exactly one flash, plus some of each particle kind, shows the whole burst ran even
        // though it was trimmed.
        assertTrue(stat(d, "hot") > 0 && stat(d, "dust") > 0 && stat(d, "sparks") > 0 && stat(d, "flashes") == 1, d);
        assertTrue(count(PlumeParticle.class) > 0);
        host.render(0.5F);
        assertNotEquals(0F, host.camera().m_90589_(), "camera shake");
        // The shockwave ring is the last buffer uploaded in that frame.
        assertEquals(48 * 4, BufferUploader.last().vertexCount(), "shockwave ring");
    }

    @Test void job14SmallHitSpraysAndClicksFewerAtMinimalNoneBeyondTheDistance() {
        Vec3 at = new Vec3(6.5, 0, 0.5);
        long clicks = played("bullet_impact");
        // Kind 5 at radius 1 is a small hit: one click and no burst.
        send(at, impact(5, at, 1F, false));
        host.tick(1);
        assertEquals(clicks + 1, played("bullet_impact"));
        assertEquals(0, stat(ClientEffects.diagnostics(), "bursts"));
        long spray = count(ParticleEngine.GameParticle.class);
        assertEquals(8, spray, "4 puffs with their block debris");
        // MINIMAL particle status cuts the same hit to 2 particles.
        MC.f_91066_.m_231929_().m_231514_(ParticleStatus.MINIMAL);
        send(at, impact(5, at, 1F, false));
        host.tick(1);
        assertEquals(spray + 2, count(ParticleEngine.GameParticle.class));
        Vec3 far = new Vec3(200.5, 0, 0.5);
        String before = ClientEffects.diagnostics();
        // At 200 blocks the message still reaches the player, who is within 256 of the point. The
        // client spawns nothing and queues no delayed sound.
        send(far, impact(1, far, 4F, false));
        host.tick(2);
        assertEquals(stat(before, "spawned"), stat(ClientEffects.diagnostics(), "spawned"));
        assertEquals(0, stat(ClientEffects.diagnostics(), "delayedSounds"));
    }

    @Test void job15KineticHitWithoutTracerFlashesSparksDustShakesAndSounds() {
        Vec3 at = new Vec3(8.5, 0, 0.5);
        long large = played("kinetic_large");
        // Id 12345 has no tracer flight, so the kinetic effects play as soon as the message
        // arrives.
        send(at, new EffectNetwork.Kinetic(12345, impact(5, at, 2F, false), 2.0, new Vec3(1, 0, 0)));
        host.tick(1);
        String d = ClientEffects.diagnostics();
        assertTrue(stat(d, "flashes") == 1 && stat(d, "sparks") > 0 && stat(d, "dust") > 0, d);
        assertEquals(large + 1, played("kinetic_large"));
        host.render(0F);
        assertNotEquals(0F, host.camera().m_90589_(), "camera shake");
        // In water: a splash spray instead of flash and sparks.
        long splashes = count(ParticleEngine.GameParticle.class);
        // The water impact adds 18 splash particles and no new flash.
        send(at, new EffectNetwork.Kinetic(12345, impact(5, at, 1F, true), 1.0, new Vec3(1, 0, 0)));
        host.tick(1);
        assertEquals(splashes + 18, count(ParticleEngine.GameParticle.class));
        assertEquals(1, stat(ClientEffects.diagnostics(), "flashes"));
    }

    @Test void job16TracerFromShotFinishesAtImpactExpiresCancelsAndRefuses() {
        // The stone at x 20 stands 15 blocks ahead of the bullet, 5 ticks away at 3 blocks a tick.
        host.level().m_46597_(new BlockPos(20, 1, 5), Blocks.STONE.defaultState());
        long clicks = played("bullet_impact");
        CoreProjectile bullet = Projectiles.spawn(host.level(), new Vec3(5, 1.5, 5.5), new Vec3(3, 0, 0), null,
                ProjectileParameters.kinetic(4, 0.1, false));
        host.tick(1);
        assertTrue(ClientTracers.hasFlight(bullet.m_19879_()));
        long completed = 0;
        // Ticks and renders one frame at a time, up to 8, until the tracer reports a completed
        // impact.
        for (int i = 0; i < 8 && completed == 0; i++) {
            host.tick(1);
            host.render(0.5F);
            completed = stat(ClientTracers.diagnostics(), "completed");
        }
        // The server round is gone by the time its client flight finishes.
        assertTrue(bullet.m_213877_());
        assertEquals(1, completed, "the impact plays on the frame the head arrives");
        assertEquals(clicks + 1, played("bullet_impact"));
        // Four more ticks let the finished flight clear.
        host.tick(4);
        assertFalse(ClientTracers.hasFlight(bullet.m_19879_()));
        String d = ClientTracers.diagnostics();
        assertTrue(stat(d, "spawned") >= 1 && stat(d, "rendered") >= 1, d);
        // A shot that is never finished expires after its lifetime; cancel drops one at once.
        send(Vec3.f_82478_, new EffectNetwork.Shot(900, new Vec3(0, 2, 0), new Vec3(0, 0, 0.5), 3, 0.1, false, 1));
        send(Vec3.f_82478_, new EffectNetwork.Shot(901, new Vec3(0, 2, 0), new Vec3(0, 0, 0.5), 100, 0.1, false, 1));
        send(Vec3.f_82478_, new EffectNetwork.Shot(902, new Vec3(0, 2, 0), new Vec3(0, 0, 0.5), 100, 5.0, false, 1));
        host.tick(1);
        assertTrue(ClientTracers.hasFlight(900) && ClientTracers.hasFlight(901));
        assertFalse(ClientTracers.hasFlight(902), "radius above 4 is refused");
        // The cancelled count must be exactly one, from 901; the expiry of 900 does not add to it.
        ClientTracers.cancel(901);
        assertFalse(ClientTracers.hasFlight(901));
        host.tick(4);
        assertFalse(ClientTracers.hasFlight(900));
        assertEquals(1, stat(ClientTracers.diagnostics(), "cancelled"));
    }

    @Test void job17ShellFliesInterpolatedWithTrailAndModelBulletWithTracerIsSkipped() {
        // The shell spawns moving 1.5 blocks a tick along x.
        CoreProjectile shell = Projectiles.spawn(host.level(), new Vec3(5, 3, 5), new Vec3(1.5, 0, 0), null,
                ProjectileParameters.explosive(ProjectileParameters.Style.SHELL, 4, 3, 0));
        host.tick(1);
        CoreProjectile copy = (CoreProjectile) host.clientCopy(shell);
        double x = copy.m_20185_();
        host.tick(2);
        // The client copy moves toward the server's position between updates instead of jumping to
        // it.
        assertTrue(copy.m_20185_() > x && copy.m_20185_() < shell.m_20185_(), "moves toward the server's position");
        assertTrue(stat(ClientEffects.diagnostics(), "trails") > 0);
        // The renderer registered for the projectile type; getAnimatable reports the last entity
        // it drew.
        var renderer = (ProjectileRenderer) Host.renderers().get(CoreEntities.PROJECTILE.get());
        host.render(0.5F);
        assertSame(copy, renderer.getAnimatable());
        assertEquals("military_arms_core:textures/entity/shell.png", renderer.m_5478_(copy).toString());
        assertEquals("animation.projectile.flight", copy.getAnimatableInstanceCache().getManagerForId(copy.m_19879_())
                .getAnimationControllers().get("flight").getCurrentAnimationName());
        shell.m_146870_();
        // Trails are counted after the shell is discarded, so any later trail would come from the
        // bullet.
        long trails = stat(ClientEffects.diagnostics(), "trails");
        CoreProjectile bullet = Projectiles.spawn(host.level(), new Vec3(5, 3, 5), new Vec3(0, 0, 0.5), null,
                ProjectileParameters.kinetic(4, 0.1, false));
        host.tick(2);
        host.render(0.5F);
        assertTrue(ClientTracers.hasFlight(bullet.m_19879_()));
        assertNotSame(host.clientCopy(bullet), renderer.getAnimatable(), "a bullet with a tracer draws no model");
        assertEquals(trails, stat(ClientEffects.diagnostics(), "trails"), "bullets leave no trail");
        // Cancelling the tracer makes the renderer draw the bullet's model again.
        ClientTracers.cancel(bullet.m_19879_());
        host.render(0.5F);
        assertSame(host.clientCopy(bullet), renderer.getAnimatable(), "without its tracer the bullet's model is drawn");
    }

    @Test void job18FlameStreamJetsLoopSmokeLightThenEndsOrStops() {
        EffectPreferences.PARTICLE_LIMIT.source(() -> 12);
        // Four bomb impacts 20 blocks away crowd the 12-particle budget, testing the flame's
        // reserved share.
        for (int i = 0; i < 4; i++) send(Vec3.f_82478_, impact(1, new Vec3(-20.5 + i, 0, 0.5), 8F, false));
        var player = host.player();
        UUID stream = UUID.randomUUID();
        // A flame volume traced from x 2 to x 12 at y 1.
        var volume = FlameVolume.trace(host.level(), player, new Vec3(2, 1, 0.5), new Vec3(12, 1, 0.5), 10, 0.2, 2);
        Flames.pulse(host.level(), player, player.m_20148_(), stream, volume, 2, 30, 6, false, false);
        host.tick(2);
        // The flame loop has started; its volume now is the baseline for the fade-in.
        var loop = MC.m_91106_().playing().stream().filter(s -> s.m_7904_().m_135815_().equals("flame_loop")).findFirst().orElseThrow();
        float quiet = loop.m_7769_();
        for (int i = 0; i < 3; i++) {
            long jets = ClientFlames.emitted();
            host.tick(1);
            // The bursts fill the rest of the budget; flames keep their reserved third.
            assertTrue(ClientFlames.emitted() - jets >= 4, ClientFlames.diagnostics());
        }
        assertTrue(stat(ClientEffects.diagnostics(), "peakPerTick") <= 12);
        assertEquals(1, ClientFlames.playingSounds());
        assertTrue(loop.m_7769_() > quiet, "the loop fades in");
        assertTrue(count(FlameJetParticle.class) > 0);
        var engine = host.clientLevel().m_5518_().m_75814_(LightLayer.BLOCK);
        // Block light near the flame's path is raised, and an object that is not a light engine
        // yields 0.
        assertTrue(FieldLighting.emission(engine, new BlockPos(4, 1, 0).m_121878_()) > 0);
        assertEquals(0, FieldLighting.emission(new Object(), new BlockPos(4, 1, 0).m_121878_()));
        // With the limit lifted, the smoke at the flame's far end, past x 10, can spawn.
        EffectPreferences.PARTICLE_LIMIT.source(() -> 512);
        host.tick(1);
        assertTrue(MC.f_91061_.particles().stream().anyMatch(p -> p instanceof PlumeParticle && p.x() > 10), "smoke at the end");
        host.tick(1);
        // The pulse was not renewed, so its time has run out by now.
        assertEquals(0, ClientFlames.active(), "ends after its ttl without updates");
        host.tick(10);
        assertEquals(0, ClientFlames.playingSounds(), "the loop faded out");
        // A new pulse on the same stream id is ended within one tick by stop.
        Flames.pulse(host.level(), player, player.m_20148_(), stream, volume, 2, 30, 20, false, false);
        host.tick(1);
        assertEquals(1, ClientFlames.active());
        Flames.stop(host.level(), player, stream);
        host.tick(1);
        assertEquals(0, ClientFlames.active());
        // Out of range (speed 100) is ignored.
        send(Vec3.f_82478_, new EffectNetwork.Flame(UUID.randomUUID(), 1, new Vec3(2, 1, 0), new Vec3(8, 1, 0), 0.2, 2, 100, 5, true));
        host.tick(1);
        assertEquals(0, ClientFlames.active());
    }

    @Test void job19SmokeCloudFogNapalmFlamesLoopAndLightUntilTheFieldsEnd() {
        // A smoke field at the origin and a napalm field 12 blocks east; both are still active
        // after 20 ticks.
        AreaEffects.spawn(host.level(), new Vec3(0.5, 0, 0.5), null, new AreaParameters(FieldPayload.Type.SMOKE, 6, 60, 0, 20, false, false, false));
        AreaEffects.spawn(host.level(), new Vec3(12.5, 0, 0.5), null, new AreaParameters(FieldPayload.Type.NAPALM, 4, 40, 1, 20, false, false, false));
        host.tick(20);
        host.render(0F);
        assertTrue(count(LingeringSmokeParticle.class) > 0 && count(NapalmParticle.class) > 0);
        assertTrue(RenderSystem.getShaderFogEnd() < 100, "fog closes in");
        float[] fog = RenderSystem.getShaderFogColor();
        assertTrue(fog[0] > 0.6F && fog[2] < 0.8F, "fog turns grey");
        String d = FieldEffects.diagnostics();
        assertTrue(stat(d, "soot") > 0 && stat(d, "flames") > 0 && stat(d, "sounds") == 1, d);
        assertTrue(played("fire_loop") > 0);
        var engine = host.clientLevel().m_5518_().m_75814_(LightLayer.BLOCK);
        assertTrue(FieldLighting.sourceCount() > 0);
        long lit = 0;
        // Scans the 10 by 10 square at y 0, x 8 to 17 and z −4 to 5, around the napalm centre.
        // Every light source must lie there.
        for (int x = 8; x <= 17; x++) for (int z = -4; z <= 5; z++) if (FieldLighting.emission(engine, new BlockPos(x, 0, z).m_121878_()) > 0) lit++;
        assertEquals(FieldLighting.sourceCount(), lit, "light at the napalm's open ground points");
        // 60 more ticks, 80 in all, outlast both fields.
        host.tick(60);
        host.render(0F);
        assertEquals(0, FieldLighting.sourceCount());
        assertEquals(0, FieldEffects.playingSounds());
        assertEquals(0, count(LingeringSmokeParticle.class) + count(NapalmParticle.class));
        // 192 is the fog end once no smoke field is left.
        assertEquals(192F, RenderSystem.getShaderFogEnd());
    }
}
