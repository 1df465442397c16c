/* Stand-in for Minecraft 1.20.1's ProjectileUtil (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /**
     * What the entity meets over its next move (position to position + motion): the nearest entity the filter
     * accepts whose box (grown by 0.3) the segment crosses before any block collider, else the block hit or miss.
     */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.m_9236_();
        Vec3 from = projectile.m_20182_(), motion = projectile.m_20184_(), to = from.m_82549_(motion);
        HitResult block = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (block.m_6662_() != HitResult.Type.MISS) to = block.m_82450_();
        AABB sweep = projectile.m_20191_().m_82369_(motion).m_82400_(1.0);
        Entity nearest = null;
        Vec3 at = null;
        double best = Double.MAX_VALUE;
        for (Entity candidate : level.m_6249_(projectile, sweep, filter)) {
            Optional<Vec3> clip = candidate.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (clip.isPresent() && from.m_82557_(clip.get()) < best) {
                best = from.m_82557_(clip.get()); nearest = candidate; at = clip.get();
            }
        }
        return nearest == null ? block : new EntityHitResult(nearest, at);
    }

    private ProjectileUtil() {}
}
