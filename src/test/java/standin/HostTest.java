/*
 * Starts the test host and checks that loading and client setup put the mod's content where the
 * game looks for it. The first test compares each deferred register entry with what the Forge
 * registry holds under its id, and checks entry counts, the network channel's four message classes
 * in order, and GeckoLib's flag. The second runs the plume render type's setup to check the bound
 * shader, spawns one particle per type to check its class, lifetime and style, and checks the
 * renderer of each entity type. Each test starts its own host and stops it last.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;

import mivitec.militaryarmscore.client.effect.FieldEffects;
import mivitec.militaryarmscore.client.effect.FlameJetParticle;
import mivitec.militaryarmscore.client.effect.NapalmParticle;
import mivitec.militaryarmscore.client.effect.PlumeParticle;
import mivitec.militaryarmscore.client.effect.PlumeRenderType;
import mivitec.militaryarmscore.client.projectile.ProjectileRenderer;
import mivitec.militaryarmscore.common.CoreEntities;
import mivitec.militaryarmscore.common.audio.CombatSounds;
import mivitec.militaryarmscore.common.effect.CoreParticles;
import mivitec.militaryarmscore.common.network.EffectNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;
import software.bernie.geckolib.GeckoLib;

class HostTest {
    /**
     * Asserts that each entry resolves to the very instance the Forge registry gives for its id,
     * with the id as the failure message, and returns the entry count for callers that also check
     * how many there are.
     */
    private static <T> int registered(DeferredRegister<T> register, IForgeRegistry<T> registry) {
        for (RegistryObject<T> entry : register.getEntries()) assertSame(entry.get(), registry.getValue(entry.getId()), entry.getId().toString());
        return register.getEntries().size();
    }

    /** Job 1: the registry entries under their ids, the four messages, GeckoLib (ChunkLeasesTest restarts the server for the ticket callback). */
    @Test void loadingRegistersTheModsContent() {
        Host host = Host.start();
        assertEquals(5, registered(CoreParticles.PARTICLES, ForgeRegistries.PARTICLE_TYPES));
        registered(CombatSounds.SOUNDS, ForgeRegistries.SOUND_EVENTS);
        assertEquals(2, registered(CoreEntities.ENTITIES, ForgeRegistries.ENTITY_TYPES));
        // Entity types must also be found through EntityType.m_20632_ by their id string, not only
        // through the Forge registry.
        for (var type : CoreEntities.ENTITIES.getEntries()) assertSame(type.get(), EntityType.m_20632_(type.getId().toString()).orElseThrow());
        // List.copyOf keeps the map's iteration order, so the order of the four classes is
        // asserted too.
        assertEquals(List.of(EffectNetwork.Impact.class, EffectNetwork.Shot.class, EffectNetwork.Kinetic.class, EffectNetwork.Flame.class),
                List.copyOf(EffectNetwork.CHANNEL.messages().values()));
        assertTrue(GeckoLib.initialized());
        host.stop();
    }

    /** Job 2: the plume shader reaches PlumeRenderType, each particle type's provider, both renderers. */
    @Test void clientSetupRegistersShaderProvidersAndRenderers() throws ReflectiveOperationException {
        Host host = Host.start();
        // Running the render type's m_6505_ with a fresh buffer must leave the host's first loaded
        // shader current in RenderSystem.
        PlumeRenderType.INSTANCE.m_6505_(new BufferBuilder(256), Minecraft.m_91087_().m_91097_());
        assertSame(Host.shaders().get(0), RenderSystem.getShader());
        record Provider(RegistryObject<SimpleParticleType> type, Class<?> particle, PlumeParticle.Style style, int lifetime) {}
        // The style field is private, so it is read by reflection; the two types with a null style
        // skip that check.
        var style = PlumeParticle.class.getDeclaredField("style");
        style.setAccessible(true);
        for (Provider p : List.of(new Provider(CoreParticles.PLUME, PlumeParticle.class, PlumeParticle.Style.SMOKE, 60),
                new Provider(CoreParticles.FIREBALL, PlumeParticle.class, PlumeParticle.Style.FIRE, 38),
                new Provider(CoreParticles.DUST, PlumeParticle.class, PlumeParticle.Style.DUST, 40),
                new Provider(CoreParticles.FLAME_JET, FlameJetParticle.class, null, 8),
                new Provider(CoreParticles.NAPALM, NapalmParticle.class, null, 20))) {
            // The particle this call adds is taken to be the last in the engine's list, so each
            // pass checks only the one it made.
            host.clientLevel().m_6493_(p.type().get(), false, 0, 1, 0, 1, 0, 0);
            List<Particle> all = Minecraft.m_91087_().f_91061_.particles();
            Particle made = all.get(all.size() - 1);
            assertEquals(p.particle(), made.getClass(), p.type().getId().toString());
            assertEquals(p.lifetime(), made.lifetime(), p.type().getId().toString());
            if (p.style() != null) assertEquals(p.style(), style.get(made));
        }
        // Each entity type must get its own renderer class from the host's renderer map.
        assertInstanceOf(ProjectileRenderer.class, Host.renderers().get(CoreEntities.PROJECTILE.get()));
        assertInstanceOf(FieldEffects.Renderer.class, Host.renderers().get(CoreEntities.AREA.get()));
        host.stop();
    }
}
