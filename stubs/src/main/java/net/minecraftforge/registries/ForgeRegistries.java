/* Stand-in for Forge 47's ForgeRegistries (stubs/): only the registries this mod uses; not Forge's code. */
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;

public final class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(new ResourceLocation("minecraft", "sound_event"));
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>(new ResourceLocation("minecraft", "particle_type"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(new ResourceLocation("minecraft", "entity_type"));

    /** In the order the loader fires their register events. */
    public static List<IForgeRegistry<?>> all() { return List.of(SOUND_EVENTS, PARTICLE_TYPES, ENTITY_TYPES); }
    private ForgeRegistries() {}
}
