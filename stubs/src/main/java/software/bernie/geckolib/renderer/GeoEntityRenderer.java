/* Stand-in for GeckoLib 4's GeoEntityRenderer (stubs/): only the members this mod calls; not GeckoLib's code.
 * Renders by animating the model, then writing every cube of every bone (turned about its pivot) as six quads. */
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    private static final int[][] FACES = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
    protected final GeoModel<T> model;
    protected T animatable;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) { super(context); this.model = model; }

    public T getAnimatable() { return animatable; }
    @Override public ResourceLocation m_5478_(T animatable) { return model.getTextureResource(animatable); }
    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) { return RenderType.m_110458_(texture); }
    public Color getRenderColor(T animatable, float partialTick, int packedLight) { return Color.WHITE; }
    /**
     * Only the yaw turn is applied here, unlike GeckoLib, which also tilts dying entities.
     */
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180f - rotationYaw));
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        animatable = entity;
        poseStack.m_85836_();
        applyRotations(entity, poseStack, (float) entity.getTick(entity) + partialTick, Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_()), partialTick);
        // Limb swing and its amount are always 0 here, where GeckoLib takes them from a living
        // entity's walk animation.
        model.handleAnimations(entity, entity.m_19879_(), new AnimationState<>(entity, 0, 0, partialTick, entity.m_20184_().m_82556_() > 1e-6));
        ResourceLocation texture = m_5478_(entity);
        RenderType type = getRenderType(entity, texture, bufferSource, partialTick);
        if (type != null) {
            Color color = getRenderColor(entity, partialTick, packedLight);
            VertexConsumer buffer = bufferSource.m_6299_(type);
            for (var bone : model.getAnimationProcessor().getRegisteredBones()) if (bone instanceof GeoBone geo) cubes(geo, poseStack.m_85850_().m_252922_(), buffer, color, packedLight);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void cubes(GeoBone bone, Matrix4f pose, VertexConsumer buffer, Color color, int light) {
        float[] p = bone.getPivot();
        // Parent bones' transforms are not applied here, unlike GeckoLib, which renders bones
        // nested under their parents.
        Matrix4f m = new Matrix4f(pose).translate(p[0] / 16, p[1] / 16, p[2] / 16)
                .rotateZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()).translate(-p[0] / 16, -p[1] / 16, -p[2] / 16);
        for (GeoBone.Cube c : bone.getCubes()) for (int[] face : FACES) for (int corner : face) {
            // Texture coordinates are always (0, 0) and no overlay or normal is written, unlike
            // GeckoLib, which writes each face's UVs, overlay and normal.
            buffer.m_252986_(m, (c.x() + ((corner & 1) == 0 ? 0 : c.width())) / 16, (c.y() + ((corner & 2) == 0 ? 0 : c.height())) / 16,
                    (c.z() + ((corner & 4) == 0 ? 0 : c.depth())) / 16)
                .m_6122_(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()).m_7421_(0, 0).m_85969_(light).m_5752_();
        }
    }
}
