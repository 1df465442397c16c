/* Stand-in for Minecraft 1.20.1's ShaderInstance (stubs/): only the members this mod calls; not the game's code.
 * Reads the definition assets/<ns>/shaders/core/<name>.json through the resource provider (an IOException when it
 * is missing or unreadable); nothing is compiled. */
package net.minecraft.client.renderer;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private final ResourceLocation name;

    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws IOException {
        this.name = name;
        ResourceLocation file = new ResourceLocation(name.m_135827_(), "shaders/core/" + name.m_135815_() + ".json");
        try (InputStream in = provider.m_215595_(file)) {
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Bad shader definition " + file, e);
        }
    }
    public ResourceLocation name() { return name; }
    @Override public void close() { }
}
