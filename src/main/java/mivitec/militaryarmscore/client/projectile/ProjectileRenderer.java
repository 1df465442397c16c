/*
 * Renders CoreProjectile entities as GeckoLib models chosen by the projectile's parameters. Each
 * frame it orients the pose by yaw and pitch, scales it by the projectile's scale, and delegates
 * drawing to the GeckoLib renderer. The nested Model feeds geometry and texture from
 * ProjectileAssets and one shared animation file. Bullets that ClientTracers is already drawing
 * are skipped, so they are not drawn twice.
 */
package mivitec.militaryarmscore.client.projectile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import mivitec.militaryarmscore.api.projectile.ProjectileParameters;
import mivitec.militaryarmscore.client.effect.ClientTracers;
import mivitec.militaryarmscore.common.projectile.CoreProjectile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class ProjectileRenderer extends GeoEntityRenderer<CoreProjectile> {
    public ProjectileRenderer(EntityRendererProvider.Context context) { super(context, new Model()); f_114477_ = 0; }

    @Override protected void applyRotations(CoreProjectile entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // Yaw is applied before pitch and offset by 180 degrees, with both blending the previous
        // reading (f_19859_, f_19860_) and the current one by partialTick.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180F - Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_())));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_())));
    }

    @Override public void m_7392_(CoreProjectile entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Bullets already drawn as client tracers skip the model
        if (entity.parameters().style() == ProjectileParameters.Style.BULLET && ClientTracers.hasFlight(entity.m_19879_())) return;
        // The scale is pushed and popped around the draw so it does not leak into later renders on
        // the same stack.
        poseStack.m_85836_();
        float scale = (float) entity.parameters().scale();
        poseStack.m_85841_(scale, scale, scale);
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }

    private static final class Model extends GeoModel<CoreProjectile> {
        /**
         * Model and texture both key off parameters().model(), so one name must have both a geo
         * file and a matching texture.
         */
        @Override public ResourceLocation getModelResource(CoreProjectile entity) { return ProjectileAssets.model(entity.parameters().model()); }
        @Override public ResourceLocation getTextureResource(CoreProjectile entity) { return ProjectileAssets.texture(entity.parameters().model()); }
        @Override public ResourceLocation getAnimationResource(CoreProjectile entity) { return new ResourceLocation("military_arms_core", "animations/projectile.animation.json"); }
    }
}
