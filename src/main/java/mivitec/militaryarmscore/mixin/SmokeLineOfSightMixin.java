/*
 * Injects into LivingEntity's own line-of-sight test so smoke can veto it. The hook can only force
 * a false result; otherwise the method's original result stands.
 */
package mivitec.militaryarmscore.mixin;

import mivitec.militaryarmscore.api.combat.SmokeVisibility;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Smoke blocks {@code LivingEntity.hasLineOfSight}: when
 * {@link SmokeVisibility#blocks} reports the view as obscured, the check
 * fails.
 */
@Mixin(LivingEntity.class)
public abstract class SmokeLineOfSightMixin {

    /**
     * At HEAD and cancellable, the smoke check decides before any vanilla work runs.
     */
    @Inject(method = "hasLineOfSight", at = @At("HEAD"), cancellable = true)
    private void militaryarmscore$smokeLineOfSight(final Entity target,
                                                   final CallbackInfoReturnable<Boolean> cir) {
        // Casting through Object lets the mixin class pass its runtime LivingEntity instance.
        if (SmokeVisibility.blocks((LivingEntity) (Object) this, target)) {
            // Setting the return value cancels the method, skipping the vanilla ray check.
            cir.setReturnValue(false);
        }
    }
}
