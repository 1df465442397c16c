/*
 * Each client tick this spawns the visual and sound effects of live persistent-field entities. At
 * the END phase it collects live fields from the client level into `fields` and passes them to
 * FieldLighting, along with a lookup into the shared per-id surface-point cache. It then runs six
 * rounds over the fields: SMOKE fields release cloud lobes, and other fields spawn flame, soot and
 * spark particles on their surface points. Last, it picks one napalm field to carry the looping
 * burn sound. The fog handlers read the same `fields` snapshot, and a change of level wipes all
 * per-id state through reset.
 */
package mivitec.militaryarmscore.client.effect;

import mivitec.militaryarmscore.api.effect.FieldPayload;
import mivitec.militaryarmscore.api.effect.PersistentField;
import mivitec.militaryarmscore.client.audio.AttackLoopSound;
import mivitec.militaryarmscore.common.audio.CombatSounds;
import mivitec.militaryarmscore.common.effect.EffectScale;
import mivitec.militaryarmscore.common.effect.SmokeCloudMath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client side of persistent fields: napalm flames and sound, lingering smoke clouds and smoke fog. */
@Mod.EventBusSubscriber(modid = "military_arms_core", value = Dist.CLIENT)
public class FieldEffects {
    private static final Minecraft MC = Minecraft.m_91087_();
    /**
     * Immutable snapshot of the last tick's live fields, replaced each tick and read by opacity
     * during fog rendering.
     */
    private static List<PersistentField> fields = List.of();
    /**
     * The single napalm loop sound; burnId is the entity id it follows, or -1 when there is none.
     */
    private static AttackLoopSound burn;
    private static int burnId = -1;
    /**
     * Every loop sound started here, so reset can dispose them all and playingSounds can count
     * them; stopped sounds are pruned at the start of audio.
     */
    private static final Set<AttackLoopSound> SOUNDS = new HashSet<>();

    public static long playingSounds() {
        // Counts only sounds that are not stopped and that the sound manager still reports as
        // active.
        return SOUNDS.stream().filter(sound -> !sound.m_7801_() && MC.m_91106_().m_120403_(sound)).count();
    }

    /**
     * Clears every per-level cache, counter and sound, including FieldLighting's, so that entity
     * ids from a previous level never match cached surfaces or clouds.
     */
    public static void reset() {
        SOUNDS.forEach(AttackLoopSound::dispose);
        SOUNDS.clear();
        burn = null;
        burnId = -1;
        world = null;
        fields = List.of();
        surfaces.clear();
        FieldLighting.reset();
        clouds.clear();
        soot = 0;
        flames = 0;
        smoke = 0;
        cursor = 0;
    }

    private static void audio(List<PersistentField> all) {
        SOUNDS.removeIf(AbstractTickableSoundInstance::m_7801_);
        // Only napalm fields within 64 blocks (squared distance below 4096) can own the sound.
        List<PersistentField> candidates = all.stream().filter(field -> field.effectPayload().type() == FieldPayload.Type.NAPALM
                && MC.f_91074_.m_20280_(field.asEntity()) < 4096).toList();
        PersistentField chosen = candidates.stream().min(Comparator.comparingDouble(field -> MC.f_91074_
                .m_20280_(field.asEntity()))).orElse(null);
        PersistentField current = candidates.stream().filter(field -> field.asEntity().m_19879_() == burnId)
                .findFirst().orElse(null);
        // Keep the playing field unless another one is clearly closer.
        if (current != null && chosen != null && MC.f_91074_.m_20280_(current.asEntity()) * 0.64
                <= MC.f_91074_.m_20280_(chosen.asEntity())) {
            // Worked case: current at 10 blocks (100 squared) and chosen at 9 (81) gives 100 *
            // 0.64 = 64 <= 81, so the sound stays; the sound only switches when the other field is
            // under 80% of the distance.
            chosen = current;
        }
        int id = chosen == null ? -1 : chosen.asEntity().m_19879_();
        // A changed target releases the old sound, and the block below starts a new one in the
        // same call.
        if (id != burnId) {
            if (burn != null) {
                burn.release();
            }
            burn = null;
            burnId = id;
        }
        if (chosen != null) {
            if (burn == null) {
                burn = new AttackLoopSound(MC.f_91073_, CombatSounds.NAPALM_BURN.get(),
                        chosen.asEntity().m_20182_(), 1.2F);
                SOUNDS.add(burn);
                MC.m_91106_().m_120367_(burn);
            }
            // Called every tick so the sound tracks a moving field.
            burn.follow(chosen.asEntity().m_20182_());
        }
    }

    /**
     * Ground points per field entity id, shared with FieldLighting through the lookup passed in
     * tick; emptied every 40 game ticks so that changed terrain is sampled again.
     */
    private static final Map<Integer, List<Vec3>> surfaces = new HashMap<>();

    /** Precomputed smoke lobes of one field, released one particle per call. */
    private static final class SmokeCloud {
        final List<SmokeCloudMath.Lobe> lobes;
        int emitted;

        SmokeCloud(PersistentField f) {
            // Density factor: MINIMAL 0.25, DECREASED 0.55, otherwise 1.0, times EFFECT_DENSITY
            // (DECREASED at density 2 gives 1.1); lobes are fixed here, so later setting changes
            // only affect new clouds.
            lobes = SmokeCloudMath.lobes(f.radius(), f.seed(),
                    (MC.f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL ? 0.25
                            : MC.f_91066_.m_231929_().m_231551_() == ParticleStatus.DECREASED ? 0.55 : 1.0)
                            * EffectPreferences.EFFECT_DENSITY.get());
        }

        void emit(PersistentField f) {
            // At most one lobe per call, and the budget is only consumed when a lobe is left and
            // PlumeParticle is ready; once every lobe is out, the cloud stays cached but emits
            // nothing.
            if (emitted < lobes.size() && PlumeParticle.ready() && ClientEffects.fieldBudget(true)) {
                MC.f_91061_.m_107344_(new LingeringSmokeParticle(MC.f_91073_, f, lobes.get(emitted++)));
                smoke++;
            }
        }
    }

    private static final Map<Integer, SmokeCloud> clouds = new HashMap<>();
    private static net.minecraft.world.level.Level world;
    private static long smoke;
    private static long flames;
    private static long soot;
    /**
     * Start offset for the round-robin over fields; it advances once per tick.
     */
    private static int cursor;

    public static long smokeCount() {
        return smoke;
    }

    public static String diagnostics() {
        return "fields=" + fields.size() + " smoke=" + smoke + " flames=" + flames +
                " soot=" + soot + " sounds=" + playingSounds();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the END phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (world != MC.f_91073_) {
            reset();
            world = MC.f_91073_;
        }
        if (MC.f_91073_ == null || MC.f_91074_ == null) {
            return;
        }
        List<PersistentField> all = new ArrayList<>();
        for (Entity entity : MC.f_91073_.m_104735_()) {
            // Fields that are removed or have no time remaining get no effects and drop out of
            // both caches below.
            if (entity instanceof PersistentField field && !field.asEntity().m_213877_() && field.remaining() > 0) {
                all.add(field);
            }
        }
        fields = List.copyOf(all);
        FieldLighting.update(MC.f_91073_, MC.f_91074_.m_20182_(), fields,
                field -> surfaces.computeIfAbsent(field.asEntity().m_19879_(), id -> surfacePoints(field)));
        surfaces.keySet().removeIf(id -> all.stream().noneMatch(field -> field.asEntity().m_19879_() == id));
        clouds.keySet().removeIf(id -> all.stream().noneMatch(field -> field.asEntity().m_19879_() == id));
        // A density of zero or less also discards cached clouds, so raising it again builds them
        // from scratch.
        if (EffectPreferences.EFFECT_DENSITY.get() <= 0) {
            clouds.clear();
        }
        if (MC.f_91073_.m_46467_() % 40 == 0) {
            surfaces.clear();
        }
        int n = all.size();
        // Rotate the starting field each tick so the particle budget is shared fairly.
        int first = n == 0 ? 0 : Math.floorMod(cursor++, n);
        // Six rounds let a smoke field release up to six lobes per tick, while napalm fields stop
        // after at most three rounds.
        for (int round = 0; round < 6; round++) {
            for (int i = 0; i < n; i++) {
                PersistentField f = all.get((first + i) % n);
                // Skips fields whose surface lies beyond the configured effect distance from the
                // player.
                if (EffectScale.surfaceDistance(MC.f_91074_.m_20182_().m_82554_(f.asEntity().m_20182_()), f.radius()) > EffectPreferences.EFFECT_DISTANCE.get()) {
                    continue;
                }
                if (EffectPreferences.EFFECT_DENSITY.get() <= 0) {
                    continue;
                }
                if (f.effectPayload().type() == FieldPayload.Type.SMOKE) {
                    clouds.computeIfAbsent(f.asEntity().m_19879_(), id -> new SmokeCloud(f))
                            .emit(f);
                    continue;
                }
                int turns = MC.f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL ? 1
                        : MC.f_91066_.m_231929_().m_231551_() == ParticleStatus.DECREASED ? 2 : 3;
                // Rounds allowed per napalm field: ALL with density 0.5 gives ceil(1.5) = 2, and
                // density 2 gives 6, which is clamped to 3.
                int maximum = Math.min(3, Math.max(1, (int) Math.ceil(turns * EffectPreferences.EFFECT_DENSITY.get())));
                if (round >= maximum || !NapalmParticle.ready()) {
                    continue;
                }
                // The seed mixes field seed, game time and round, so each round in a tick picks a
                // different patch.
                Random rng = new Random(f.seed() + MC.f_91073_.m_46467_() * 31L + round * 701);
                List<Vec3> patches = surfaces.computeIfAbsent(f.asEntity().m_19879_(), id -> surfacePoints(f));
                if (patches.isEmpty()) {
                    continue;
                }
                Vec3 at = patches.get(rng.nextInt(patches.size()));
                // Flame size ranges from 1.1 to 2.45, and the particle is raised by 0.7 of that
                // size; its lifetime is 14 to 22 ticks, capped by the field's remaining time.
                float size = 1.1F + rng.nextFloat() * 1.35F;
                if (ClientEffects.fieldBudget(true)) {
                    MC.f_91061_.m_107344_(new NapalmParticle(MC.f_91073_, at.m_82520_(0,
                            size * 0.7, 0), size, Math.min(f.remaining(), 14 + rng.nextInt(9))));
                    flames++;
                }
                // Soot and spark are added once per field per tick, on the first round only.
                if (round == 0) {
                    if (ClientEffects.fieldPlume(at.m_82520_(0, 1.7, 0), new Vec3(0, .06, 0), 1.2F + rng.nextFloat(),
                            Math.min(f.remaining(), 65), PlumeParticle.Style.NAPALM_SMOKE, false)) {
                        soot++;
                    }
                    ClientEffects.fieldPlume(at.m_82520_(0, 0.5, 0), new Vec3(
                            (rng.nextDouble() - .5) * .1, .2 + rng.nextDouble() * .12,
                            (rng.nextDouble() - .5) * .1), 0.1F, 20,
                            PlumeParticle.Style.SPARK, false);
                }
            }
        }
        audio(all);
    }

    /** Open ground points inside the field's radius that have a clear line from the field's center. */
    private static List<Vec3> surfacePoints(PersistentField f) {
        List<Vec3> result = new ArrayList<>();
        // Grid spacing is radius / 7 with a minimum of 1.5 (radius 14 gives 2, radius 7 gives
        // 1.5), and the first cell is offset by half a step.
        double step = Math.max(1.5, f.radius() / 7.0D);
        for (double x = -f.radius() + step * .5; x <= f.radius(); x += step) {
            for (double z = -f.radius() + step * .5; z <= f.radius(); z += step) {
                if (x * x + z * z > f.radius() * f.radius()) {
                    continue;
                }
                Vec3 top = f.asEntity().m_20182_().m_82520_(x, 3, z);
                Vec3 bottom = f.asEntity().m_20182_().m_82520_(x, -4, z);
                // Casts downward from 3 above to 4 below the field at each grid point, counting
                // fluids as hits; a block hit only counts when the position above it holds no
                // fluid.
                BlockHitResult hit = MC.f_91073_.m_45547_(new ClipContext(top, bottom, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.ANY, f.asEntity()));
                if (hit.m_6662_() == HitResult.Type.BLOCK
                        && MC.f_91073_.m_6425_(hit.m_82425_().m_7494_()).m_76178_()) {
                    // Raised slightly so the point sits just above the hit surface.
                    Vec3 at = hit.m_82450_().m_82520_(0, .04, 0);
                    // A second ray, which ignores fluids, from just above the centre to the point
                    // keeps only points the centre can see.
                    BlockHitResult cover = MC.f_91073_.m_45547_(new ClipContext(f.asEntity().m_20182_().m_82520_(0, .45, 0),
                            at.m_82520_(0, .4, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                            f.asEntity()));
                    if (cover.m_6662_() == HitResult.Type.MISS) {
                        result.add(at);
                    }
                }
            }
        }
        return List.copyOf(result);
    }

    /**
     * Takes the strongest smoke opacity of any field at the eye, 0 when there is none.
     */
    public static float opacity(Vec3 eye) {
        float value = 0;
        for (PersistentField field : fields) {
            if (!field.asEntity().m_213877_()) {
                value = Math.max(value, field.smokeOpacity(eye));
            }
        }
        return value;
    }

    @SubscribeEvent
    public static void fog(ViewportEvent.RenderFog event) {
        float o = opacity(event.getCamera().m_90583_());
        // Leaves underwater, lava and other special fog types untouched.
        if (o <= 0 || event.getType() != FogType.NONE) {
            return;
        }
        // Pulls the far plane toward 5 blocks by opacity: a far plane of 192 with o = 0.5 gives
        // 98.5, and o = 1 gives 5; it is never pushed past the original and never below 0.5.
        float end = Math.min(event.getFarPlaneDistance(),
                event.getFarPlaneDistance() * (1 - o) + 5 * o);
        event.setFarPlaneDistance(Math.max(0.5F, end));
        event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), 0.25F));
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void color(ViewportEvent.ComputeFogColor event) {
        if (event.getCamera().m_167685_() != FogType.NONE) {
            return;
        }
        float o = opacity(event.getCamera().m_90583_());
        // Blends the fog colour toward a near-neutral grey by opacity; o = 0 leaves the colour
        // unchanged.
        event.setRed(event.getRed() * (1 - o) + 0.68F * o);
        event.setGreen(event.getGreen() * (1 - o) + 0.70F * o);
        event.setBlue(event.getBlue() * (1 - o) + 0.69F * o);
    }

    /**
     * Supplies the same fixed napalm flame texture for every field entity.
     */
    public static class Renderer<T extends Entity & PersistentField> extends EntityRenderer<T> {
        public Renderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public ResourceLocation m_5478_(T field) {
            return new ResourceLocation("military_arms_core", "textures/particle/napalm_flame_0.png");
        }
    }

    protected FieldEffects() {}
}
