/*
 * Holds the deferred register of combat sound events under military_arms_core. Each constant is
 * created through sound(name), so its registry id is that string, and the SoundEvent is built only
 * when the register fires. register(bus) must run on the mod event bus before any constant's get()
 * is used. kineticImpact picks a small or large kinetic sound by radius.
 */
package mivitec.militaryarmscore.common.audio;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CombatSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "military_arms_core");
    public static final RegistryObject<SoundEvent> BULLET_IMPACT = sound("bullet_impact");
    /**
     * Several constants do not share the id they register: this one resolves to bomb_explosion.
     */
    public static final RegistryObject<SoundEvent> BOMB_BLAST = sound("bomb_explosion");
    public static final RegistryObject<SoundEvent> MISSILE_BLAST = sound("missile_explosion");
    public static final RegistryObject<SoundEvent> KINETIC_SMALL = sound("kinetic_small");
    public static final RegistryObject<SoundEvent> KINETIC_LARGE = sound("kinetic_large");
    /**
     * NAPALM_BURN plays fire_loop and FLAMETHROWER plays flame_loop, two distinct ids that are
     * easy to swap by mistake.
     */
    public static final RegistryObject<SoundEvent> NAPALM_BURN = sound("fire_loop");
    public static final RegistryObject<SoundEvent> FLAMETHROWER = sound("flame_loop");
    /**
     * ROCKET_IMPACT is registered as rocket_explosion, separate from ROCKET_LAUNCH and
     * ROCKET_LAUNCH_HEAVY.
     */
    public static final RegistryObject<SoundEvent> ROCKET_IMPACT = sound("rocket_explosion");
    public static final RegistryObject<SoundEvent> LASER_LOOP = sound("laser_loop");
    public static final RegistryObject<SoundEvent> LASER_IMPACT = sound("laser_impact");
    public static final RegistryObject<SoundEvent> LASER_HEAVY_IMPACT = sound("laser_heavy_impact");
    public static final RegistryObject<SoundEvent> AIRCRAFT_ENGINE = sound("aircraft_engine");
    public static final RegistryObject<SoundEvent> IMPACT = sound("impact");
    public static final RegistryObject<SoundEvent> PROJECTILE_WHISTLE = sound("projectile_whistle");
    public static final RegistryObject<SoundEvent> GUNFIRE = sound("gunfire");
    public static final RegistryObject<SoundEvent> BEACON_FIRE = sound("beacon_fire");
    public static final RegistryObject<SoundEvent> MISSILE_ENGINE = sound("missile_engine");
    public static final RegistryObject<SoundEvent> SMOKE_DEPLOY = sound("smoke_deploy");
    public static final RegistryObject<SoundEvent> FIRE_IGNITE = sound("fire_ignite");
    public static final RegistryObject<SoundEvent> FIRE_QUENCH = sound("fire_quench");
    public static final RegistryObject<SoundEvent> AUTO_CANNON_FIRE = sound("auto_cannon_fire");
    public static final RegistryObject<SoundEvent> CANNON_110MM_FIRE = sound("cannon_110mm_fire");
    public static final RegistryObject<SoundEvent> CANNON_120MM_FIRE = sound("cannon_120mm_fire");
    public static final RegistryObject<SoundEvent> CANNON_180MM_FIRE = sound("cannon_180mm_fire");
    public static final RegistryObject<SoundEvent> CANNON_240MM_FIRE = sound("cannon_240mm_fire");
    public static final RegistryObject<SoundEvent> ROCKET_LAUNCH = sound("rocket_launch");
    public static final RegistryObject<SoundEvent> GRENADE_PIN_PULL = sound("grenade_pin_pull");
    public static final RegistryObject<SoundEvent> CANNON_FIRE_LIGHT = sound("cannon_fire_light");
    public static final RegistryObject<SoundEvent> SCATTER_FIRE_SOFT = sound("scatter_fire_soft");
    public static final RegistryObject<SoundEvent> CANNON_FIRE_HEAVY = sound("cannon_fire_heavy");
    public static final RegistryObject<SoundEvent> CANNON_FIRE_HEAVY_ALT = sound("cannon_fire_heavy_alt");
    public static final RegistryObject<SoundEvent> ROCKET_LAUNCH_HEAVY = sound("rocket_launch_heavy");
    public static final RegistryObject<SoundEvent> KINETIC_IMPACT_LIGHT = sound("kinetic_impact_light");
    public static final RegistryObject<SoundEvent> KINETIC_IMPACT_SOFT = sound("kinetic_impact_soft");
    public static final RegistryObject<SoundEvent> KINETIC_IMPACT_HEAVY = sound("kinetic_impact_heavy");
    public static final RegistryObject<SoundEvent> KINETIC_IMPACT_HEAVY_ALT = sound("kinetic_impact_heavy_alt");
    public static final RegistryObject<SoundEvent> CANNON_BURST_FIRE = sound("cannon_burst_fire");
    public static final RegistryObject<SoundEvent> SHELL_EXPLOSION = sound("shell_explosion");

    /**
     * The supplier captures name, so the registry key and the SoundEvent's location always match,
     * and the event is built lazily during registration.
     */
    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("military_arms_core", name)));
    }
    public static void register(IEventBus bus) { SOUNDS.register(bus); }
    /**
     * Only the radius decides the result, with a strict threshold. A radius of 2.0 gives
     * KINETIC_LARGE; 1.7 exactly or NaN gives KINETIC_SMALL, because the comparison is false.
     * Calling this before registration completes makes get() fail.
     */
    public static SoundEvent kineticImpact(double radius, float gain) {
        if (radius > 1.7) return KINETIC_LARGE.get();
        return KINETIC_SMALL.get();
    }
    private CombatSounds() {}
}
