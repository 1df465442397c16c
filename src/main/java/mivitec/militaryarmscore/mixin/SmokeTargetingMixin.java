/*
 * Makes TargetingConditions.test fail whenever smoke obscures the observer's view of the target.
 * The hook only ever forces a false result and leaves the pair to the normal conditions otherwise.
 */
package mivitec.militaryarmscore.mixin;

import mivitec.militaryarmscore.api.combat.SmokeVisibility;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Smoke blocks targeting: {@code TargetingConditions.test} fails for an
 * observer/target pair whose view {@link SmokeVisibility} reports as obscured.
 */
@Mixin(TargetingConditions.class)
public abstract class SmokeTargetingMixin {

    /**
     * Observer and target come straight from test's arguments, so unlike the LivingEntity hook no
     * cast of this is needed.
     */
    @Inject(method = "test", at = @At("HEAD"), cancellable = true)
    private void militaryarmscore$smokeTargeting(final LivingEntity observer,
                                                 final LivingEntity target,
                                                 final CallbackInfoReturnable<Boolean> cir) {
        // This is checked first, so the method's remaining checks are never evaluated for an
        // obscured pair.
        if (SmokeVisibility.blocks(observer, target)) {
            // Setting false cancels test outright.
            cir.setReturnValue(false);
        }
    }
}
