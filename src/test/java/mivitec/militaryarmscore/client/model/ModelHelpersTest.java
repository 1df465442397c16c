/*
 * Covers the client model helpers. MilitaryModels maps each name to the same geometry and texture
 * as ProjectileAssets and throws on unknown names. FadingModelRenderer with MilitaryGeoModel turns
 * rotor or propeller bones and switches to a translucent RenderType when modelOpacity drops. It
 * also scales vertex alpha with the opacity and requests no RenderType at zero opacity.
 * ModelTransforms turns a PoseStack to point along a vector or to stand on a surface. Drone is a
 * small GeoEntity under an outside id whose model name and opacity the test changes between
 * renders.
 */
package mivitec.militaryarmscore.client.model;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import mivitec.militaryarmscore.client.projectile.ProjectileAssets;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;
import standin.Host;

class ModelHelpersTest {
    /** A calling mod's entity with a shared model. */
    static final class Drone extends Entity implements GeoEntity {
        /**
         * The type is built at size 1 by 1 under the id caller:drone, an id from outside this mod.
         */
        static final EntityType<Drone> TYPE = EntityType.Builder.m_20704_(Drone::new, MobCategory.MISC).m_20699_(1, 1).m_20712_("caller:drone");
        /**
         * The cache built here is the one GeckoLib reads back through getAnimatableInstanceCache.
         */
        final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
        /**
         * This names a MilitaryModels asset; the model lambda below looks it up from this field,
         * so changing it between renders switches the model.
         */
        String model = "support_drone";
        /**
         * The renderer's modelOpacity override returns this value, so setting it drives
         * translucency and alpha.
         */
        float opacity = 1;
        Drone(EntityType<Drone> type, Level level) { super(type, level); }
        /**
         * The remaining Entity overrides do nothing or return null, which is enough for rendering
         * in this test.
         */
        @Override protected void m_8097_() {}
        @Override protected void m_7378_(CompoundTag tag) {}
        @Override protected void m_7380_(CompoundTag tag) {}
        @Override public Packet<ClientGamePacketListener> m_5654_() { return null; }
        @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}
        @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
    }

    @Test
    void assetsAndPaths() {
        // Every listed model name must match ProjectileAssets for both geometry and texture.
        for (String name : MilitaryModels.names()) {
            ModelAsset asset = MilitaryModels.asset(name);
            assertEquals(ProjectileAssets.model(name), asset.geometry());
            assertEquals(ProjectileAssets.texture(name), asset.texture());
        }
        // heavy_missile shares missile.png, so a model name need not match a texture file of the
        // same name.
        assertEquals("military_arms_core:textures/entity/missile.png", ProjectileAssets.texture("heavy_missile").toString());
        // An unknown name throws IllegalArgumentException instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> MilitaryModels.asset("tank"));
    }

    @Test
    void fadingRendererSpinsRotorsAndFades() {
        Host host = Host.start();
        try {
            Drone drone = new Drone(Drone.TYPE, host.clientLevel());
            drone.f_19797_ = 10;
            MilitaryGeoModel<Drone> model = new MilitaryGeoModel<>(d -> MilitaryModels.asset(d.model));
            var renderer = new FadingModelRenderer<Drone>(new EntityRendererProvider.Context(), model) {
                @Override protected float modelOpacity(Drone entity, float alpha) { return entity.opacity; }
            };
            List<RenderType> types = new ArrayList<>();
            BufferBuilder buffer = new BufferBuilder(256);
            // One BufferBuilder serves every RenderType. It is begun only when m_85732_ is false,
            // and each requested type is logged in order.
            MultiBufferSource source = type -> {
                types.add(type);
                if (!buffer.m_85732_()) buffer.m_166779_(type.mode(), type.format());
                return buffer;
            };
            renderer.m_7392_(drone, 0, 0.5F, new PoseStack(), source, 0);
            // At opacity 1 the first requested type is not translucent.
            assertFalse(types.get(0).translucent());
            for (String rotor : List.of("rotor0", "rotor1", "rotor2", "rotor3"))
                assertEquals(17.85F, model.getAnimationProcessor().getBone(rotor).getRotY(), 1e-4);
            drone.model = "gunship_heavy";
            renderer.m_7392_(drone, 0, 0.5F, new PoseStack(), source, 0);
            // gunship_heavy turns its propeller bone by the same 17.85 about Z, while body stays
            // at 0.
            assertEquals(17.85F, model.getAnimationProcessor().getBone("propeller-11").getRotZ(), 1e-4);
            assertEquals(0, model.getAnimationProcessor().getBone("body").getRotZ());

            drone.opacity = 0.4F;
            // Reading the builder out here drops the earlier vertices, so the alpha checked below
            // comes from the next render only.
            buffer.m_231175_();
            renderer.m_7392_(drone, 0, 0.5F, new PoseStack(), source, 0);
            assertTrue(types.get(2).translucent());
            // Opacity 0.4 gives alpha 0.4 * 255 = 102 on the first vertex.
            assertEquals(102 / 255F, buffer.m_231175_().vertices().get(0)[6], 1e-6);
            drone.opacity = 0;
            renderer.m_7392_(drone, 0, 0.5F, new PoseStack(), source, 0);
            // At opacity 0 no RenderType is requested, so the list keeps just the three from the
            // earlier renders.
            assertEquals(3, types.size());
        } finally {
            host.stop();
        }
    }

    @Test
    void transformsTurnThePose() {
        PoseStack pose = new PoseStack();
        Vec3 n = new Vec3(-2, 1, 2);
        ModelTransforms.direction(pose, n); // the model's nose (-Z) onto the normal
        Vector3f nose = pose.m_85850_().m_252922_().transformDirection(new Vector3f(0, 0, -1));
        // The check is against the normalized vector, because rotating a unit nose keeps its
        // length at 1.
        assertEquals(0, nose.distance(n.m_82541_().m_252839_()), 1e-5);
        pose = new PoseStack();
        ModelTransforms.surface(pose, new Vec3(0, 0, 2), 1.5); // shifted 3 along it, its +Y onto the normal
        // Local (0,1,0) lands at (0,0,4): 3 along +Z plus the turned +Y unit, which now points
        // along the normal.
        assertEquals(0, pose.m_85850_().m_252922_().transformPosition(new Vector3f(0, 1, 0)).distance(0, 0, 4), 1e-5);
    }
}
