/*
 * Declares the mod's particle types in a Forge deferred register under the military_arms_core
 * namespace. Each field is a handle that resolves only after register has attached the register to
 * the mod event bus.
 */
package mivitec.militaryarmscore.common.effect;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Custom particle types for impacts and flames. */
public final class CoreParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(
            ForgeRegistries.PARTICLE_TYPES, "military_arms_core");

    /**
     * The registry ids differ from the field names, for example PLUME is impact_smoke. Resource
     * files use the id string.
     */
    public static final RegistryObject<SimpleParticleType> PLUME = type("impact_smoke");
    public static final RegistryObject<SimpleParticleType> FIREBALL = type("impact_fireball");
    public static final RegistryObject<SimpleParticleType> DUST = type("impact_dust");
    public static final RegistryObject<SimpleParticleType> NAPALM = type("napalm_flame");
    public static final RegistryObject<SimpleParticleType> FLAME_JET = type("flame_jet");

    private static RegistryObject<SimpleParticleType> type(String name) {
        // Passing false leaves these particles subject to the client's particle limiting.
        return PARTICLES.register(name, () -> new SimpleParticleType(false));
    }

    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }

    private CoreParticles() {
    }
}
