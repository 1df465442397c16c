/*
 * Drives client-side explosion, kinetic-hit and trail visuals, along with the delayed blast sounds
 * and ground rings. impact() either handles a small bullet hit at once or queues a Burst (at most
 * 64) plus a Blast sound (at most 128). tick() then works through the bursts in a rotated order.
 * It first tries each unstarted core, then runs up to three density-scaled rounds of core or dust
 * emissions, adds details, and ages or removes bursts before playing any due sounds. rings() draws
 * the flat band for young dry-ground bursts. All state is static, and every particle comes from
 * the shared QUOTA, which flame and field callers also draw on.
 */
package mivitec.militaryarmscore.client.effect;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import mivitec.militaryarmscore.api.effect.EffectKind;
import mivitec.militaryarmscore.api.effect.ImpactData;
import mivitec.militaryarmscore.common.audio.CombatSounds;
import mivitec.militaryarmscore.common.effect.EffectScale;
import mivitec.militaryarmscore.common.effect.ParticleQuota;
import mivitec.militaryarmscore.common.math.Numbers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renders the rising plume, sparks and dust of every explosion and the expanding ground shockwave ring.
 * Blast sound is delayed by distance over a configurable speed of sound, and every effect is bounded by the
 * particle limit and the normal Minecraft particle setting.
 */
@Mod.EventBusSubscriber(modid = "military_arms_core", value = Dist.CLIENT)
public class ClientEffects {
    /**
     * Cached once at class load; its fields are read on every call instead of being stored
     * locally.
     */
    private static final Minecraft MC = Minecraft.m_91087_();
    /**
     * Active explosions: added by impact(), advanced and removed only by tick(), and read by
     * rings().
     */
    private static final List<Burst> BURSTS = new ArrayList<>();
    /**
     * Pending blast sounds, ordered by nothing; tick() scans all of them and plays every entry
     * whose due time has passed.
     */
    private static final List<Blast> BLASTS = new ArrayList<>();
    /**
     * Per-tick particle budget shared by explosions, trails, kinetic hits, field effects and flame
     * streams, so they all compete for the same PARTICLE_LIMIT.
     */
    private static final ParticleQuota QUOTA = new ParticleQuota();
    /**
     * Start offset for the burst passes; it advances each tick that bursts exist, so a different
     * burst gets first claim on scarce budget each time. floorMod keeps the index valid even after
     * the int wraps negative.
     */
    private static int cursor;
    private static int peakBursts;
    /**
     * Counters below are reported by diagnostics() only; reset() zeroes them all.
     */
    private static long cores;
    private static long hot;
    private static long dust;
    private static long trails;
    /**
     * started counts bursts whose first core spawned; dropped counts bursts refused at the 64 cap
     * or given up after waiting too long.
     */
    private static long started;
    private static long dropped;
    private static long sparks;
    private static long flashes;
    private static long jets;

    /** A delayed blast sound waiting for its propagation delay (in world ticks). */
    private record Blast(long due, Vec3 point, float radius, int kind, float soundGain) {
    }

    /**
     * Also resets the tracer and flame modules. tick() calls this whenever the world or player is
     * gone, so leaving a world discards queued bursts and unplayed sounds.
     */
    public static void reset() {
        ClientTracers.reset();
        ClientFlames.reset();
        BURSTS.clear();
        BLASTS.clear();
        QUOTA.reset();
        peakBursts = 0;
        cursor = 0;
        cores = hot = dust = trails = started = dropped = sparks = flashes = jets = 0;
    }

    /**
     * bursts and delayedSounds are current queue sizes, while the other values are running totals
     * since the last reset().
     */
    public static String diagnostics() {
        return "spawned=" + QUOTA.total() + " limited=" + QUOTA.denied() + " peakPerTick=" + QUOTA.peak()
                + " bursts=" + BURSTS.size() + " peakBursts=" + peakBursts + " started=" + started
                + " dropped=" + dropped + " cores=" + cores + " hot=" + hot + " dust=" + dust
                + " trails=" + trails + " sparks=" + sparks + " flashes=" + flashes + " jets=" + jets + " delayedSounds=" + BLASTS.size();
    }

    private static float density(Vec3 point) {
        return density(point, 0.0F);
    }

    /**
     * Returns the emission multiplier, or 0 when there is no player or the radius-adjusted
     * distance exceeds EFFECT_DISTANCE; callers treat 0 as "emit nothing". Example: EFFECT_DENSITY
     * 1.0, DECREASED particles, 120 blocks away gives 1.0·0.55·0.45 = 0.2475.
     */
    private static float density(Vec3 point, float radius) {
        if (MC.f_91074_ == null) return 0.0F;
        double distance = EffectScale.surfaceDistance(MC.f_91074_.m_20182_().m_82554_(point), radius);
        double maximum = EffectPreferences.EFFECT_DISTANCE.get();
        if (distance > maximum) return 0.0F;
        // MINIMAL scales to a quarter and DECREASED to 0.55; every other setting keeps full
        // density.
        float status = MC.f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL ? 0.25F
                : MC.f_91066_.m_231929_().m_231551_() == ParticleStatus.DECREASED ? 0.55F : 1.0F;
        return (float) (EffectPreferences.EFFECT_DENSITY.get() * status * (distance > 96.0 ? 0.45 : 1.0));
    }

    /**
     * The budget is keyed by MC.f_91074_.f_19797_, so it is tracked per value of that counter.
     * Primary requests use take() and others use takeSecondary(); with no player, nothing is
     * granted.
     */
    private static boolean budget(boolean primary) {
        if (MC.f_91074_ == null) return false;
        return primary ? QUOTA.take(MC.f_91074_.f_19797_, EffectPreferences.PARTICLE_LIMIT.get())
                : QUOTA.takeSecondary(MC.f_91074_.f_19797_, EffectPreferences.PARTICLE_LIMIT.get());
    }

    /**
     * Vanilla particles always draw from the secondary budget and are silently skipped when it is
     * exhausted.
     */
    private static void particle(ParticleOptions type, Vec3 at, Vec3 velocity) {
        if (MC.f_91073_ == null || !budget(false)) return;
        MC.f_91073_.m_6493_(type, true, at.f_82479_, at.f_82480_, at.f_82481_, velocity.f_82479_, velocity.f_82480_,
                velocity.f_82481_);
    }

    /** Spawns one plume particle if the particle budget allows it, and counts it by style. */
    private static boolean plume(Vec3 at, Vec3 velocity, float size, int life, PlumeParticle.Style style, boolean primary) {
        // Budget is taken last, so nothing is consumed when there is no world or PlumeParticle is
        // not ready yet.
        if (MC.f_91073_ == null || !PlumeParticle.ready() || !budget(primary)) return false;
        // The wind turns slowly with the m_46467_ value: the angle is value/2400 radians, so one
        // full turn takes about 15080 units. Its horizontal strength is always 0.035.
        double windAngle = MC.f_91073_.m_46467_() / 2400.0;
        Vec3 wind = new Vec3(Math.cos(windAngle) * 0.035, 0.0, Math.sin(windAngle) * 0.035);
        MC.f_91061_.m_107344_(new PlumeParticle(MC.f_91073_, at, velocity, size, life, style, wind));
        // A primary FIRE plume increments both cores and hot; DUST never counts as a core.
        if (primary && style != PlumeParticle.Style.DUST) cores++;
        if (style == PlumeParticle.Style.FIRE) hot++;
        if (style == PlumeParticle.Style.DUST) dust++;
        if (style == PlumeParticle.Style.TRAIL) trails++;
        if (style == PlumeParticle.Style.SPARK) sparks++;
        if (style == PlumeParticle.Style.FLASH) flashes++;
        return true;
    }

    /**
     * Share is max(streams, (limit+2)/3) capped at limit/2, or 0 for no streams. With limit 300, 5
     * streams reserve 100, while 200 streams reserve the cap of 150.
     */
    static void reserveFlames(int streams) {
        if (MC.f_91074_ == null) return;
        int limit = EffectPreferences.PARTICLE_LIMIT.get();
        int share = streams <= 0 ? 0 : Math.min(limit / 2, Math.max(streams, (limit + 2) / 3));
        QUOTA.reserve(MC.f_91074_.f_19797_, limit, share);
    }

    /** Takes one particle from the budget share preferred for flame streams. */
    static boolean flameBudget() {
        // Fails with no player, like budget(), so flame streams stop emitting outside a world.
        return MC.f_91074_ != null
                && QUOTA.takePreferred(MC.f_91074_.f_19797_, EffectPreferences.PARTICLE_LIMIT.get());
    }

    static void releaseFlames() {
        // Only releases the reservation for the current counter value; with no player it does
        // nothing.
        if (MC.f_91074_ != null) QUOTA.releaseReserved(MC.f_91074_.f_19797_);
    }

    /** Same bounded particle budget for continuous field effects. */
    public static boolean fieldBudget(boolean primary) {
        // Sharing budget() means field effects reduce what is left for explosions in the same
        // tick, and the reverse.
        return budget(primary);
    }

    /** Emits a field effect plume through the same budget and statistics; ignored when life is not positive. */
    public static boolean fieldPlume(Vec3 at, Vec3 velocity, float size, int life,
                                     PlumeParticle.Style style, boolean primary) {
        // Short-circuit order matters: a non-positive life is rejected before any budget is taken
        // or counted.
        return life > 0 && plume(at, velocity, size, life, style, primary);
    }

    // ===================================================================================
    // Impact
    // ===================================================================================

    public static void impact(ImpactData effect) {
        // Non-finite centre or radius is rejected before any distance or density math can spread
        // NaN.
        if (MC.f_91073_ == null || MC.f_91074_ == null
                || !Numbers.finite(effect.center().f_82479_, effect.center().f_82480_, effect.center().f_82481_,
                effect.radius())) return;
        // The raw distance is kept for sound delay and the bullet sound range, while the
        // visibility cutoff uses EffectScale.surfaceDistance with the radius.
        double distance = MC.f_91074_.m_20182_().m_82554_(effect.center());
        if (EffectScale.surfaceDistance(distance, effect.radius())
                > EffectPreferences.EFFECT_DISTANCE.get()) return;
        // Can still be 0 (for example, when EFFECT_DENSITY is 0); then no Burst is queued, but the
        // blast sound below still is.
        float density = density(effect.center(), effect.radius());
        // Seeded from the impact, so the same seed reproduces the same scatter.
        Random rng = new Random(effect.seed());

        // Small bullet hits are handled right here, with no Burst, no ring and no delayed sound.
        if (effect.kind() == EffectKind.BULLET && effect.radius() <= 4.0f) {
            // Count is round(4·density): density 0.55 gives 2 particles, and density 0.1 gives
            // none.
            for (int i = 0; i < Math.round(4.0f * density); i++) {
                Vec3 velocity = new Vec3((rng.nextDouble() - 0.5) * 0.30, rng.nextDouble() * 0.22,
                        (rng.nextDouble() - 0.5) * 0.30);
                particle(effect.water() ? ParticleTypes.f_123769_ : ParticleTypes.f_123797_,
                        effect.center().m_82520_(0.0, 0.05, 0.0), velocity);
                if (effect.ground() && !effect.water()) {
                    particle(new BlockParticleOption(ParticleTypes.f_123794_, Block.m_49803_(effect.surface())),
                            effect.center().m_82520_(0.0, 0.12, 0.0), velocity);
                }
            }
            // plume() does not look at density, so this check keeps the dust puff away when
            // effects are off.
            if (density > 0.0f && effect.ground() && !effect.water()) {
                plume(effect.center().m_82520_(0.0, 0.08, 0.0), new Vec3(0.0, 0.015, 0.0),
                        Math.max(0.26f, effect.radius() * 0.65f), 16, PlumeParticle.Style.DUST, false);
            }
            // Only hits within 40 blocks (raw distance) play a sound, at 0.22 times the impact's
            // gain.
            if (distance < 40.0) {
                MC.f_91073_.m_7785_(effect.center().f_82479_, effect.center().f_82480_, effect.center().f_82481_,
                        CombatSounds.BULLET_IMPACT.get(), SoundSource.PLAYERS, 0.22f * effect.soundGain(), 1.0f, false);
            }
            return;
        }

        if (density > 0.0f) {
            // A full queue counts the burst as dropped instead of evicting an older one.
            if (BURSTS.size() < 64) {
                BURSTS.add(new Burst(effect, density));
                peakBursts = Math.max(peakBursts, BURSTS.size());
            } else dropped++;
        }
        // When 128 sounds are pending, further ones are skipped without being counted.
        if (BLASTS.size() < 128) {
            // Delay in ticks is ceil(distance / SOUND_SPEED · 20). Example: 170 blocks at speed
            // 340 gives ceil(10) = 10 ticks. With DELAYED_BLAST off, it plays at the end of the
            // next client tick.
            int delay = EffectPreferences.DELAYED_BLAST.get()
                    ? (int) Math.ceil(distance / EffectPreferences.SOUND_SPEED.get() * 20.0) : 0;
            BLASTS.add(new Blast(MC.f_91073_.m_46467_() + delay, effect.center(), effect.radius(),
                    effect.kind(), effect.soundGain()));
        }
    }

    /** Kinetic hit feedback: flash, sparks or spray, ground dust, camera shake and an immediate sound. */
    public static void kineticImpact(ImpactData effect, double subsonicRadius, Vec3 travel) {
        if (MC.f_91073_ == null || MC.f_91074_ == null
                || !Numbers.finite(effect.center().f_82479_, effect.center().f_82480_, effect.center().f_82481_,
                subsonicRadius)) return;
        // Unlike impact(), an out-of-range or zero-density hit returns here with no shake and no
        // sound.
        float density = density(effect.center(), (float) subsonicRadius);
        if (density <= 0.0f) return;
        Random rng = new Random(effect.seed());
        Vec3 at = effect.center();
        // Sparks are thrown back along the reverse of travel, mixed with a random horizontal
        // spread and an upward kick.
        Vec3 back = travel.m_82541_().m_82490_(-1.0);
        if (!effect.water()) {
            plume(at, Vec3.f_82478_, (float) (subsonicRadius * 1.1), 4, PlumeParticle.Style.FLASH, true);
        }
        for (int i = 0; i < Math.round(18.0f * density); i++) {
            double angle = rng.nextDouble() * Math.PI * 2.0;
            Vec3 outward = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
            // Speed is back·[0.30,0.80) plus outward·[0.15,0.60) plus an upward [0.12,0.42).
            Vec3 velocity = back.m_82490_(0.30 + rng.nextDouble() * 0.50)
                    .m_82549_(outward.m_82490_(0.15 + rng.nextDouble() * 0.45))
                    .m_82520_(0.0, 0.12 + rng.nextDouble() * 0.30, 0.0);
            if (effect.water()) {
                particle(ParticleTypes.f_123769_, at.m_82520_(0.0, 0.10, 0.0), velocity);
            } else {
                plume(at, velocity, 0.12f + (float) subsonicRadius * 0.025f,
                        12 + rng.nextInt(8), PlumeParticle.Style.SPARK, false);
                if (effect.ground()) {
                    particle(new BlockParticleOption(ParticleTypes.f_123794_, Block.m_49803_(effect.surface())),
                            at, velocity);
                }
            }
        }
        if (effect.ground() && !effect.water()) {
            // Puffs are spaced at 45° steps on a ring of 0.35·radius; round(8·density) of them are
            // emitted, so density 0.55 emits i = 0..3, covering 0° to 135°.
            for (int i = 0; i < Math.round(8.0f * density); i++) {
                double angle = Math.PI * i / 4.0;
                Vec3 outward = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
                plume(at.m_82549_(outward.m_82490_(subsonicRadius * 0.35)).m_82520_(0.0, 0.10, 0.0),
                        outward.m_82490_(0.13 + subsonicRadius * 0.05).m_82520_(0.0, 0.035, 0.0),
                        (float) (subsonicRadius * 0.55), 28 + rng.nextInt(12), PlumeParticle.Style.DUST, false);
            }
        }
        double distance = MC.f_91074_.m_20182_().m_82554_(at);
        // Shake fades linearly from 0.25 at the hit to 0 at 80 blocks; 20 blocks away gives
        // 0.1875.
        RenderingHooks.shake(at, (float) (0.25 * Math.max(0.0, 1.0 - distance / 80.0)));
        // Uses the impact's own kinetic sound when it provides one, and otherwise the CombatSounds
        // choice for this radius and gain.
        MC.f_91073_.m_7785_(at.f_82479_, at.f_82480_, at.f_82481_, effect.kineticSound(subsonicRadius) != null
                ? effect.kineticSound(subsonicRadius) : CombatSounds.kineticImpact(subsonicRadius, effect.soundGain()), SoundSource.PLAYERS, 1.4f, 1.0f, false);
    }

    /** One emission into the plume core; false means no particle was spawned. */
    private static boolean core(Burst b) {
        // Uses the burst's own Random, so its sequence continues across ticks instead of
        // restarting from the seed.
        Random rng = b.random;
        boolean shell = b.impact.kind() == EffectKind.SHELL;
        // Emissions are fire for ages 0 to 8 and smoke after that; water bursts never use fire.
        boolean fire = b.age < 9 && !b.impact.water();
        float radius = b.radius;
        double angle = rng.nextDouble() * Math.PI * 2.0;
        Vec3 radial = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
        // Emission 0 happens before started is set, so it is never a jet. Later jets fall on
        // emissions 3, 6, 9 and so on, which select jets[1], jets[2], jets[0], so only the first
        // three directions are used here.
        boolean jet = fire && b.started && b.emissions % 3 == 0;
        final Vec3 at;
        final Vec3 velocity;
        final float size;
        if (jet) {
            Vec3 direction = b.jets[(b.emissions / 3) % 3];
            // Each jet starts further out along its direction as the burst ages, by
            // age·radius·0.18.
            at = b.impact.center().m_82520_(0.0, 0.30, 0.0).m_82549_(direction.m_82490_(b.age * radius * 0.18));
            velocity = direction.m_82490_(0.35 + radius * 0.18);
            size = radius * (0.09f + rng.nextFloat() * 0.09f);
        } else {
            // sqrt of a uniform value spreads points evenly over the disc area instead of bunching
            // them at the centre; age 0 starts at the exact centre.
            double ringRadius = b.age == 0 ? 0.0
                    : radius * (fire ? 0.34 : shell ? 0.27 : 0.48) * Math.sqrt(rng.nextDouble());
            // Ground bursts rise from 0.25 above the centre, while airborne ones scatter
            // vertically within ±0.325·radius. Water overrides both heights on the next line.
            double height = b.impact.ground() ? 0.25 + (fire ? radius * 0.10 : b.age * (shell ? 0.12 : 0.065))
                    : (rng.nextDouble() - 0.5) * radius * 0.65;
            if (b.impact.water()) height = 0.25 + b.age * 0.12;
            at = b.impact.center().m_82549_(radial.m_82490_(ringRadius)).m_82520_(0.0, height, 0.0);
            double rise = b.impact.water() ? 0.35 : fire ? 0.16 + radius * (shell ? 0.075 : 0.035)
                    : shell ? 0.065 : 0.045;
            // Airborne dry bursts replace the upward rise with a random vertical speed in ±0.125.
            if (!b.impact.ground() && !b.impact.water()) rise = (rng.nextDouble() - 0.5) * 0.25;
            velocity = radial.m_82490_(fire ? radius * 0.11 : shell ? 0.025 : 0.06).m_82520_(0.0, rise, 0.0);
            size = radius * (fire ? 0.27f + rng.nextFloat() * 0.31f : 0.28f + rng.nextFloat() * 0.24f);
        }
        // SMOKE_TIME is multiplied by 20 to give ticks; for example, 6.0 gives 120.
        int life = (int) (EffectPreferences.SMOKE_TIME.get() * 20.0);
        PlumeParticle.Style style = b.impact.water() ? PlumeParticle.Style.MIST
                : fire ? PlumeParticle.Style.FIRE : PlumeParticle.Style.SMOKE;
        // A denied budget leaves emissions and started unchanged, so the burst keeps waiting and
        // tick() may drop it.
        if (!plume(at, velocity, size, life, style, true)) return false;
        b.emissions++;
        if (jet) jets++;
        // The first successful core marks the burst started and adds a flash from the secondary
        // budget; if that flash fails, the start still stands.
        if (!b.started) {
            b.started = true;
            started++;
            if (!b.impact.water()) {
                plume(b.impact.center().m_82520_(0.0, radius * 0.13 + 0.3, 0.0), Vec3.f_82478_,
                        radius * 0.7f, 6, PlumeParticle.Style.FLASH, false);
            }
        }
        return true;
    }

    private static boolean dustPhase(Burst b) {
        // True only at ages 4, 8, 12 and 16 for dry ground bursts.
        return b.impact.ground() && !b.impact.water() && b.age >= 4 && b.age <= 16 && b.age % 4 == 0;
    }

    private static void groundDust(Burst b, boolean primary) {
        double angle = b.random.nextDouble() * Math.PI * 2.0;
        Vec3 radial = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
        // The dust ring widens with age as radius·(0.20 + 0.055·age); at age 8 that is
        // 0.64·radius.
        double spread = b.radius * (0.20 + b.age * 0.055);
        plume(b.impact.center().m_82549_(radial.m_82490_(spread)).m_82520_(0.0, 0.18, 0.0),
                radial.m_82490_(0.12 + b.radius * 0.035).m_82520_(0.0, 0.01, 0.0), b.radius * 0.43f,
                (int) (EffectPreferences.SMOKE_TIME.get() * 13.0), PlumeParticle.Style.DUST, primary);
    }

    /** Sparks, ejecta, ground dust and water spray layered over the plume core. */
    private static void details(Burst b) {
        // Draws from the same Random as core(), so calling details changes the following core
        // positions.
        Random rng = b.random;
        double angle = rng.nextDouble() * Math.PI * 2.0;
        Vec3 radial = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
        if (b.impact.water()) {
            // Water bursts only get spray for their first 10 ages and skip all dry-ground details.
            if (b.age < 10) {
                particle(ParticleTypes.f_123769_,
                        b.impact.center().m_82549_(radial.m_82490_(b.radius * 0.12)).m_82520_(0.0, 0.15, 0.0),
                        radial.m_82490_(0.4).m_82520_(0.0, 0.6, 0.0));
            }
            return;
        }
        // Secondary dust falls on ages 0, 2, 6, 10 and 14, because ages 4, 8 and 12 already get
        // primary dust from tick().
        if (b.impact.ground() && b.age < 16 && b.age % 2 == 0 && !dustPhase(b)) groundDust(b, false);
        if (b.age < 7) {
            // Sparks follow jets[age % 6] for ages 0 to 6, so each of the six directions is used,
            // and jets[0] twice.
            Vec3 direction = b.jets[b.age % b.jets.length];
            plume(b.impact.center().m_82520_(0.0, 0.40, 0.0), direction.m_82490_(0.65 + b.radius * 0.15),
                    0.10f + b.radius * 0.02f, 18, PlumeParticle.Style.SPARK, false);
            if (b.impact.ground() && b.age % 2 == 0) {
                particle(new BlockParticleOption(ParticleTypes.f_123794_, Block.m_49803_(b.impact.surface())),
                        b.impact.center().m_82520_(0.0, 0.25, 0.0), radial.m_82490_(0.5).m_82520_(0.0, 0.7, 0.0));
            }
        }
    }

    /** One active explosion. Its core waits for particle budget and is dropped after waiting too long. */
    private static class Burst {
        final ImpactData impact;
        /**
         * Seeded with the same seed as impact()'s local Random, but it is a separate instance
         * owned by this burst.
         */
        final Random random;
        final float density;
        /**
         * Scaled through EffectScale and used for all particle and ring geometry; sounds use the
         * raw impact radius.
         */
        final float radius;
        /**
         * age advances once per tick only after the start; waiting counts the ticks spent before
         * it.
         */
        int age;
        int waiting;
        int emissions;
        boolean started;
        final Vec3[] jets = new Vec3[6];

        Burst(ImpactData impact, float density) {
            this.impact = impact;
            this.random = new Random(impact.seed());
            this.density = density;
            this.radius = EffectScale.radius(impact.radius());
            // A random phase offset spaces the six directions evenly around the circle.
            double offset = random.nextDouble() * Math.PI * 2.0;
            for (int i = 0; i < jets.length; i++) {
                double angle = offset + i * Math.PI * 2.0 / jets.length;
                // Ground jets always point upward, with y between 0.65 and 1.35 before
                // normalizing; airborne ones may point up or down.
                double height = impact.ground() ? 0.65 + random.nextDouble() * 0.70 : (random.nextDouble() - 0.5) * 1.6;
                jets[i] = new Vec3(Math.cos(angle) * 0.65, height, Math.sin(angle) * 0.65).m_82541_();
            }
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent clientTick) {
        // Only the END phase runs, so each client tick emits once.
        if (clientTick.phase != TickEvent.Phase.END) return;
        if (MC.f_91073_ == null || MC.f_91074_ == null) {
            reset();
            return;
        }
        // count is fixed before the passes; removals wait until the iterator loop, so indices stay
        // valid throughout.
        int count = BURSTS.size();
        int start = count == 0 ? 0 : Math.floorMod(cursor++, count);
        for (int i = 0; i < count; i++) {
            Burst b = BURSTS.get((start + i) % count);
            // Every unstarted burst gets one attempt at its first core before started bursts spend
            // budget on extra rounds.
            if (!b.started) core(b);
        }
        // Rounds are interleaved, so each burst gets its first extra emission before any burst
        // gets a second.
        for (int round = 0; round < 3; round++) {
            for (int i = 0; i < count; i++) {
                Burst b = BURSTS.get((start + i) % count);
                // Age 0 is skipped, so a burst that just started gets only its first core this
                // tick; after age 32 no more cores are emitted.
                if (!b.started || b.age == 0 || b.age > 32) continue;
                // Rounds are round(density·3) clamped to 1..3; density 0.55 gives round(1.65) = 2.
                int rounds = Math.max(1, Math.min(3, Math.round(b.density * 3.0f)));
                // After age 18, cores are only emitted on every third age.
                if (round >= rounds || (b.age > 18 && b.age % 3 != 0)) continue;
                // In dust phases, the first round emits primary ground dust in place of a core.
                if (round == 0 && dustPhase(b)) groundDust(b, true); else core(b);
            }
        }
        for (int i = 0; i < count; i++) {
            Burst b = BURSTS.get((start + i) % count);
            if (b.started) details(b);
        }
        var iterator = BURSTS.iterator();
        while (iterator.hasNext()) {
            Burst b = iterator.next();
            if (b.started) {
                // Started bursts live through ages 0 to 40 and are removed when age reaches 41.
                if (++b.age > 40) iterator.remove();
            } else if (++b.waiting > 8) {
                dropped++;
                iterator.remove();
            }
        }
        long time = MC.f_91073_.m_46467_();
        var blasts = BLASTS.iterator();
        while (blasts.hasNext()) {
            Blast b = blasts.next();
            // Entries whose due time has not come yet stay queued.
            if (b.due > time) continue;
            blasts.remove();
            float distance = (float) MC.f_91074_.m_20182_().m_82554_(b.point);
            // Shake is min(1.5, radius/7) times (1 − distance/160)², clamped at 0. Example: radius
            // 14 at 80 blocks gives 1.5·0.25 = 0.375.
            float shake = Math.min(1.5f, b.radius / 7.0f) * (float) Math.pow(Math.max(0.0f, 1.0f - distance / 160.0f), 2.0);
            RenderingHooks.shake(b.point, shake);
            // A missile picks its sound by gain. Shells and all other kinds share the bomb sound.
            SoundEvent sound = switch (b.kind) {
                case EffectKind.MISSILE -> b.soundGain > 1.2
                        ? CombatSounds.ROCKET_IMPACT.get() : CombatSounds.MISSILE_BLAST.get();
                case EffectKind.SHELL -> CombatSounds.BOMB_BLAST.get();
                default -> CombatSounds.BOMB_BLAST.get();
            };
            // Missile volume is 6 + 0.2·radius, capped at 12 from radius 30. Its pitch drops to
            // 0.78 above radius 12.
            MC.f_91073_.m_7785_(b.point.f_82479_, b.point.f_82480_, b.point.f_82481_, sound, SoundSource.PLAYERS,
                    b.kind == EffectKind.MISSILE ? Math.min(12.0f, 6.0f + b.radius * 0.2f) : 6.0f,
                    b.kind == EffectKind.MISSILE && b.radius > 12.0f ? 0.78f : 1.0f, false);
        }
    }

    // ===================================================================================
    // Trail
    // ===================================================================================

    public static void trail(int kind, Vec3 velocity, double scale, Vec3 previous, Vec3 now) {
        // Bullets never leave a trail, and zero density at the current point skips the whole
        // segment.
        float density = density(now);
        if (density <= 0.0F || kind == EffectKind.BULLET) return;
        boolean missile = kind == EffectKind.MISSILE;
        // Steps are ceil(length/0.55) clamped to 1..4; a 1.2-block segment gives 3.
        int steps = Math.min(4, Math.max(1, (int) Math.ceil(previous.m_82554_(now) / 0.55)));
        for (int i = 0; i < steps; i++) {
            // Below density 0.6, odd steps are skipped; 3 steps then emit only steps 0 and 2.
            if (density < 0.6 && i % 2 != 0) continue;
            // Each puff is pulled back against the velocity: 1.75·scale for missiles, 0.9 for
            // bombs and 1.0 otherwise.
            Vec3 at = previous.m_165921_(now, (i + 0.5) / steps)
                    .m_82546_(velocity.m_82541_().m_82490_(missile ? 1.75 * scale : kind == EffectKind.BOMB ? 0.9 : 1.0));
            plume(at, new Vec3(0.003, 0.005, 0.001), missile ? (float) (0.23 * scale)
                    : kind == EffectKind.BOMB ? 0.12f : 0.16f, missile ? 52 : 42,
                    PlumeParticle.Style.TRAIL, false);
            // Missiles add one extra vanilla particle on the first step of each segment.
            if (missile && i == 0) particle(ParticleTypes.f_123744_, at, Vec3.f_82478_);
        }
    }

    // ===================================================================================
    // Shockwave rings — a translucent flat ground band flaring outward and fading.
    // ===================================================================================

    @SubscribeEvent
    public static void rings(RenderLevelStageEvent event) {
        // Draws only once per frame, at the AFTER_PARTICLES stage, and does nothing while no burst
        // exists.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || BURSTS.isEmpty()) return;
        PoseStack pose = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        pose.m_85836_();
        // Translating by the negative camera position lets ring vertices use world coordinates;
        // the finally block pops this pose.
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // Depth writes and face culling are turned off so the translucent band is seen from both
        // sides without hiding what is behind it; the finally block restores both.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        var matrix = pose.m_85850_().m_252922_();
        try (WaterEffectDepth.Scope depth = WaterEffectDepth.begin()) {
            for (Burst b : BURSTS) {
                // Only started, dry-ground bursts get a ring, and only for ages 0 to 10.
                if (!b.started || !b.impact.ground() || b.impact.water() || b.age > 10) continue;
                // Progress runs up to about 1.1 at age 10. Example: age 5 with partial 0.5 gives
                // progress 0.55, a non-shell ring at 0.8375·radius, width 0.241 and alpha 31.
                float progress = (b.age + event.getPartialTick()) / 10.0f;
                // Shell rings grow to 1.0·radius, the others to 1.4·radius.
                float ring = b.radius * (0.15f + progress * (b.impact.kind() == EffectKind.SHELL ? 0.85f : 1.25f));
                float width = 0.12f + 0.22f * progress;
                // Alpha turns negative once progress passes 1, and vertex() clamps it to 0.
                int alpha = (int) (70.0f * (1.0f - progress));
                Vec3 center = b.impact.center().m_82520_(0.0, 0.12, 0.0);
                // 48 segments of 7.5° each; every quad runs inner a0, outer a0, outer a1, inner
                // a1.
                for (int i = 0; i < 48; i++) {
                    double a0 = Math.PI * i / 24.0, a1 = Math.PI * (i + 1) / 24.0;
                    vertex(buffer, matrix, center.m_82520_(Math.cos(a0) * ring, 0.0, Math.sin(a0) * ring), alpha);
                    vertex(buffer, matrix, center.m_82520_(Math.cos(a0) * (ring + width), 0.0, Math.sin(a0) * (ring + width)), alpha);
                    vertex(buffer, matrix, center.m_82520_(Math.cos(a1) * (ring + width), 0.0, Math.sin(a1) * (ring + width)), alpha);
                    vertex(buffer, matrix, center.m_82520_(Math.cos(a1) * ring, 0.0, Math.sin(a1) * ring), alpha);
                }
            }
            // One upload covers every ring, and it still runs when no burst qualifies.
            BufferUploader.m_231202_(buffer.m_231175_());
        } finally {
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            pose.m_85849_();
        }
    }

    private static void vertex(BufferBuilder buffer, Matrix4f matrix, Vec3 point, int alpha) {
        // Every ring vertex gets the same warm colour, with alpha raised to at least 0.
        buffer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_).m_6122_(235, 221, 181, Math.max(0, alpha)).m_5752_();
    }

    /**
     * All members are static; the constructor is never needed to use them.
     */
    protected ClientEffects() {}
}
