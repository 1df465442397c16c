/* Stand-in for Minecraft 1.20.1's VertexBuffer (stubs/): only the members this mod calls; not the game's code.
 * Holds the uploaded vertices and counts draws; no GL object exists. */
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    public enum Usage { STATIC, DYNAMIC }
    private static VertexBuffer bound;
    private static long allDraws;
    private static ShaderInstance lastShader;
    private BufferBuilder.RenderedBuffer data;
    private boolean closed;
    private int draws;

    public VertexBuffer(Usage usage) { }
    public void m_85921_() { if (closed) throw new IllegalStateException("closed"); bound = this; }
    public static void m_85931_() { bound = null; }
    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        if (closed) throw new IllegalStateException("closed");
        data = buffer;
    }
    public void m_253207_(Matrix4f view, Matrix4f projection, ShaderInstance shader) {
        if (closed || data == null) return;
        draws++; allDraws++; lastShader = shader;
    }
    /** Draws of every vertex buffer so far, and the shader of the latest. */
    public static long allDraws() { return allDraws; }
    public static ShaderInstance lastShader() { return lastShader; }
    public int draws() { return draws; }
    @Override public void close() { closed = true; data = null; if (bound == this) bound = null; }
}
