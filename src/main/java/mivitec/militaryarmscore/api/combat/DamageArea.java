/*
 * Contract for a persistent field that deals pulsed damage to the living entities it covers, with
 * an owner, a damage source and optional ignition whose burn time defaults to zero seconds.
 */
package mivitec.militaryarmscore.api.combat;

import mivitec.militaryarmscore.api.effect.PersistentField;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public interface DamageArea extends PersistentField {
    boolean activeForDamage();
    double damagePerPulse();
    int damageInterval();
    boolean covers(LivingEntity target);
    DamageSource damageSource();
    UUID ownerId();
    boolean ignitionEnabled();
    default int entityBurnSeconds() { return 0; }
}
