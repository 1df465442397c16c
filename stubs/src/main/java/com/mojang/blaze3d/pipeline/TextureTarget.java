/* Stand-in for Minecraft 1.20.1's TextureTarget (stubs/): only the members this mod calls; not the game's code. */
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean clearError) {
        super(useDepth);
        m_83941_(width, height, clearError);
    }
}
