/* Stand-in for Minecraft 1.20.1's MultiBufferSource (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** One builder per render type; ending a batch hands every started builder to the uploader. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        @Override public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder builder = builders.computeIfAbsent(type, t -> new BufferBuilder(256));
            if (!builder.m_85732_()) builder.m_166779_(type.mode(), type.format());
            return builder;
        }
        public void m_109912_(RenderType type) {
            BufferBuilder builder = builders.get(type);
            if (builder != null && builder.m_85732_()) BufferUploader.m_231202_(builder.m_231175_());
        }
        public void m_109911_() { builders.keySet().forEach(this::m_109912_); }
    }
}
