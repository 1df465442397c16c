package mivitec.militaryarmscore.mixin;

import mivitec.militaryarmscore.client.effect.FieldLighting;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.BlockLightEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Raises a block's light emission to the field light level at that position
 * whenever the field is brighter than the block's own emission.
 */
@Mixin(BlockLightEngine.class)
public abstract class FieldBlockLightMixin {

    /**
     * At RETURN the block's own emission is already computed, so the field can only raise it,
     * never lower it.
     */
    @Inject(method = "getEmission", at = @At("RETURN"), cancellable = true)
    private void militaryarmscore$fieldEmission(final long pos, final BlockState state,
                                                final CallbackInfoReturnable<Integer> cir) {
        final int field = FieldLighting.emission(this, pos);
        // Example: block emits 3 and field gives 10, result 10; field gives 2, result stays 3.
        if (field > cir.getReturnValue()) cir.setReturnValue(field);
    }
}
