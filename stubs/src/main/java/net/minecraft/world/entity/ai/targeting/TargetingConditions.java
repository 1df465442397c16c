/* Stand-in for Minecraft 1.20.1's TargetingConditions (stubs/): only the members this mod and the host use; not the game's code. */
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    private double range = -1.0;

    private TargetingConditions() {}
    public static TargetingConditions m_148352_() { return new TargetingConditions(); }
    public TargetingConditions m_26883_(double range) { this.range = range; return this; }

    /** A living, non-spectator target other than the observer, in range and (for mobs) in sight. */
    public boolean m_26885_(LivingEntity observer, LivingEntity target) {
        if (observer == target || target == null || !target.m_6084_() || target.m_5833_()) return false;
        if (observer == null) return true;
        if (range > 0 && observer.m_20280_(target) > range * range) return false;
        return !(observer instanceof Mob mob) || mob.m_21574_().m_148306_(target);
    }
}
