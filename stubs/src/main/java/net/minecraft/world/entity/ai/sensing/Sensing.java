/* Stand-in for Minecraft 1.20.1's Sensing (stubs/): only the members this mod and the host use; not the game's code. */
package net.minecraft.world.entity.ai.sensing;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** A mob's line-of-sight answers, cached until the next tick. */
public class Sensing {
    private final Mob f_26784_;
    private final Set<Integer> seen = new HashSet<>(), unseen = new HashSet<>();

    public Sensing(Mob mob) { this.f_26784_ = mob; }

    public void m_26789_() { seen.clear(); unseen.clear(); }

    public boolean m_148306_(Entity target) {
        int id = target.m_19879_();
        if (seen.contains(id)) return true;
        if (unseen.contains(id)) return false;
        boolean visible = f_26784_.m_142582_(target);
        (visible ? seen : unseen).add(id);
        return visible;
    }
}
