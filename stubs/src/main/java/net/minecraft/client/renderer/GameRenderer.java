/* Stand-in for Minecraft 1.20.1's GameRenderer (stubs/): only the members this mod calls; not the game's code.
 * The vanilla shaders are named placeholders: their definitions are not shipped here, so they read as empty. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
    public static ShaderInstance particleShader = vanilla("particle", DefaultVertexFormat.f_85813_),
            positionColorShader = vanilla("position_color", DefaultVertexFormat.f_85815_);
    private static ShaderInstance vanilla(String name, VertexFormat format) {
        try {
            return new ShaderInstance(l -> new ByteArrayInputStream("{}".getBytes()), new ResourceLocation("minecraft", name), format);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
    private final LightTexture lightTexture = new LightTexture();
    public static ShaderInstance m_172829_() { return particleShader; }
    public static ShaderInstance m_172811_() { return positionColorShader; }
    public LightTexture m_109154_() { return lightTexture; }
}
