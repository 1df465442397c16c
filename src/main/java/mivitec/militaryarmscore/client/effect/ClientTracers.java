/*
 * Tracks client-side tracer shots by entity id and draws each one as glowing quads that face the
 * camera. A spawn call builds a Flight with a fixed start, direction and speed and a planned end
 * point. A later finish call either stores an impact and pulls the end point to the impact center,
 * or plays the impact at once when no flight is tracked. Each client tick prunes expired flights.
 * The after-particles render pass moves each head along its path, fires any stored impact once the
 * head arrives, fades it out and batches every quad into one buffer. All state is static and is
 * wiped whenever the client world object changes.
 */
package mivitec.militaryarmscore.client.effect;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import mivitec.militaryarmscore.api.effect.EffectKind;
import mivitec.militaryarmscore.api.effect.ImpactData;
import mivitec.militaryarmscore.api.effect.KineticImpactData;
import mivitec.militaryarmscore.api.effect.TracerData;
import mivitec.militaryarmscore.common.effect.TracerMath;
import mivitec.militaryarmscore.common.math.Numbers;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

@Mod.EventBusSubscriber(modid = "military_arms_core", value = Dist.CLIENT)
public class ClientTracers {
    private static final Minecraft MC = Minecraft.m_91087_();
    /**
     * Keyed by entity id in insertion order, so render draws flights in the order they were first
     * spawned. Re-spawning an existing id replaces its flight but keeps its old slot. Both spawn
     * methods cap the map at 2048 entries.
     */
    private static final Map<Integer, Flight> FLIGHTS = new LinkedHashMap<>();
    /**
     * Last client world seen by checkWorld; it is compared by identity, not equality.
     */
    private static ClientLevel world;
    /**
     * Created lazily and reused across frames, but only on the branch where the static Minecraft
     * check in render returns true.
     */
    private static VertexBuffer mesh;
    private static long spawned, completed, cancelled, rendered, impactFrames;
    private static long heavySpawned, heavyRendered, heavyImpacts;
    /**
     * Largest distance seen between the drawn head and the impact center at the moment an impact
     * fires.
     */
    private static double maximumArrivalGap;

    /**
     * One tracer path. Start, direction and speed are fixed, while end and distance shrink when an
     * impact arrives. impactAt stays -1 until the impact effect fires, then holds the elapsed
     * ticks at that moment.
     */
    private static final class Flight {
        final Vec3 start, direction;
        final double speed, born, radius, visualScale;
        final int lifetime;
        final boolean heavy, rangeLimited;
        Vec3 end;
        double distance, impactAt = -1;
        ImpactData impact;

        /**
         * Lifetime is clamped to 1..600 ticks. The designation is projected onto the direction,
         * and a point behind the start projects to 0. Example: speed 4, 20 remaining ticks and a
         * designation 50 blocks ahead give min(80, 50) = 50. Distance never drops below 0.05.
         */
        Flight(Entity entity, Vec3 designation, int remainingTicks) {
            radius = 0;
            visualScale = 1;
            heavy = false;
            rangeLimited = false;
            start = entity.m_20182_();
            speed = entity.m_20184_().m_82553_();
            direction = entity.m_20184_().m_82541_();
            // Includes the partial tick, so elapsed is measured in fractional ticks since the
            // moment of spawn.
            born = MC.f_91073_.m_46467_() + MC.m_91296_();
            lifetime = Math.max(1, Math.min(600, remainingTicks));
            double planned = Math.max(0, designation.m_82546_(start).m_82526_(direction));
            distance = Math.max(0.05, Math.min(speed * lifetime, planned));
            end = start.m_82549_(direction.m_82490_(distance));
            // Raycasts block colliders, ignoring fluids; a hit pulls the end back to the hit
            // point.
            BlockHitResult hit = MC.f_91073_.m_45547_(new ClipContext(start, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
            if (hit.m_6662_() != HitResult.Type.MISS) {
                end = hit.m_82450_();
                distance = start.m_82554_(end);
            }
        }

        /**
         * Built from shot data with no block raycast. Lifetime and distance come from TracerMath,
         * and a finite maximum distance marks the flight as range-limited.
         */
        Flight(TracerData shot) {
            visualScale = shot.visualScale();
            radius = shot.radius();
            heavy = shot.heavyKinetic();
            rangeLimited = Double.isFinite(shot.maximumDistance());
            start = shot.start();
            speed = shot.velocity().m_82553_();
            direction = shot.velocity().m_82541_();
            born = MC.f_91073_.m_46467_() + MC.m_91296_();
            lifetime = TracerMath.flightTicks(shot.ticks(), shot.maximumDistance());
            distance = TracerMath.flightDistance(speed, shot.ticks(), shot.maximumDistance());
            end = start.m_82549_(direction.m_82490_(distance));
        }

        /**
         * Floored at 0, so a born time ahead of the current world time yields no travel.
         */
        double elapsed(float partial) { return Math.max(0, MC.f_91073_.m_46467_() + partial - born); }

        /**
         * Snaps to end exactly once travel reaches distance, so the head never overshoots the
         * stored end.
         */
        Vec3 head(float partial) {
            double travelled = TracerMath.travel(elapsed(partial), speed, distance);
            return travelled >= distance ? end : start.m_82549_(direction.m_82490_(travelled));
        }

        /**
         * Uses plain elapsed times speed, not TracerMath.travel, to decide arrival.
         */
        boolean arrived(float partial) { return elapsed(partial) * speed >= distance; }
    }

    /**
     * reset nulls world, so the new world must be assigned after it.
     */
    private static void checkWorld() {
        if (world != MC.f_91073_) {
            reset();
            world = MC.f_91073_;
        }
    }

    /**
     * Clears flights and every counter; the cached mesh is kept.
     */
    public static void reset() {
        FLIGHTS.clear();
        world = null;
        spawned = completed = cancelled = rendered = impactFrames = 0;
        heavySpawned = heavyRendered = heavyImpacts = 0;
        maximumArrivalGap = 0;
    }

    /**
     * A squared speed below 1e-8 is ignored because normalizing it would give no usable direction.
     * checkWorld runs before the cap check, so flights from an old world never count toward the
     * 2048 limit.
     */
    public static void spawn(Entity entity, Vec3 designation, int remainingTicks) {
        if (MC.f_91073_ == null || entity.m_9236_() != MC.f_91073_ || entity.m_20184_().m_82556_() < 1.0E-8) return;
        checkWorld();
        if (FLIGHTS.size() >= 2048) return;
        FLIGHTS.put(entity.m_19879_(), new Flight(entity, designation, remainingTicks));
        ++spawned;
    }

    /**
     * Rejects non-finite start, velocity or radius, a radius outside [0.01, 4], and a visual scale
     * outside (0, 400]. It also rejects a maximum distance that is NaN, not positive, or finite
     * and above 2048; positive infinity is accepted and means not range-limited.
     */
    public static void spawn(TracerData shot) {
        if (MC.f_91073_ == null
                || !Numbers.finite(shot.start().f_82479_, shot.start().f_82480_, shot.start().f_82481_,
                shot.radius())
                || !Numbers.finite(shot.velocity().f_82479_, shot.velocity().f_82480_, shot.velocity().f_82481_)
                || shot.velocity().m_82556_() < 1.0E-8 || shot.radius() < 0.01 || shot.radius() > 4.0
                || !Double.isFinite(shot.visualScale()) || shot.visualScale() <= 0
                || shot.visualScale() > 400
                || Double.isNaN(shot.maximumDistance()) || shot.maximumDistance() <= 0
                || Double.isFinite(shot.maximumDistance()) && shot.maximumDistance() > 2048)
            return;
        checkWorld();
        if (FLIGHTS.size() >= 2048) return;
        FLIGHTS.put(shot.entityId(), new Flight(shot));
        ++spawned;
        if (shot.heavyKinetic()) ++heavySpawned;
    }

    /**
     * Without a tracked flight the impact plays immediately. Otherwise the end and distance are
     * retargeted to the impact center and the effect is held until render sees the head arrive.
     */
    public static void finish(int id, ImpactData effect) {
        checkWorld();
        Flight flight = FLIGHTS.get(id);
        if (flight == null) {
            ClientEffects.impact(effect);
            return;
        }
        flight.end = effect.center();
        flight.distance = flight.start.m_82554_(flight.end);
        flight.impact = effect;
    }

    /**
     * Applies the same radius limits as spawn. An untracked id plays the kinetic impact at once
     * and counts it as heavy. A tracked one stores only the effect, and render later picks kinetic
     * or plain from the flight's own heavy flag and kind.
     */
    public static void finish(KineticImpactData hit) {
        checkWorld();
        if (!Numbers.finite(hit.effect().center().f_82479_, hit.effect().center().f_82480_,
                hit.effect().center().f_82481_, hit.radius())
                || hit.radius() < 0.01 || hit.radius() > 4.0)
            return;
        Flight f = FLIGHTS.get(hit.entityId());
        if (f == null) {
            ClientEffects.kineticImpact(hit.effect(), hit.radius(), hit.direction());
            ++heavyImpacts;
            return;
        }
        f.end = hit.effect().center();
        f.distance = f.start.m_82554_(f.end);
        f.impact = hit.effect();
    }

    /**
     * Counts a cancel only when an entry was actually removed.
     */
    public static void cancel(int id) {
        if (FLIGHTS.remove(id) != null) ++cancelled;
    }

    public static boolean hasFlight(int entityId) { return FLIGHTS.containsKey(entityId); }

    public static int activeCount() { return FLIGHTS.size(); }

    public static String diagnostics() {
        return "spawned=" + spawned + " completed=" + completed + " cancelled="
                + cancelled + " active=" + FLIGHTS.size() + " rendered=" + rendered
                + " impactFrames=" + impactFrames + " heavySpawned=" + heavySpawned
                + " heavyRendered=" + heavyRendered + " heavyImpacts=" + heavyImpacts
                + " maxArrivalGap=" + maximumArrivalGap;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the end phase.
        if (event.phase != TickEvent.Phase.END) return;
        checkWorld();
        // checkWorld has already cleared all flights if the world became null, so there is nothing
        // left to prune.
        if (MC.f_91073_ == null) return;
        // Drop flights past their lifetime, range-limited shots that arrived without an impact, and finished impact fades
        FLIGHTS.values().removeIf(f -> f.elapsed(0) > f.lifetime
                || f.rangeLimited && f.impact == null && f.arrived(0)
                || f.impactAt >= 0 && f.elapsed(0) > f.impactAt + 2);
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Draws only at the after-particles stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || MC.f_91073_ == null) return;
        checkWorld();
        if (FLIGHTS.isEmpty()) return;
        Vec3 camera = event.getCamera().m_90583_();
        float partial = event.getPartialTick();
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // Translating by minus the camera position lets world coordinates go straight into vertex
        // calls.
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        RenderSystem.enableDepthTest();
        // Depth test stays on but depth writes are off, and blending is additive (SRC_ALPHA, ONE).
        // Overlapping glow quads therefore add up instead of hiding each other; culling is off so
        // quads show from either side.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // The finally block restores GL state and pops the pose even if drawing throws.
        try (WaterEffectDepth.Scope depth = WaterEffectDepth.begin()) {
        // Camera-space right and up axes, used for the head diamonds that always face the viewer.
        Vec3 right = vec(new Vector3f(1, 0, 0)
                .rotate(event.getCamera().m_253121_()));
        Vec3 up = vec(new Vector3f(0, 1, 0)
                .rotate(event.getCamera().m_253121_()));
        Matrix4f matrix = pose.m_85850_().m_252922_();
        for (Flight flight : FLIGHTS.values()) {
            Vec3 head = flight.head(partial);
            double elapsed = flight.elapsed(partial);
            // Such flights are drawn no further; tick removes them.
            if (flight.rangeLimited && flight.impact == null && flight.arrived(partial)) continue;
            // The impactAt guard fires each stored impact once. A heavy flight still uses the
            // plain impact when its kind is MISSILE.
            if (flight.impact != null && flight.impactAt < 0 && flight.arrived(partial)) {
                maximumArrivalGap = Math.max(maximumArrivalGap,
                        head.m_82554_(flight.impact.center()));
                if (flight.heavy && flight.impact.kind() != EffectKind.MISSILE) {
                    ClientEffects.kineticImpact(flight.impact, flight.radius, flight.direction);
                    ++heavyImpacts;
                } else ClientEffects.impact(flight.impact);
                flight.impactAt = elapsed;
                ++completed;
                ++impactFrames;
            }
            double distance = head.m_82554_(camera);
            if (distance > EffectPreferences.EFFECT_DISTANCE.get()) continue;
            // Alpha is 1 until impact, then falls linearly to 0 over 1.5 ticks. Example: 0.75
            // ticks after impact gives 0.5.
            float alpha = flight.impactAt < 0 ? 1
                    : (float) Math.max(0, 1 - (elapsed - flight.impactAt) / 1.5);
            if (alpha <= 0) continue;
            double width = TracerMath.halfWidth(distance,
                    MC.f_91066_.m_231837_().m_231551_(), MC.m_91268_().m_85442_());
            // Heavy length is 28 times visualScale, clamped to [2, 56]; otherwise it is 8. Length
            // is also capped by distance travelled and by 2.5 ticks of travel. Example: scale 0.5,
            // speed 3 and travelled 20 give min(14, min(20, 7.5)) = 7.5.
            double length = Math.min(flight.heavy
                            ? Math.max(2, Math.min(56, 28 * flight.visualScale))
                            : 8,
                    Math.min(flight.start.m_82554_(head), flight.speed * 2.5));
            // The cross product of the path and the view vector keeps the ribbon facing the
            // camera. When looking straight along the path the result is near zero, so right is
            // used instead.
            Vec3 side = flight.direction.m_82537_(camera.m_82546_(head)).m_82541_();
            if (side.m_82556_() < 1.0E-6) side = right;
            Vec3 tail = head.m_82546_(flight.direction.m_82490_(length));
            // Three nested ribbons, from wide and faint to a narrow bright core, plus two head
            // diamonds. The width floor is 0.7 times the radius.
            if (flight.heavy) {
                width = Math.max(width, flight.radius * 0.7);
                ribbon(buffer, matrix, head, tail, side.m_82490_(width * 1.7), 255, 78, 24,
                        (int) (65 * alpha));
                ribbon(buffer, matrix, head, tail, side.m_82490_(width), 255, 183, 75,
                        (int) (180 * alpha));
                ribbon(buffer, matrix, head, tail, side.m_82490_(width * 0.46), 255, 255, 234,
                        (int) (245 * alpha));
                diamond(buffer, matrix, head, right.m_82490_(width * 1.4),
                        up.m_82490_(width * 1.4), 255, 111, 45, (int) (85 * alpha));
                diamond(buffer, matrix, head, right.m_82490_(width * 0.65),
                        up.m_82490_(width * 0.65), 255, 255, 239, (int) (255 * alpha));
                ++heavyRendered;
                ++rendered;
                continue;
            }
            // A light tracer has two ribbons and two diamonds, with a smaller width floor of 0.35
            // times the radius.
            width = Math.max(width, flight.radius * 0.35);
            ribbon(buffer, matrix, head, tail, side.m_82490_(width * 2.6), 255, 130, 35, (int) (80 * alpha));
            ribbon(buffer, matrix, head, tail, side.m_82490_(width), 255, 237, 151, (int) (235 * alpha));
            diamond(buffer, matrix, head, right.m_82490_(width * 2.5), up.m_82490_(width * 2.5), 255, 146, 47,
                    (int) (70 * alpha));
            diamond(buffer, matrix, head, right.m_82490_(width), up.m_82490_(width), 255, 255, 230, (int) (255 * alpha));
            ++rendered;
        }
        // When the check is false the batch is uploaded and drawn at once. Otherwise it is loaded
        // into the reusable mesh, drawn, and queued to FabulousEffectDepth with the same matrices.
        if (!Minecraft.m_91085_()) {
            BufferUploader.m_231202_(buffer.m_231175_());
        } else {
            if (mesh == null) mesh = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
            mesh.m_85921_();
            mesh.m_231221_(buffer.m_231175_());
            mesh.m_253207_(RenderSystem.getModelViewMatrix(), event.getProjectionMatrix(),
                    GameRenderer.m_172811_());
            FabulousEffectDepth.queue(mesh, RenderSystem.getModelViewMatrix(),
                    event.getProjectionMatrix(), GameRenderer.m_172811_());
        }
        } finally {
            // Unbinds the vertex buffer, restores masks, blend and cull, and pops the pose pushed
            // before the translation.
            VertexBuffer.m_85931_();
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            pose.m_85849_();
        }
    }

    private static Vec3 vec(Vector3f v) { return new Vec3(v.x, v.y, v.z); }

    /**
     * Head vertices carry alpha a and tail vertices alpha 0, so each ribbon fades out toward its
     * tail.
     */
    private static void ribbon(BufferBuilder b, Matrix4f m, Vec3 head, Vec3 tail, Vec3 side,
                               int r, int g, int blue, int a) {
        vertex(b, m, head.m_82546_(side), r, g, blue, a);
        vertex(b, m, head.m_82549_(side), r, g, blue, a);
        vertex(b, m, tail.m_82549_(side), r, g, blue, 0);
        vertex(b, m, tail.m_82546_(side), r, g, blue, 0);
    }

    /**
     * Four vertices at the head offset by minus right, plus up, plus right and minus up form one
     * rhombus.
     */
    private static void diamond(BufferBuilder b, Matrix4f m, Vec3 head, Vec3 right, Vec3 up,
                                int r, int g, int blue, int a) {
        vertex(b, m, head.m_82546_(right), r, g, blue, a);
        vertex(b, m, head.m_82549_(up), r, g, blue, a);
        vertex(b, m, head.m_82549_(right), r, g, blue, a);
        vertex(b, m, head.m_82546_(up), r, g, blue, a);
    }

    private static void vertex(BufferBuilder b, Matrix4f m, Vec3 p, int r, int g, int blue, int a) {
        // Positions are cast to float and transformed by the pose matrix, which already holds the
        // camera offset.
        b.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_).m_6122_(r, g, blue, a).m_5752_();
    }

    protected ClientTracers() {}
}
