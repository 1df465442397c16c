/*
 * Checks a burn duration against the range 0 to MAX_SECONDS, then sets an entity burning for that
 * long unless one of several guard conditions on the entity says to skip it.
 */
package mivitec.militaryarmscore.api.combat;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class EntityIgnition {
    public static final int MAX_SECONDS = 3600;

    /**
     * Negative values and values above MAX_SECONDS throw, so 3600 passes and 3601 fails; apply
     * calls this first, so a bad value throws even when the target would be skipped anyway.
     */
    public static void validateSeconds(int seconds) {
        if (seconds < 0 || seconds > MAX_SECONDS)
            throw new IllegalArgumentException("burn_seconds must be 0..3600 seconds");
    }

    public static void apply(Entity target, int seconds) {
        validateSeconds(seconds);
        // Zero seconds passes validation but ignites nothing.
        if (seconds == 0 || target.m_9236_().f_46443_ || !target.m_6084_() || target.m_5825_()
                || target.m_6673_(target.m_269291_().m_269549_()))
            return;
        if (target instanceof LivingEntity living && living.m_21023_(MobEffects.f_19607_))
            return;
        if (target.m_20071_() || target.f_146808_ || target.f_146809_)
            return;
        target.m_20254_(seconds);
    }

    private EntityIgnition() { }
}
