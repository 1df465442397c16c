/* Stand-in for Minecraft 1.20.1's LevelRenderer (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.Minecraft;

public class LevelRenderer {
    private final Minecraft minecraft;
    private RenderTarget translucent;
    public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
    /** The translucent target of fabulous mode, the size of the main target. */
    public RenderTarget m_109830_() {
        RenderTarget main = minecraft.m_91385_();
        if (translucent == null) translucent = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
        else if (translucent.f_83915_ != main.f_83915_ || translucent.f_83916_ != main.f_83916_) translucent.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
        return translucent;
    }
}
