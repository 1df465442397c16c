/* Stand-in for Forge 47's LivingChangeTargetEvent (stubs/): posted when a mob's target changes; cancelling keeps the old target; not Forge's code. */
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingChangeTargetEvent extends LivingEvent {
    /** MOB_TARGET: the mob's own target field. */
    public enum LivingTargetType { MOB_TARGET }

    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity newTarget, LivingTargetType targetType) {
        super(entity); this.newTarget = newTarget;
    }
    public LivingEntity getNewTarget() { return newTarget; }
}
