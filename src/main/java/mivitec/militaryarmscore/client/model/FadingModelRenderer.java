/*
 * A GeckoLib entity renderer driven by one opacity hook. Opacity at or below 0 skips drawing,
 * opacity below 1 switches to a render type built from the texture, and the vertex colour alpha is
 * the opacity clamped to 0..1. It also orients the model with ModelTransforms.flight.
 */
package mivitec.militaryarmscore.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FadingModelRenderer <T extends Entity & GeoAnimatable> extends GeoEntityRenderer<T> {
    public FadingModelRenderer(EntityRendererProvider.Context context, GeoModel<T> model) { super(context, model); }

    /**
     * Subclasses override this; the default of 1 keeps the superclass render type and full alpha.
     */
    protected float modelOpacity(T entity, float alpha){ return 1f; }

    protected boolean translucent(T entity, float alpha){ return modelOpacity(entity, alpha) < 1f; }

    /**
     * Interpolates two angle pairs by alpha and passes them to ModelTransforms.flight as yaw and
     * pitch.
     */
    protected void applyRotations(T entity, PoseStack stack, float age, float rotationYaw, float alpha) {
        ModelTransforms.flight(stack, Mth.m_14189_(alpha, entity.f_19859_, entity.m_146908_()), Mth.m_14179_(alpha, entity.f_19860_, entity.m_146909_()));
    }

    @Override
    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return translucent(animatable, partialTick) ? RenderType.m_110473_(texture) : super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    @Override
    public Color getRenderColor(T animatable, float partialTicks, int packedLight) {
        // Opacity 0.5 gives alpha 0.5 on the translucent type, and 1.3 clamps to 1; values at or
        // below 0 never reach here because rendering is skipped.
        return Color.ofRGBA(1f, 1f, 1f, Mth.m_14036_(modelOpacity(animatable, partialTicks), 0f, 1f)); }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Opacity of 0 or less returns before the superclass draws anything.
        if (modelOpacity(entity, partialTick) > 0f) super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
