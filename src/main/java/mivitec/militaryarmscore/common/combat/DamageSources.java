/*
 * Builds DamageSource instances for the mod's kinetic, flame and laser damage types through one
 * private lookup. The factories differ only by the path under the military_arms_core namespace, so
 * each path needs a matching damage type registered under that key.
 */
package mivitec.militaryarmscore.common.combat;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

/** Damage sources backed by this mod's registered damage types. */
public final class DamageSources {
    public static DamageSource kinetic(ServerLevel level, Entity direct, UUID owner) {
        return of(level, direct, owner, "kinetic");
    }

    public static DamageSource flame(ServerLevel level, Entity direct, UUID owner) {
        return of(level, direct, owner, "flame");
    }

    public static DamageSource laser(ServerLevel level, Entity direct, UUID owner) {
        return of(level, direct, owner, "laser");
    }

    private static DamageSource of(ServerLevel level, Entity direct, UUID owner, String path) {
        // The damage type is found in the level's damage-type registry by a resource key built
        // from the mod namespace and the path.
        Holder.Reference<DamageType> type = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(ResourceKey.m_135785_(Registries.f_268580_,
                        new ResourceLocation("military_arms_core", path)));
        // The owner UUID is resolved to an entity through this level only when it is non-null; a
        // null owner gives a source with no causing entity.
        return new DamageSource(type, direct, owner == null ? null : level.m_8791_(owner));
    }

    private DamageSources() {}
}
