/* Stand-in for Minecraft 1.20.1's ParticleRenderType (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    void m_6505_(BufferBuilder builder, TextureManager textures);
    void m_6294_(Tesselator tesselator);
}
