/* Stand-in for Minecraft 1.20.1's BufferBuilder (stubs/): only the members this mod calls; not the game's code.
 * Keeps each vertex as {x, y, z, r, g, b, a, u, v, light}; nothing reaches a GPU. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public record RenderedBuffer(List<float[]> vertices) {
        public int vertexCount() { return vertices.size(); }
    }
    private final List<float[]> vertices = new ArrayList<>();
    private boolean building;
    private float[] current = new float[10];

    /**
     * The capacity is ignored; vertices go into a growing list instead of a byte buffer.
     */
    public BufferBuilder(int capacity) {}

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true; vertices.clear();
    }
    /**
     * Sorting is ignored here, so vertices stay in the order they were added.
     */
    public void m_277127_(VertexSorting sorting) { }
    public boolean m_85732_() { return building; }
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        RenderedBuffer done = new RenderedBuffer(List.copyOf(vertices));
        vertices.clear();
        return done;
    }
    @Override public VertexConsumer m_5483_(double x, double y, double z) {
        current = new float[] {(float) x, (float) y, (float) z, 1, 1, 1, 1, 0, 0, 0};
        return this;
    }
    @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        current[3] = red / 255f; current[4] = green / 255f; current[5] = blue / 255f; current[6] = alpha / 255f;
        return this;
    }
    @Override public VertexConsumer m_7421_(float u, float v) { current[7] = u; current[8] = v; return this; }
    @Override public VertexConsumer m_85969_(int packedLight) { current[9] = packedLight; return this; }
    @Override public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        vertices.add(current.clone());
    }
}
