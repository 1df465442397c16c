/*
 * Runs projectiles and area fields in a hosted world and checks what they do. The cases cover
 * damage to mobs, owners and pets, stopping at walls, blast falloff with cover, block breaking,
 * guided turning, and saving and reloading. Each test places mobs and blocks, fires through
 * Projectiles.spawn, advances the Host by whole ticks and sometimes renders a client frame. It
 * then reads entity state and the client diagnostics. A new Host and reset ClientEffects before
 * each test, and stopping the Host after it, keep entities and counters from carrying over.
 */
package mivitec.militaryarmscore.common.projectile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import mivitec.militaryarmscore.api.combat.HitHandling;
import mivitec.militaryarmscore.api.effect.AreaEffects;
import mivitec.militaryarmscore.api.effect.AreaParameters;
import mivitec.militaryarmscore.api.effect.FieldPayload;
import mivitec.militaryarmscore.api.projectile.ProjectileParameters;
import mivitec.militaryarmscore.api.projectile.ProjectileParameters.Style;
import mivitec.militaryarmscore.api.projectile.Projectiles;
import mivitec.militaryarmscore.client.effect.ClientEffects;
import mivitec.militaryarmscore.client.effect.ClientTracers;
import mivitec.militaryarmscore.common.combat.BlastDamageMath;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Ghoul;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 3-6 through the host: bullets, explosive rounds, guidance and saving. Most scenes stand 20+ blocks from the player, beyond the mobs' sight. */
class CoreProjectileTest {
    /**
     * A new Host for each test; every level, mob and client copy comes from it.
     */
    private Host host;

    @BeforeEach void start() {
        host = Host.start();
        // Reset here so the ClientEffects counters read later count only this test's effects.
        ClientEffects.reset();
    }
    @AfterEach void stop() { host.stop(); }

    private CoreProjectile fire(Vec3 from, Vec3 velocity, UUID owner, ProjectileParameters p) {
        return Projectiles.spawn(host.level(), from, velocity, owner, p);
    }
    /**
     * Builds parameters from the values the tests vary: style, damage, blast, gravity, turn rate,
     * life in ticks, the terrain and self-damage flags, and hit handling. The other positional
     * values stay fixed.
     */
    private static ProjectileParameters round(Style style, double damage, double blast, double gravity, double turn, int life,
            boolean terrain, boolean self, HitHandling handling) {
        return new ProjectileParameters(style, damage, blast, 0.1, gravity, 1, turn, life, 1, false, terrain, self, false, handling);
    }

    @Test void bulletHitsMobAndClientGetsTracerAndImpact() {
        // The mob stands 12 blocks ahead. At 3 blocks a tick, the round reaches it well within the
        // 6 ticks.
        Ghoul mob = host.mob(new Vec3(0.5, 0, 12.5));
        CoreProjectile shot = fire(new Vec3(0.5, 1, 0.5), new Vec3(0, 0, 3), host.player().m_20148_(),
                ProjectileParameters.kinetic(5, 0.1, false));
        host.tick(6);
        // Rendering a frame lets the client flight reach the impact, so completed counts it.
        host.render(0);
        // 5 damage takes the mob from 20 to 15.
        assertEquals(15, mob.m_21223_(), 1e-4);
        assertTrue(shot.m_213877_());
        assertTrue(shot.m_20189_() < 12.5);
        // spawned=2: the copy's spawn data and the Shot message; completed=1: the kinetic impact reached the flight
        assertTrue(ClientTracers.diagnostics().startsWith("spawned=2 completed=1"), ClientTracers.diagnostics());
        assertNull(host.clientCopy(shot));
    }

    @Test void penetratorHitsAllInLineUntilTheWall() {
        // At 3 blocks a tick from z 20.5, 6 ticks would carry the round to 38.5, past the hidden
        // mob. Only the stone at z 32 stops it.
        Ghoul near = host.mob(new Vec3(0.5, 0, 26.5)), far = host.mob(new Vec3(0.5, 0, 29.5)), hidden = host.mob(new Vec3(0.5, 0, 34.5));
        host.level().m_46597_(new BlockPos(0, 1, 32), Blocks.STONE.defaultState());
        CoreProjectile shot = fire(new Vec3(0.5, 1, 20.5), new Vec3(0, 0, 3), null, ProjectileParameters.kinetic(5, 0.1, true));
        host.tick(6);
        // The penetrating round hits each mob in line once, for 5 apiece.
        assertEquals(15, near.m_21223_(), 1e-4);
        assertEquals(15, far.m_21223_(), 1e-4);
        assertEquals(20, hidden.m_21223_(), 1e-4);
        assertTrue(shot.m_213877_());
        // The round ends at 32, the wall's face, and not at the end of that tick's travel.
        assertEquals(32, shot.m_20189_(), 1e-6);
        // A thick round that starts within its radius of the wall still stops at the wall's face.
        CoreProjectile thick = fire(new Vec3(0.5, 1.5, 31.7), new Vec3(0, 0, 3), null, ProjectileParameters.kinetic(5, 0.5, true));
        host.tick(1);
        assertEquals(20, hidden.m_21223_(), 1e-4);
        assertTrue(thick.m_213877_());
        assertEquals(32, thick.m_20189_(), 1e-6);
    }

    @Test void independentHitIgnoresHurtCooldownVanillaDoesNot() {
        // Each mob stands 6 blocks ahead, so every shot lands within its 3-tick pass. The two
        // passes are 3 ticks apart.
        Ghoul a = host.mob(new Vec3(-3.5, 0, 30.5)), b = host.mob(new Vec3(3.5, 0, 30.5));
        for (int i = 0; i < 2; i++) {
            fire(new Vec3(-3.5, 1, 24.5), new Vec3(0, 0, 3), null, ProjectileParameters.kinetic(5, 0.1, false));
            fire(new Vec3(3.5, 1, 24.5), new Vec3(0, 0, 3), null, round(Style.BULLET, 5, 0, 0, 0, 200, false, false, HitHandling.VANILLA));
            host.tick(3);
        }
        // Kinetic rounds land both hits, taking the mob from 20 to 10. The VANILLA round's second
        // hit falls inside the hurt cooldown, leaving 15.
        assertEquals(10, a.m_21223_(), 1e-4);
        assertEquals(15, b.m_21223_(), 1e-4);
    }

    @Test void ownerAndPlayersAreSparedUnlessSelfDamage() {
        ServerPlayer owner = host.player();
        Ghoul mob = host.mob(new Vec3(0.5, 0, 8.5));
        // The pet stands in the line of fire, between the muzzle at z −3.5 and the mob at z 8.5.
        Pet pet = new Pet(Pet.TYPE, host.level());
        pet.m_7105_(true);
        pet.m_6034_(0.5, 0, 4.5);
        host.level().m_7967_(pet);
        fire(new Vec3(0.5, 1, -3.5), new Vec3(0, 0, 3), owner.m_20148_(), ProjectileParameters.kinetic(5, 0.1, false));
        // A round from an unrelated UUID, with self damage off, also spares the player and the
        // pet. Only the mob takes both hits, from 20 to 10.
        fire(new Vec3(0.5, 1, -3.5), new Vec3(0, 0, 3), UUID.randomUUID(), round(Style.BULLET, 5, 0, 0, 0, 200, false, false,
                HitHandling.INDEPENDENT_HIT));
        host.tick(5);
        assertEquals(20, owner.m_21223_(), 1e-4);
        assertEquals(20, pet.m_21223_(), 1e-4);
        assertEquals(10, mob.m_21223_(), 1e-4);
        // With self damage on, the owner's own round takes 5 from the owner and goes no further,
        // so the mob stays at 10.
        fire(new Vec3(0.5, 1, -3.5), new Vec3(0, 0, 3), owner.m_20148_(), round(Style.BULLET, 5, 0, 0, 0, 200, false, true,
                HitHandling.INDEPENDENT_HIT));
        host.tick(5);
        assertEquals(15, owner.m_21223_(), 1e-4);
        assertEquals(10, mob.m_21223_(), 1e-4);
    }

    static final class Pet extends TamableAnimal {
        /**
         * A minimal tamable entity type, registered as test:pet for this test.
         */
        static final EntityType<Pet> TYPE = EntityType.Builder.<Pet>m_20704_(Pet::new, MobCategory.CREATURE).m_20712_("test:pet");
        Pet(EntityType<Pet> type, Level level) { super(type, level); }
    }

    @Test void bombFallsAndBlastsWithFalloffCoverAndPush() {
        // The stone pillar at x −1 stands between the bomb at x 0.5 and the covered mob at x −2.5.
        // The open mob at x 3.5 has a clear line.
        Ghoul open = host.mob(new Vec3(3.5, 0, 24.5)), covered = host.mob(new Vec3(-2.5, 0, 24.5));
        host.level().m_46597_(new BlockPos(-1, 0, 24), Blocks.STONE.defaultState());
        host.level().m_46597_(new BlockPos(-1, 1, 24), Blocks.STONE.defaultState());
        // The bomb drops from y 4, starting at −0.5 a tick with gravity 0.1, and must reach the
        // ground within the 7 ticks.
        CoreProjectile bomb = fire(new Vec3(0.5, 4, 24.5), new Vec3(0, -0.5, 0), null, ProjectileParameters.explosive(Style.BOMB, 10, 6, 0.1));
        host.tick(7);
        assertTrue(bomb.m_213877_());
        assertEquals(0, bomb.m_20186_(), 1e-6);
        // Expected damage is the falloff multiplier for 2.7 against radius 6, times 10. Cover
        // halves it.
        double full = BlastDamageMath.multiplier(2.7, 6, false) * 10;
        assertEquals(20 - full, open.m_21223_(), 1e-3);
        assertEquals(20 - full / 2, covered.m_21223_(), 1e-3);
        // The blast must push the open mob outward from its starting x of 3.5.
        assertTrue(open.m_20185_() > 3.6, "pushed away: " + open.m_20185_());
        assertTrue(ClientEffects.diagnostics().contains("bursts=1"), ClientEffects.diagnostics());
    }

    @Test void terrainRoundBreaksBlocksButHurtsNoEntityAndExpiredShellDetonatesInAir() {
        Ghoul mob = host.mob(new Vec3(2.5, 0, 24.5));
        // A terrain round with 0 damage and blast 6 falls onto the ground at z 24.5.
        fire(new Vec3(0.5, 2, 24.5), new Vec3(0, -1, 0), null, round(Style.SHELL, 0, 6, 0, 0, 600, true, false, HitHandling.VANILLA));
        // This shell lives 4 ticks, moves 1 block a tick along z and has no gravity. It therefore
        // runs out at z 24.5 and detonates there in mid-air.
        CoreProjectile shell = fire(new Vec3(-20.5, 10, 20.5), new Vec3(0, 0, 1), null, round(Style.SHELL, 0, 2, 0, 0, 4, false, false,
                HitHandling.VANILLA));
        host.tick(6);
        // Blocks below the impact are cleared, while the mob 2 blocks away keeps 20.
        assertTrue(host.level().m_8055_(new BlockPos(0, -1, 24)).m_60795_());
        assertTrue(host.level().m_8055_(new BlockPos(1, -2, 24)).m_60795_());
        assertEquals(20, mob.m_21223_(), 1e-4);
        assertTrue(shell.m_213877_());
        assertEquals(new Vec3(-20.5, 10, 24.5), shell.m_20182_());
    }

    @Test void missilesSteerToMobPartAndPointAndCoastWhenTheTargetIsLost() {
        // Four missiles start heading +z with a 360° per second turn limit. They aim at a mob, a
        // hull part, a fixed point, and a mob that is removed mid-flight.
        Ghoul mob = host.mob(new Vec3(14.5, 0, 34.5)), lost = host.mob(new Vec3(-20.5, 0, 40.5));
        Hull hull = new Hull(Hull.TYPE, host.level());
        hull.m_6034_(-3.5, 0, 40.5);
        host.level().m_7967_(hull);
        CoreProjectile toMob = missile(new Vec3(10.5, 1, 20.5), mob.m_19879_(), true), toPart = missile(new Vec3(0.5, 1, 20.5),
                hull.parts[0].m_19879_(), true), toPoint = missile(new Vec3(-10.5, 1, 20.5), 0, false), coasting = missile(
                new Vec3(-20.5, 1, 20.5), lost.m_19879_(), true);
        host.tick(1);
        assertEquals(18, Math.toDegrees(Math.acos(toPoint.m_20184_().f_82481_)), 1e-4, "360 degrees a second, 18 a tick");
        host.tick(2);
        // Moving the mob and removing the lost target after 3 ticks tests re-aiming and coasting.
        mob.m_6034_(6.5, 0, 30.5);
        lost.m_146870_();
        host.tick(1);
        // The heading is taken one tick after the target vanished. It must stay the same over the
        // next 25 ticks.
        Vec3 heading = coasting.m_20184_();
        host.tick(25);
        assertTrue(toMob.m_213877_());
        assertTrue(mob.m_21223_() < 20);
        assertTrue(toPart.m_213877_());
        // The part missile must end within 0.2 of the part's box, three blocks east of the hull,
        // and not at the hull itself.
        assertTrue(hull.parts[0].m_20191_().m_82400_(0.2).m_82390_(toPart.m_20182_()), toPart.toString());
        assertTrue(toPoint.m_213877_());
        // The point missile must end within 0.5 of the designated point.
        assertEquals(0, toPoint.m_20182_().m_82554_(new Vec3(-14.5, 0, 30.5)), 0.5);
        assertEquals(heading, coasting.m_20184_());
    }

    private CoreProjectile missile(Vec3 from, int target, boolean entity) {
        // Damage 8, blast 1, no gravity, a 360 turn rate and a life of 600 ticks.
        CoreProjectile missile = fire(from, new Vec3(0, 0, 1), null, round(Style.MISSILE, 8, 1, 0, 360, 600, false, false, HitHandling.VANILLA));
        var seeker = new GuidanceState(Vec3.f_82478_);
        // Entity targets pass Vec3.f_82478_ as the point and aim by id. The point target passes id
        // 0 and the fixed point (−14.5, 0, 30.5).
        seeker.designate(host.level(), target, entity ? Vec3.f_82478_ : new Vec3(-14.5, 0, 30.5), entity);
        missile.guide(seeker);
        return missile;
    }

    /** A caller's multipart mob: one pickable part three blocks to its east. */
    static final class Hull extends Mob {
        static final EntityType<Hull> TYPE = EntityType.Builder.<Hull>m_20704_(Hull::new, MobCategory.MONSTER).m_20712_("test:hull");
        /**
         * One part, kept in this array and handed out by getParts.
         */
        final Part[] parts = { new Part(this) };
        Hull(EntityType<Hull> type, Level level) { super(type, level); }
        @Override public boolean isMultipartEntity() { return true; }
        @Override public PartEntity<?>[] getParts() { return parts; }
        /**
         * Keeps the part 3 blocks east of the hull whenever the hull is positioned.
         */
        @Override public void m_6034_(double x, double y, double z) {
            super.m_6034_(x, y, z);
            // parts is still null if this override runs from the superclass constructor, because
            // field initialisers run only after super returns.
            if (parts != null) parts[0].m_6034_(x + 3, y, z);
        }
    }
    static final class Part extends PartEntity<Hull> {
        Part(Hull hull) { super(hull); }
        @Override public boolean m_6087_() { return true; }
        /**
         * Empty data hooks: the part keeps no saved state of its own.
         */
        @Override protected void m_8097_() {}
        @Override protected void m_7378_(CompoundTag tag) {}
        @Override protected void m_7380_(CompoundTag tag) {}
    }

    @Test void savedRoundAndFieldGoOnInNewEntitiesAndAWrongVersionDiscards() {
        // The missile targets the first mob, and the napalm field is centred on the second.
        Ghoul mob = host.mob(new Vec3(10.5, 0, 34.5)), burning = host.mob(new Vec3(-10.5, 0, 30.5));
        CoreProjectile missile = missile(new Vec3(10.5, 1, 20.5), mob.m_19879_(), true);
        CoreAreaField field = AreaEffects.spawn(host.level(), new Vec3(-10.5, 0, 30.5), null,
                new AreaParameters(FieldPayload.Type.NAPALM, 3, 60, 2, 10, false, false, false, 0));
        host.tick(2);
        // save also discards the originals, so only the loaded copies act from here on.
        CompoundTag round = save(missile), area = save(field);
        int remaining = field.remaining();
        float health = burning.m_21223_();
        host.tick(1);
        CoreProjectile loadedRound = (CoreProjectile) load(round);
        CoreAreaField loadedField = (CoreAreaField) load(area);
        // The loaded field's remaining count is one below the value read right after saving, with
        // one tick between saving and loading.
        assertEquals(remaining - 1, loadedField.remaining());
        // The mob is moved into the loaded missile's path, so a hit proves its guidance came back
        // with it.
        mob.m_6034_(4.5, 0, 30.5);
        host.tick(20);
        assertTrue(loadedRound.m_213877_());
        assertTrue(mob.m_21223_() < 20);
        assertTrue(burning.m_21223_() < health);
        assertNotNull(host.clientCopy(loadedField));
        host.tick(40);
        assertTrue(loadedField.m_213877_());
        // A Parameters version of 2 in the round's tag and a version of 0 in the field's tag are
        // rejected. The loaded entities come back already discarded.
        round.m_128469_("Parameters").m_128405_("Version", 2);
        area.m_128405_("Version", 0);
        assertTrue(load(round).m_213877_());
        assertTrue(load(area).m_213877_());
    }

    private static CompoundTag save(Entity entity) {
        CompoundTag tag = new CompoundTag();
        // The tag must be filled. The original is then discarded so it cannot act beside its
        // reloaded copy.
        assertTrue(entity.m_20223_(tag));
        entity.m_146870_();
        return tag;
    }
    private Entity load(CompoundTag tag) {
        // Rebuilds the entity from the tag. The level must refuse a copy that loaded discarded and
        // accept a live one.
        Entity entity = EntityType.m_20642_(tag, host.level()).orElseThrow();
        assertEquals(!entity.m_213877_(), host.level().m_7967_(entity));
        return entity;
    }
}
