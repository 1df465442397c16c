/*
 * Keeps a capped, client-side queue of short line segments, grouped by channel, and draws each one
 * as a quad that fades out over its lifetime. Callers add segments through emit, or through wings,
 * which calls emit once for each side. tick expires old segments once per client tick, and render
 * turns the rest into quads every frame. In the fabulous path, render also hands the uploaded mesh
 * to FabulousEffectDepth for a depth-only replay. All static state belongs to the current level:
 * check() wipes it whenever MC.f_91073_ changes, and each public entry point reaches check()
 * before it touches the queue.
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

import mivitec.militaryarmscore.api.effect.WakeStyle;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

@Mod.EventBusSubscriber(modid = "military_arms_core", value = Dist.CLIENT)
public final class ClientWakeTrails {
    /**
     * Hard cap shared by all channels together. emit trims from the front, so after 2049 emits
     * with nothing expired, only the newest 2048 remain.
     */
    public static final int MAX_SEGMENTS = 2048;

    private static final Minecraft MC = Minecraft.m_91087_();

    private record Segment(ResourceLocation channel, Vec3 from, Vec3 to, long born, WakeStyle style) {}

    /**
     * Segments are appended in emit order, so the front always holds the oldest one and
     * removeFirst discards it.
     */
    private static final Deque<Segment> TRAILS = new ArrayDeque<>();
    /**
     * Per-channel counters. emitted grows once per accepted segment, but rendered grows once per
     * frame for each segment drawn, so a segment that lives 40 ticks adds many renders.
     */
    private static final Map<ResourceLocation, Stats> STATS = new HashMap<>();
    private static ClientLevel world;
    /**
     * Captured at AFTER_PARTICLES and reused at AFTER_LEVEL when the mode is not fabulous. A level
     * change sets it to null, and nothing draws until the next capture.
     */
    private static Matrix4f worldView;
    /**
     * Created lazily, only in the fabulous path, and reused every frame. check() closes it on a
     * level change.
     */
    private static VertexBuffer mesh;

    private static class Stats {
        long emitted;
        long rendered;
    }

    private static Stats stats(ResourceLocation channel) {
        return STATS.computeIfAbsent(channel, ignored -> new Stats());
    }

    /**
     * The comparison is by identity, so switching to another level object, or to null, clears
     * segments, stats, the view matrix and the mesh.
     */
    private static void check() {
        if (world != MC.f_91073_) {
            TRAILS.clear();
            STATS.clear();
            world = MC.f_91073_;
            worldView = null;
            if (mesh != null) {
                mesh.close();
                mesh = null;
            }
        }
    }

    public static void reset(ResourceLocation channel) {
        check();
        // Removes only this channel's segments and counters; other channels keep theirs.
        TRAILS.removeIf(segment -> segment.channel.equals(channel));
        STATS.remove(channel);
    }

    public static int segments(ResourceLocation channel) {
        check();
        return (int) TRAILS.stream().filter(segment -> segment.channel.equals(channel)).count();
    }

    public static String diagnostics(ResourceLocation channel) {
        check();
        // An unknown channel reports zeros without adding an entry to STATS.
        Stats value = STATS.getOrDefault(channel, new Stats());
        return "wakeSegments=" + segments(channel)
            + " wakeEmitted=" + value.emitted
            + " wakeRendered=" + value.rendered;
    }

    public static void emit(ResourceLocation channel, Vec3 from, Vec3 to, WakeStyle style) {
        check();
        Objects.requireNonNull(channel);
        Objects.requireNonNull(style);
        // The first coordinate check sums all six values, so any NaN or infinity makes the sum
        // non-finite and rejects the segment. The last check drops endpoints whose m_82557_ is
        // below 1.0E-7.
        if (MC.f_91073_ == null
            || !Double.isFinite(from.f_82479_ + from.f_82480_ + from.f_82481_ + to.f_82479_ + to.f_82480_ + to.f_82481_)
            || from.m_82557_(to) < 1.0E-7) {
            return;
        }
        // At most 256 channels are tracked. Once that limit is reached, only channels that already
        // exist are accepted, and reset frees a slot.
        if (!STATS.containsKey(channel) && STATS.size() >= 256) return;
        // born holds the m_46467_ value at emit time; tick and render measure age against it.
        TRAILS.addLast(new Segment(channel, from, to, MC.f_91073_.m_46467_(), style));
        stats(channel).emitted++;
        while (TRAILS.size() > MAX_SEGMENTS) TRAILS.removeFirst();
    }

    public static void wings(
        ResourceLocation channel,
        Vec3 previousCenter,
        Vec3 currentCenter,
        Vec3 forwardVelocity,
        double halfSpan,
        double backOffset,
        double height,
        WakeStyle style
    ) {
        // The velocity has its y factor set to 0 before m_82541_. The next check returns when the
        // result is shorter than 0.5, for example when the velocity has no horizontal part.
        Vec3 forward = forwardVelocity.m_82542_(1.0, 0.0, 1.0).m_82541_();
        if (forward.m_82556_() < 0.5) return;
        // (-z, 0, x) lies horizontal and at right angles to forward. For example, forward (1,0,0)
        // gives right (0,0,1).
        Vec3 right = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        for (int side : new int[]{-1, 1}) {
            // The offset is side*halfSpan along right, backOffset behind along forward, and height
            // on y. Adding the same offset to both centers keeps each wing segment parallel to the
            // center's movement.
            Vec3 offset = right.m_82490_(side * halfSpan)
                .m_82546_(forward.m_82490_(backOffset))
                .m_82520_(0.0, height, 0.0);
            emit(channel, previousCenter.m_82549_(offset), currentCenter.m_82549_(offset), style);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so expiry happens once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        check();
        // While m_91104_ is true, expiry is skipped and segments keep their place.
        if (MC.f_91073_ == null || MC.m_91104_()) return;
        long now = MC.f_91073_.m_46467_();
        // A segment is removed once its age reaches its lifetime. For example, with born 100 and
        // lifetime 40, it goes on the first tick where now is 140 or more.
        TRAILS.removeIf(segment -> now - segment.born >= segment.style.lifetime());
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (MC.f_91073_ == null || MC.f_91074_ == null) return;
        check();
        boolean fabulous = Minecraft.m_91085_();
        // The matrix is captured every frame in both modes, because the non-fabulous draw later in
        // the frame depends on it.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            worldView = new Matrix4f(event.getPoseStack().m_85850_().m_252922_());
        }
        // The draw stage depends on the mode: AFTER_PARTICLES when fabulous, AFTER_LEVEL
        // otherwise. Every other stage returns here.
        if (TRAILS.isEmpty()
            || worldView == null
            || event.getStage() != (fabulous ? RenderLevelStageEvent.Stage.AFTER_PARTICLES : RenderLevelStageEvent.Stage.AFTER_LEVEL)) {
            return;
        }

        Vec3 camera = event.getCamera().m_90583_();
        PoseStack pose = new PoseStack();
        pose.m_252931_(worldView);
        // Segment coordinates are absolute, so the pose is shifted by the negative camera position
        // to match the captured view matrix.
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        ShaderInstance previousShader = RenderSystem.getShader();
        if (fabulous) MC.f_91060_.m_109830_().m_83947_(false);
        else MC.m_91385_().m_83947_(false);
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        // Quads test depth but do not write it, so overlapping translucent trails do not hide each
        // other. Culling is off because the winding of each quad depends on the computed side
        // direction.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        Matrix4f matrix = pose.m_85850_().m_252922_();
        try (WaterEffectDepth.Scope depth = WaterEffectDepth.begin()) {
            for (Segment segment : TRAILS) {
                // Adding the partial tick makes fades and drift move smoothly between ticks.
                double age = MC.f_91073_.m_46467_() - segment.born + event.getPartialTick();
                double raw = Math.max(0.0, Math.min(1.0, age / segment.style.lifetime()));
                // Segments beyond style.distance() from the camera are skipped and not counted as
                // rendered.
                if (camera.m_82554_(segment.to) > segment.style.distance()) continue;
                // Smoothstep easing: raw 0.5 stays 0.5, and raw 0.25 becomes 0.15625.
                double progress = raw * raw * (3.0 - 2.0 * raw);
                double width = segment.style.startWidth()
                    + (segment.style.endWidth() - segment.style.startWidth()) * progress;
                // Alpha fades out with progress and fades in over the first two ticks. With alpha
                // 200, lifetime 40 and age 1, progress is about 0.0018, so alpha is 200*0.998*0.5,
                // which gives 99.
                int alpha = (int) (segment.style.alpha() * (1.0 - progress) * Math.min(1.0, age / 2.0));
                // Drift is scaled by age, so the whole segment moves by style.drift() per tick.
                Vec3 drift = segment.style.drift().m_82490_(age);
                Vec3 start = segment.from.m_82549_(drift);
                Vec3 end = segment.to.m_82549_(drift);
                Vec3 streak = end.m_82546_(start);
                Vec3 toCamera = start.m_82549_(end).m_82490_(0.5).m_82546_(camera);
                // side comes from the streak and the direction to the camera through m_82537_.
                // When that is near zero, world up is tried instead, and if it is still degenerate
                // the segment is skipped.
                Vec3 side = streak.m_82537_(toCamera);
                if (side.m_82556_() < 1.0E-8) side = streak.m_82537_(new Vec3(0.0, 1.0, 0.0));
                if (side.m_82556_() < 1.0E-8) continue;
                // The quad spans start±side, so the full width on screen is twice width.
                side = side.m_82541_().m_82490_(width);
                // The four corners go around the quad in order, start+, start-, end-, end+, which
                // keeps the quad from twisting.
                vertex(buffer, matrix, start.m_82549_(side), segment.style, alpha);
                vertex(buffer, matrix, start.m_82546_(side), segment.style, alpha);
                vertex(buffer, matrix, end.m_82546_(side), segment.style, alpha);
                vertex(buffer, matrix, end.m_82549_(side), segment.style, alpha);
                stats(segment.channel).rendered++;
            }
            if (!fabulous) {
                // Non-fabulous path: the built buffer is uploaded and drawn immediately.
                BufferUploader.m_231202_(buffer.m_231175_());
            } else {
                // Fabulous path: the buffer goes into the persistent mesh and is drawn, then the
                // same mesh is queued for FabulousEffectDepth's depth replay later in this stage.
                if (mesh == null) mesh = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
                mesh.m_85921_();
                mesh.m_231221_(buffer.m_231175_());
                mesh.m_253207_(RenderSystem.getModelViewMatrix(), event.getProjectionMatrix(), GameRenderer.m_172811_());
                FabulousEffectDepth.queue(mesh, RenderSystem.getModelViewMatrix(), event.getProjectionMatrix(), GameRenderer.m_172811_());
                VertexBuffer.m_85931_();
            }
        } finally {
            // The finally block restores state even if building fails: depth writes, cull and the
            // previous shader come back, and blending is turned off.
            VertexBuffer.m_85931_();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.setShader(() -> previousShader);
        }
    }

    private static void vertex(BufferBuilder buffer, Matrix4f matrix, Vec3 point, WakeStyle style, int alpha) {
        // A negative alpha from the fade math is clamped to 0, which makes the vertex fully
        // transparent.
        buffer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
            .m_6122_(style.red(), style.green(), style.blue(), Math.max(0, alpha)).m_5752_();
    }

    private ClientWakeTrails() {}
}
