/* Stand-in for Minecraft 1.20.1's RenderType (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public record RenderType(ResourceLocation texture, VertexFormat format, VertexFormat.Mode mode, boolean translucent) {
    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType(texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, true);
    }
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType(texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, false);
    }
}
