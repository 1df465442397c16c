/* Stand-in for Minecraft 1.20.1's PathNavigation (stubs/): a straight walk that can stop, not the game's path finder or code. */
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob f_26494_;
    private Vec3 goal;
    private double speed;

    public PathNavigation(Mob mob) { this.f_26494_ = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) {
        goal = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }
    public boolean m_5624_(Entity target, double speed) { return m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speed); }
    public boolean m_26571_() { return goal == null; }
    public void m_26573_() { goal = null; }
    /** Steers the mob's horizontal motion toward the goal; done within half a block. */
    public void m_7638_() {
        if (goal == null) return;
        Vec3 to = new Vec3(goal.f_82479_ - f_26494_.m_20185_(), 0, goal.f_82481_ - f_26494_.m_20189_());
        if (to.m_82553_() < 0.5) { m_26573_(); return; }
        Vec3 step = to.m_82541_().m_82490_(0.25 * speed);
        f_26494_.m_20334_(step.f_82479_, f_26494_.m_20184_().f_82480_, step.f_82481_);
    }
}
