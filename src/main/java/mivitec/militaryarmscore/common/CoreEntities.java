/*
 * Declares the deferred entity-type register for the projectile and the area field. Both types are
 * built in MobCategory.MISC from their class constructors. register(bus) must be called with the
 * mod event bus so the entries exist before anything calls PROJECTILE.get() or AREA.get().
 */
package mivitec.militaryarmscore.common;

import mivitec.militaryarmscore.common.projectile.CoreAreaField;
import mivitec.militaryarmscore.common.projectile.CoreProjectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CoreEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "military_arms_core");
    /**
     * The two builders differ only in their numeric arguments: 0.15/0.15, 192 and 1 for
     * projectiles; 0.5/0.1, 64 and 40 for area fields.
     */
    public static final RegistryObject<EntityType<CoreProjectile>> PROJECTILE = ENTITIES.register("projectile", () -> EntityType.Builder.<CoreProjectile>m_20704_(CoreProjectile::new, MobCategory.MISC).m_20699_(0.15F, 0.15F).m_20702_(192).m_20717_(1).m_20712_("military_arms_core:projectile"));
    public static final RegistryObject<EntityType<CoreAreaField>> AREA = ENTITIES.register("area_field", () -> EntityType.Builder.<CoreAreaField>m_20704_(CoreAreaField::new, MobCategory.MISC).m_20699_(0.5F, 0.1F).m_20702_(64).m_20717_(40).m_20712_("military_arms_core:area_field"));
    public static void register(IEventBus bus) { ENTITIES.register(bus); }
    private CoreEntities() {}
}
