/*
 * Finds the RenderLevelStageEvent stage at which plume draws land by counting VertexBuffer draws
 * from AFTER_SKY to each later stage. In FANCY mode the plume draws once at AFTER_WEATHER with the
 * plume ShaderInstance. In FABULOUS mode all draws are done by AFTER_PARTICLES, and a probe buffer
 * queued to FabulousEffectDepth is replayed once. With PlumeRenderType.shader(null) the draw uses
 * the shader from GameRenderer.m_172829_. The listener state is static and lasts across tests, so
 * it is registered only once.
 */
package mivitec.militaryarmscore.client.effect;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent.Stage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import standin.Host;

class PlumeRenderTypeTest {
    /** Draws of all vertex buffers since AFTER_SKY, after AFTER_PARTICLES, AFTER_WEATHER and AFTER_LEVEL. */
    static final List<Long> DRAWS = new ArrayList<>();
    /**
     * When set, the HIGH listener queues this buffer, built from an empty QUADS batch, to
     * FabulousEffectDepth at AFTER_PARTICLES.
     */
    static VertexBuffer probe;
    /**
     * Holds VertexBuffer.allDraws() as read at AFTER_SKY; it is the baseline each later stage
     * subtracts.
     */
    static long sky;
    /**
     * This guards listen(). Listeners added to MinecraftForge.EVENT_BUS stay for the run, and a
     * second registration would record each stage twice into DRAWS.
     */
    static boolean listening;

    /** After the mod's own LOWEST stage listeners, so after they drew. */
    static void listen() {
        if (listening) return;
        listening = true;
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, RenderLevelStageEvent.class, e -> {
            // AFTER_SKY clears DRAWS on each frame, so after a render the list holds only that
            // frame's stage counts.
            if (e.getStage() == Stage.AFTER_SKY) { sky = VertexBuffer.allDraws(); DRAWS.clear(); }
            else DRAWS.add(VertexBuffer.allDraws() - sky);
        });
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, RenderLevelStageEvent.class, e -> {
            // HIGH priority runs ahead of the LOWEST recorder at the same stage, so the probe is
            // queued before that stage's count is taken.
            if (e.getStage() == Stage.AFTER_PARTICLES && probe != null) FabulousEffectDepth.queue(probe, new Matrix4f(), new Matrix4f(), null);
        });
    }

    @Test
    void plumesDrawAtTheirStage() {
        Host host = Host.start();
        listen();
        var graphics = Minecraft.m_91087_().f_91066_.graphicsMode();
        // This first Host shader is the one plumes draw with, as the assertSame below shows; it is
        // kept so the finally block can restore it.
        ShaderInstance plume = Host.shaders().get(0);
        BufferBuilder quad = new BufferBuilder(64);
        quad.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        probe = new VertexBuffer(VertexBuffer.Usage.STATIC);
        probe.m_231221_(quad.m_231175_());
        try {
            // fieldPlume returns true when the plume is taken; one tick then passes before the
            // frame is drawn.
            assertTrue(ClientEffects.fieldPlume(new Vec3(0.5, 2, 4), Vec3.f_82478_, 1, 40, PlumeParticle.Style.SMOKE, true));
            host.tick(1);
            host.render(0); // one colour pass at AFTER_WEATHER; nothing replayed
            // The counts run from AFTER_SKY: 0 at AFTER_PARTICLES, then 1 at both later stages.
            assertEquals(List.of(0L, 1L, 1L), DRAWS);
            assertSame(plume, VertexBuffer.lastShader());
            assertEquals(0, probe.draws());

            graphics.m_231514_(GraphicsStatus.FABULOUS); // colour pass in end(), depth pass and replay at AFTER_PARTICLES
            host.render(0);
            // All three draws are done by AFTER_PARTICLES: the plume colour pass, its depth pass
            // and the single probe replay.
            assertEquals(List.of(3L, 3L, 3L), DRAWS);
            assertEquals(1, probe.draws());

            graphics.m_231514_(GraphicsStatus.FANCY);
            // With no plume shader set, the draw falls back to the shader that
            // GameRenderer.m_172829_ returns.
            PlumeRenderType.shader(null);
            host.render(0);
            assertSame(GameRenderer.m_172829_(), VertexBuffer.lastShader());
            try (var scope = WaterEffectDepth.begin()) {
                // Inside a WaterEffectDepth scope the report shows no effect passes and nothing
                // attached after these plume renders.
                assertTrue(WaterEffectDepth.diagnostics().endsWith("effectPasses=0 attached=false"));
            }
        } finally {
            // Clearing probe stops the HIGH listener, which stays registered, from queuing it
            // during later tests.
            probe = null;
            graphics.m_231514_(GraphicsStatus.FANCY);
            PlumeRenderType.shader(plume);
            host.stop();
        }
    }
}
