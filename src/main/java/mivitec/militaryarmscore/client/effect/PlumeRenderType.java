/*
 * Collects every particle whose render type is INSTANCE into one reused vertex buffer and draws it
 * again at a later level stage. m_6505_ sets the shader, the atlas, depth test without depth
 * writes and blending, and begins the quad buffer; m_6294_ sorts and uploads the vertices and
 * stores the matrices, fog and shader color, then sets pending. When fabulous is set, the color is
 * drawn at once and depth is written at AFTER_PARTICLES; otherwise the whole draw waits until
 * AFTER_WEATHER. AFTER_SKY clears pending each frame, so a mesh uploaded in an earlier frame is
 * not replayed.
 */
package mivitec.militaryarmscore.client.effect;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "military_arms_core", value = Dist.CLIENT)
public final class PlumeRenderType implements ParticleRenderType {
    public static final PlumeRenderType INSTANCE = new PlumeRenderType();

    private static ShaderInstance shader;
    private static VertexBuffer mesh;
    private static boolean pending;
    private static boolean fabulous;
    /**
     * Copies of the state at upload time, replayed by draw at a later stage.
     */
    private static Matrix4f view, projection;
    private static float fogStart, fogEnd;
    private static float[] fogColor, color;
    private static FogShape fogShape;

    /**
     * Closing the mesh and clearing pending stops stage from drawing a closed buffer; the next
     * upload creates a new one. A null shader falls back to GameRenderer::m_172829_ in both setup
     * and draw.
     */
    public static void shader(ShaderInstance compiled) {
        pending = false;
        if (mesh != null) {
            mesh.close();
            mesh = null;
        }
        shader = compiled;
    }

    private PlumeRenderType() {
    }

    @Override
    public void m_6505_(BufferBuilder ignored, TextureManager textures) {
        pending = false;
        RenderSystem.setShader(shader == null ? GameRenderer::m_172829_ : () -> shader);
        RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // m_6294_ reads back the tesselator's builder, so this begin call must reach that same
        // builder.
        ignored.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
    }

    @Override
    public void m_6294_(Tesselator tesselator) {
        try {
            BufferBuilder builder = tesselator.m_85915_();
            // Sorting is set before the buffer is built so the uploaded quads keep that order.
            builder.m_277127_(VertexSorting.f_276450_);
            // Created on the first upload and reused across frames until shader() closes it.
            if (mesh == null) {mesh = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);}
            mesh.m_85921_();
            mesh.m_231221_(builder.m_231175_());
            VertexBuffer.m_85931_();
            view = new Matrix4f(RenderSystem.getModelViewMatrix());
            projection = new Matrix4f(RenderSystem.getProjectionMatrix());
            fogStart = RenderSystem.getShaderFogStart();
            fogEnd = RenderSystem.getShaderFogEnd();
            // Cloned so the stored copy keeps its values even if the returned array is changed
            // afterward.
            fogColor = RenderSystem.getShaderFogColor().clone();
            fogShape = RenderSystem.getShaderFogShape();
            color = RenderSystem.getShaderColor().clone();
            // Stored so stage takes the same path that this upload chose.
            fabulous = Minecraft.m_91085_();
            pending = true;
            // Color is drawn now without depth writes; depth follows in the AFTER_PARTICLES pass.
            if (fabulous) {draw(false, false);}
        } finally {
            // Runs even if the upload throws, so later passes get depth writes and the default
            // shader back.
            RenderSystem.depthMask(true);
            RenderSystem.setShader(GameRenderer::m_172829_);
        }
    }

    @Override
    public String toString() {return "FIRE_SUPPORT_SORTED_PLUMES";}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void stage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {pending = false;}
        else if (!pending) {return;}
        // Depth-only pass: color writes are off and depth writes on.
        if (fabulous && event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            try {draw(true, true);}
            finally {
                pending = false;
                RenderSystem.depthMask(true);
            }
        } else if (!fabulous && event.getStage() == RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            // Single full draw with color writes.
            try {draw(false, true);} finally {
                pending = false;
                RenderSystem.depthMask(false);
            }
        }
    }

    /**
     * depthPrepass turns depth writes on and every color channel off; finalComposite wraps the
     * draw in m_109896_ and m_109891_ on minecraft.f_91063_.m_109154_().
     */
    private static void draw(boolean depthPrepass, boolean finalComposite) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Outer shader, fog and color are saved so they can be restored after the replay.
        ShaderInstance outerShader = RenderSystem.getShader();
        float outerFogStart = RenderSystem.getShaderFogStart(), outerFogEnd = RenderSystem.getShaderFogEnd();
        float[] outerFogColor = RenderSystem.getShaderFogColor().clone(), outerColor = RenderSystem.getShaderColor().clone();
        FogShape outerFogShape = RenderSystem.getShaderFogShape();
        // The resource from WaterEffectDepth.begin() is closed when the try ends, even on failure.
        try (var depth = WaterEffectDepth.begin()) {
            RenderSystem.setShaderFogStart(fogStart);
            RenderSystem.setShaderFogEnd(fogEnd);
            RenderSystem.setShaderFogColor(fogColor[0], fogColor[1], fogColor[2], fogColor[3]);
            RenderSystem.setShaderFogShape(fogShape);
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            if (finalComposite) {minecraft.f_91063_.m_109154_().m_109896_();}
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(depthPrepass);
            RenderSystem.colorMask(!depthPrepass, !depthPrepass, !depthPrepass, !depthPrepass);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // The mesh exists here, because pending is only set after m_6294_ has created it and
            // shader() clears pending when it closes the mesh.
            mesh.m_85921_();
            mesh.m_253207_(view, projection, shader == null ? GameRenderer.m_172829_() : shader);
        } finally {
            // Unbinds, restores the color mask and puts back the saved outer state, even if
            // drawing threw.
            VertexBuffer.m_85931_();
            RenderSystem.colorMask(true, true, true, true);
            if (finalComposite) {minecraft.f_91063_.m_109154_().m_109891_();}
            RenderSystem.setShaderFogStart(outerFogStart);
            RenderSystem.setShaderFogEnd(outerFogEnd);
            RenderSystem.setShaderFogColor(outerFogColor[0], outerFogColor[1], outerFogColor[2], outerFogColor[3]);
            RenderSystem.setShaderFogShape(outerFogShape);
            RenderSystem.setShaderColor(outerColor[0], outerColor[1], outerColor[2], outerColor[3]);
            RenderSystem.setShader(() -> outerShader);
        }
    }
}
