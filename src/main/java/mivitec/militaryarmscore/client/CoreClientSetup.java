/*
 * Registers client-side rendering resources on the mod event bus, and only on the client
 * distribution. Three independent handlers run when Forge fires the matching registration events:
 * one loads the plume shader, one binds a provider to each custom particle type, and two register
 * entity renderers. Each particle handler first stores its sprite set in a static hook on the
 * particle class and then returns a factory that builds a new particle per spawn.
 */
package mivitec.militaryarmscore.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import mivitec.militaryarmscore.client.effect.FieldEffects;
import mivitec.militaryarmscore.client.effect.FlameJetParticle;
import mivitec.militaryarmscore.client.effect.NapalmParticle;
import mivitec.militaryarmscore.client.effect.PlumeParticle;
import mivitec.militaryarmscore.client.effect.PlumeRenderType;
import mivitec.militaryarmscore.client.projectile.ProjectileRenderer;
import mivitec.militaryarmscore.common.CoreEntities;
import mivitec.militaryarmscore.common.effect.CoreParticles;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client registration of shaders, particle providers and entity renderers. */
@Mod.EventBusSubscriber(modid = "military_arms_core", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CoreClientSetup {
    @SubscribeEvent public static void shaders(RegisterShadersEvent e) throws IOException {
        // Building the shader instance reads its resources, so an IOException here propagates out
        // of the handler; Forge calls PlumeRenderType::shader with the loaded instance.
        e.registerShader(new ShaderInstance(e.getResourceProvider(), new ResourceLocation(
                "military_arms_core", "plume"), DefaultVertexFormat.f_85813_), PlumeRenderType::shader);
    }
    @SubscribeEvent public static void particles(RegisterParticleProvidersEvent e) {
        // Every factory here ignores the particle options t and uses only the level, position and
        // velocity.
        e.registerSpriteSet(CoreParticles.PLUME.get(), sprites -> { PlumeParticle.sprites(sprites); return (t,l,x,y,z,xd,yd,zd)->new PlumeParticle(l,new Vec3(x,y,z),new Vec3(xd,yd,zd),0.5F,60,PlumeParticle.Style.SMOKE,Vec3.f_82478_); });
        e.registerSpriteSet(CoreParticles.FIREBALL.get(), sprites -> { PlumeParticle.fireSprites(sprites); return (t,l,x,y,z,xd,yd,zd)->new PlumeParticle(l,new Vec3(x,y,z),new Vec3(xd,yd,zd),1.0F,38,PlumeParticle.Style.FIRE,Vec3.f_82478_); });
        // The jet's end point is the spawn position plus eight times the velocity, e.g. spawn
        // (0,64,0) with velocity (1,0,0) gives an end point of (8,64,0).
        e.registerSpriteSet(CoreParticles.FLAME_JET.get(), sprites -> { FlameJetParticle.sprites(sprites); return (t,l,x,y,z,xd,yd,zd)->new FlameJetParticle(l,new Vec3(x,y,z),new Vec3(x+xd*8,y+yd*8,z+zd*8),0,0.12,1,1,0); });
        // Velocity arguments are discarded here; the particle is built from its position alone.
        e.registerSpriteSet(CoreParticles.NAPALM.get(), sprites -> { NapalmParticle.sprites(sprites); return (t,l,x,y,z,xd,yd,zd)->new NapalmParticle(l,new Vec3(x,y,z),1.5F,20); });
        e.registerSpriteSet(CoreParticles.DUST.get(), sprites -> { PlumeParticle.dustSprites(sprites); return (t,l,x,y,z,xd,yd,zd)->new PlumeParticle(l,new Vec3(x,y,z),new Vec3(xd,yd,zd),1.0F,40,PlumeParticle.Style.DUST,Vec3.f_82478_); });
    }
    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(CoreEntities.PROJECTILE.get(), ProjectileRenderer::new);
    }
    /**
     * A second, separate subscriber to the same renderer event registers the area entity's
     * renderer.
     */
    @SubscribeEvent public static void areaRenderer(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(CoreEntities.AREA.get(), FieldEffects.Renderer::new);
    }
    private CoreClientSetup() {}
}
