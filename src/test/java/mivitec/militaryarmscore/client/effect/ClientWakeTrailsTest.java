/*
 * Runs ClientWakeTrails through a whole life. wings and emit add segments under a key, and a
 * render draws them. With plain graphics they are drawn in one BufferUploader upload; under
 * FABULOUS they are drawn as VertexBuffer meshes with no upload. reset drops one key, ticking past
 * STYLE.lifetime() expires segments, and starting a new Host clears every key. The BufferUploader
 * and VertexBuffer counters are compared as differences from baselines taken before the first
 * render.
 */
package mivitec.militaryarmscore.client.effect;

import static mivitec.militaryarmscore.client.effect.ClientWakeTrails.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexBuffer;

import mivitec.militaryarmscore.api.effect.WakeStyle;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

class ClientWakeTrailsTest {
    static final ResourceLocation A = new ResourceLocation("caller", "a"), B = new ResourceLocation("caller", "b");
    static final WakeStyle STYLE = WakeStyle.AIRCRAFT;

    @Test
    void emitDrawExpireReset() {
        Host host = Host.start();
        var graphics = Minecraft.m_91087_().f_91066_.graphicsMode();
        try {
            Vec3 p = new Vec3(0.5, 4, 3);
            // After these two wings calls key A holds two segments in all.
            wings(A, p, p.m_82520_(0, 0, 1), new Vec3(0, 0, 0.8), 2, 0.5, 0, STYLE);
            wings(A, p, p.m_82520_(0, 0, 1), new Vec3(0, 0.8, 0), 2, 0.5, 0, STYLE); // no horizontal heading
            // Of these three emit calls for B (a zero-length step, a step to a NaN point and a
            // one-block step), B ends with one segment.
            emit(B, p, p, STYLE);
            emit(B, p, new Vec3(Double.NaN, 4, 3), STYLE);
            emit(B, p, p.m_82520_(1, 0, 0), STYLE);
            assertEquals(2, segments(A));
            assertEquals(1, segments(B));

            long uploads = BufferUploader.draws(), meshes = VertexBuffer.allDraws();
            host.render(0.5F); // not fabulous: one upload at AFTER_LEVEL
            assertEquals(uploads + 1, BufferUploader.draws());
            // The single upload carries the three segments of A and B, 12 vertices in all.
            assertEquals(12, BufferUploader.last().vertexCount());
            assertEquals(meshes, VertexBuffer.allDraws());
            // The diagnostics string is compared whole, so its field order and spacing are part of
            // what is checked.
            assertEquals("wakeSegments=2 wakeEmitted=2 wakeRendered=2", diagnostics(A));

            graphics.m_231514_(GraphicsStatus.FABULOUS); // a reused mesh at AFTER_PARTICLES, its depth replayed
            host.render(0.5F);
            // Under FABULOUS the upload count stays where it was and two VertexBuffer draws happen
            // instead.
            assertEquals(uploads + 1, BufferUploader.draws());
            assertEquals(meshes + 2, VertexBuffer.allDraws());
            assertTrue(diagnostics(B).endsWith("wakeRendered=2"));

            reset(B);
            assertEquals(0, segments(B));
            // A's segments remain one tick short of STYLE.lifetime(), and the next tick removes
            // both.
            host.tick(STYLE.lifetime() - 1);
            assertEquals(2, segments(A));
            host.tick(1);
            assertEquals(0, segments(A));

            emit(A, p, p.m_82520_(1, 0, 0), STYLE);
            // Reassigning host means the finally block stops this new Host; the new level also
            // empties A's fresh segment.
            host = Host.start(); // a new level drops all
            assertEquals("wakeSegments=0 wakeEmitted=0 wakeRendered=0", diagnostics(A));
        } finally {
            // FANCY is restored so that later tests start from the same graphics mode.
            graphics.m_231514_(GraphicsStatus.FANCY);
            host.stop();
        }
    }
}
