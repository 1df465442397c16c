/*
 * Replays meshes queued by effects during fabulous rendering into the depth buffer only, at the
 * end of the AFTER_PARTICLES stage. The queue is cleared at AFTER_SKY and after every replay, so
 * no entry outlives one frame.
 */
package mivitec.militaryarmscore.client.effect;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexBuffer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "military_arms_core", value = Dist.CLIENT)
public final class FabulousEffectDepth {
    /**
     * The matrices are copied when queued, so later changes to the originals do not affect the
     * replay. The mesh is not copied, so the replay draws whatever the mesh holds at that time.
     */
    private record Draw(VertexBuffer mesh, Matrix4f view, Matrix4f projection, ShaderInstance shader) {}

    private static final List<Draw> PENDING = new ArrayList<>();

    public static void queue(VertexBuffer mesh, Matrix4f view, Matrix4f projection, ShaderInstance shader) {
        PENDING.add(new Draw(mesh, new Matrix4f(view), new Matrix4f(projection), shader));
    }

    /**
     * LOWEST priority makes this run after default-priority handlers of the same stage, such as
     * ClientWakeTrails.render, so meshes queued this frame are included.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            PENDING.clear();
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || PENDING.isEmpty()) return;
        try {
            // Returning here still passes through finally, so the queue is emptied even when the
            // mode is not fabulous.
            if (!Minecraft.m_91085_()) return;
            // Replay the queued meshes into the depth buffer only, with color writes off.
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            RenderSystem.colorMask(false, false, false, false);
            for (Draw draw : PENDING) {
                draw.mesh.m_85921_();
                draw.mesh.m_253207_(draw.view, draw.projection, draw.shader);
            }
        } finally {
            PENDING.clear();
            VertexBuffer.m_85931_();
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.depthMask(true);
        }
    }

    private FabulousEffectDepth() {}
}
