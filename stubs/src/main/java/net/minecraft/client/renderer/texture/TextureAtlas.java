/* Stand-in for Minecraft 1.20.1's TextureAtlas (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation f_118260_ = new ResourceLocation("minecraft", "textures/atlas/particles.png");
}
