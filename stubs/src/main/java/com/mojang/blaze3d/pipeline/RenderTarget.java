/* Stand-in for Minecraft 1.20.1's RenderTarget (stubs/): only the members this mod calls; not the game's code.
 * Sizes and made-up buffer ids only; no framebuffer exists. */
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextId = 1;
    private static RenderTarget boundWrite;
    public int f_83915_;
    public int f_83916_;
    public int f_83920_ = -1;
    public final boolean f_83919_;
    protected int depthBufferId = -1;

    public RenderTarget(boolean useDepth) { f_83919_ = useDepth; }
    public void m_83941_(int width, int height, boolean clearError) {
        m_83930_();
        f_83915_ = width; f_83916_ = height;
        f_83920_ = nextId++;
        if (f_83919_) depthBufferId = nextId++;
    }
    public void m_83930_() { f_83920_ = -1; depthBufferId = -1; if (boundWrite == this) boundWrite = null; }
    public void m_83945_(RenderTarget other) {}
    public void m_83947_(boolean setViewport) { boundWrite = this; }
    public int m_83980_() { return depthBufferId; }
}
