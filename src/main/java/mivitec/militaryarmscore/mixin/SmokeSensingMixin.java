/*
 * Adds the same smoke veto to a mob's Sensing line-of-sight check, using the mob that owns the
 * Sensing as the observer. It can only turn a result into false, never the reverse.
 */
package mivitec.militaryarmscore.mixin;

import mivitec.militaryarmscore.api.combat.SmokeVisibility;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.sensing.Sensing;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Smoke blocks line-of-sight checks that a mob makes through its
 * {@link Sensing} instance.
 */
@Mixin(Sensing.class)
public abstract class SmokeSensingMixin {

    /**
     * Shadowed final Mob field of Sensing, passed below as the observer for
     * SmokeVisibility.blocks.
     */
    @Shadow @Final private Mob f_26784_;

    /**
     * Runs at HEAD, before any of Sensing's own logic for this target.
     */
    @Inject(method = "hasLineOfSight", at = @At("HEAD"), cancellable = true)
    private void militaryarmscore$smokeSensing(final Entity target,
                                               final CallbackInfoReturnable<Boolean> cir) {
        // When smoke does not block the view, the original method proceeds unchanged.
        if (SmokeVisibility.blocks(f_26784_, target)) {
            cir.setReturnValue(false);
        }
    }
}
