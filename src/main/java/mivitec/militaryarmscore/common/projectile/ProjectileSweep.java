/*
 * Finds what a moving entity touches between its position and an end point, testing block
 * collision boxes and entities against the segment after inflating each by a radius. It returns
 * entity hits no farther than the nearest block contact, sorted nearest first, plus a wall point
 * refined by a block ray clip.
 */
package mivitec.militaryarmscore.common.projectile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Swept projectile contact resolver that returns every eligible entity along the movement segment. */
public final class ProjectileSweep {
    public record Hit(Entity target, Vec3 point, double distance) {}
    public record Result(List<Hit> hits, Vec3 wall) {}

    /**
     * Delegates to ProjectileUtil with the given predicate. scan does not use it.
     */
    public static HitResult simple(Entity source, Predicate<Entity> eligible) {
        return ProjectileUtil.m_278158_(source, eligible);
    }

    public static Result scan(Entity source, Vec3 end, double radius,
            Predicate<Entity> eligible, Set<UUID> already) {
        Level level = source.m_9236_();
        Vec3 from = source.m_20182_();
        double wallDistance = from.m_82554_(end);
        Vec3 wall = null;
        AABB wallBox = null;
        // The entity's box stretched over the movement and inflated by the radius bounds both the
        // block and entity queries.
        AABB sweep = source.m_20191_().m_82369_(end.m_82546_(from)).m_82400_(radius);
        for (VoxelShape shape : level.m_186434_(source, sweep)) {
            for (AABB box : shape.m_83299_()) {
                // The nearest clip wins, and at equal distance the later box replaces the earlier
                // one.
                Optional<Vec3> at = clip(box, radius, from, end);
                if (at.isPresent() && from.m_82554_(at.get()) <= wallDistance) {
                    wallDistance = from.m_82554_(at.get());
                    wall = at.get();
                    wallBox = box;
                }
            }
        }

        List<Hit> hits = new ArrayList<>();
        // Candidates must pass m_6087_(), fail m_5833_(), be absent from already and pass
        // eligible. CoreProjectile returns false from m_6087_(), so projectiles never appear here.
        for (Entity entity : level.m_6249_(source, sweep,
                candidate -> candidate.m_6087_() && !candidate.m_5833_()
                        && !already.contains(candidate.m_20148_()) && eligible.test(candidate))) {
            Optional<Vec3> at = clip(entity.m_20191_(), radius, from, end);
            // An entity at exactly the wall distance still counts as hit.
            if (at.isPresent() && from.m_82554_(at.get()) <= wallDistance) {
                hits.add(new Hit(entity, at.get(), from.m_82554_(at.get())));
            }
        }
        hits.sort(Comparator.comparingDouble(Hit::distance));
        // Casts a block ray past end by 2r + 1 (1.5 for r = 0.25). The face point is used if it
        // lies within that distance of the wall clip, otherwise the clip point clamped into the
        // winning box.
        if (wall != null) {
            Vec3 direction = end.m_82546_(from).m_82541_();
            BlockHitResult face = level.m_45547_(new ClipContext(from, end.m_82549_(direction.m_82490_(radius * 2.0 + 1.0)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source));
            Vec3 contact = new Vec3(
                    Mth.m_14008_(wall.f_82479_, wallBox.f_82288_, wallBox.f_82291_),
                    Mth.m_14008_(wall.f_82480_, wallBox.f_82289_, wallBox.f_82292_),
                    Mth.m_14008_(wall.f_82481_, wallBox.f_82290_, wallBox.f_82293_));
            wall = face.m_6662_() != HitResult.Type.MISS
                    && face.m_82450_().m_82554_(wall) <= radius * 2.0 + 1.0
                    ? face.m_82450_() : contact;
        }
        // The hit list is returned as an unmodifiable copy.
        return new Result(List.copyOf(hits), wall);
    }

    /**
     * Boxes are inflated by the radius so a thick round hits sooner. A round that starts inside
     * the inflated box clips the box itself.
     */
    private static Optional<Vec3> clip(AABB box, double radius, Vec3 from, Vec3 end) {
        // Clips the box inflated by the radius first, then the bare box only if that misses.
        return box.m_82400_(radius).m_82371_(from, end).or(() -> box.m_82371_(from, end));
    }

    private ProjectileSweep() {}
}
