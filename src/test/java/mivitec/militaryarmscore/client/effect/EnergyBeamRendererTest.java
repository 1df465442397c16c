/*
 * Fills a BufferBuilder in QUADS mode with EnergyBeamRenderer.column and then
 * EnergyBeamRenderer.beam, and reads back each vertex as a float array. Index 0 to 2 of each array
 * holds the position and index 6 holds the alpha. The checks cover the vertex counts, the halo
 * alpha, the beam radius and that the given Matrix4f moves positions.
 */
package mivitec.militaryarmscore.client.effect;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class EnergyBeamRendererTest {
    @Test
    void columnAndBeamFillTheBuffer() {
        BufferBuilder buffer = new BufferBuilder(256);
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        Matrix4f shift = new Matrix4f().translation(10, 0, 0);
        EnergyBeamRenderer.column(buffer, shift, new Vec3(0, 0, 0), new Vec3(0, 20, 0), 1, 80, 200, 0.5, 0);
        // 4 cylinders (32 sides, two capping fans) + 7 rings of 64 + 2 fans, 4 vertices each
        List<float[]> column = buffer.m_231175_().vertices();
        // 4 * (384 + 448 + 64) = 3584 vertices.
        assertEquals(4 * (4 * 3 * 32 + 7 * 64 + 2 * 32), column.size());
        assertEquals(9 / 255F, column.get(0)[6], 1e-6); // halo alpha 19 * 0.5
        assertEquals(11.4, column.get(0)[0], 1e-5); // halo radius 1.4 at angle 0, moved by the matrix
        // The builder is begun again after the column was read out, so the beam's vertices are
        // counted on their own.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        EnergyBeamRenderer.beam(buffer, new Matrix4f(), new Vec3(0, 0, 0), new Vec3(0, 0, 8), 0.5, 255, 0, 0, 128);
        List<float[]> beam = buffer.m_231175_().vertices();
        // That is 32 quads of 4 vertices. The loop below finds every vertex at distance 0.5 from
        // the Z axis and on the z 0 or z 8 plane, so only the side wall is drawn.
        assertEquals(4 * 32, beam.size());
        for (float[] v : beam) {
            assertEquals(0.5, Math.hypot(v[0], v[1]), 1e-5);
            assertTrue(v[2] == 0 || v[2] == 8);
        }
    }
}
