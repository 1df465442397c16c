package mivitec.militaryarmscore.api.targeting;

import mivitec.militaryarmscore.common.math.Numbers;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Stateless line traces for target designation. */
public final class TargetTrace {
    /**
     * Codes stored in Hit.type; hit() treats everything except NONE as a hit.
     */
    public static final int NONE = 0, BLOCK = 1, ENTITY = 2;
    /** Immutable designation result. */
    public record Hit(Vec3 point, int type, int entityId, String name) {
        public boolean hit() { return type != NONE; }
    }

    /** @return a designator ray from a living entity's eye position and view direction.
     * @throws IllegalArgumentException for the conditions validated by {@link #trace}. */
    public static Hit designate(LivingEntity user, double range, double margin, Predicate<Entity> eligible) {
        return trace(user.m_9236_(), user, user.m_146892_(), user.m_20154_(), range, margin, eligible);
    }

    /**
     * Traces to the nearest clipped block or eligible entity.
     *
     * @param source entity used as the clip owner and excluded from entity candidates.
     * @param eligible non-null predicate for candidate targets.
     * @throws IllegalArgumentException if range or margin is non-positive/negative or not finite, or
     *         any ray coordinate is not finite.
     * @return block, entity, or miss result.
     */
    public static Hit trace(Level level, Entity source, Vec3 start, Vec3 direction, double range, double margin,
            Predicate<Entity> eligible) {
        if (range <= 0.0D || margin < 0.0D || !Numbers.finite(range, margin, start.f_82479_, start.f_82480_)
                || !Numbers.finite(start.f_82481_, direction.f_82479_, direction.f_82480_, direction.f_82481_)) {
            throw new IllegalArgumentException("Invalid targeting ray");
        }
        // The direction is normalised, so range is in blocks whatever the input length.
        Vec3 end = start.m_82549_(direction.m_82541_().m_82490_(range));
        var blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, source));
        // On a miss this is the ray end, so entities are searched along the full range. Distances
        // below are squared and compared only with each other.
        Vec3 best = blockHit.m_82450_();
        int type = blockHit.m_6662_() == HitResult.Type.MISS ? NONE : BLOCK;
        int id = -1;
        String name = "";
        double distance = start.m_82557_(best);
        // The search box grows by at least 1 block, but candidates are then tested against their
        // own box grown by margin only.
        var box = new AABB(start, end).m_82400_(Math.max(1.0D, margin));
        for (Entity entity : level.m_6249_(source, box,
                e -> e.m_6087_() && !e.m_5833_() && eligible.test(e))) {
            var hit = entity.m_20191_().m_82400_(margin).m_82371_(start, end);
            // The strict comparison keeps the block, or the earlier entity, on an exact tie.
            if (hit.isPresent() && start.m_82557_(hit.get()) < distance) {
                best = hit.get(); distance = start.m_82557_(best); type = ENTITY;
                id = entity.m_19879_(); name = entity.m_7755_().getString();
            }
        }
        // A miss returns the ray end with id -1 and an empty name.
        return new Hit(best, type, id, name);
    }

    /** Tests whether the user's eye or view ray lies in the hit entity's box, shrunk about its center to {@code scale}. */
    public static boolean frameAligned(LivingEntity user, Hit hit, double range, double margin, double scale) {
        if (margin < 0.0D || scale <= 0.0D || scale > 1.0D
                || !Double.isFinite(margin) || !Double.isFinite(scale) || !Double.isFinite(range) || range <= 0.0D) {
            throw new IllegalArgumentException("Invalid target frame");
        }
        if (hit.type() != ENTITY) return false;
        // An entity that has since left the user's level reads as not aligned.
        var entity = user.m_9236_().m_6815_(hit.entityId());
        if (entity == null) return false;
        var box = entity.m_20191_().m_82400_(margin);
        // Each side shrinks by inset times the size, so scale 0.6 leaves a 2-block width at 1.2.
        double inset = (1 - scale) / 2;
        box = box.m_165897_(box.m_82362_() * inset, box.m_82376_() * inset, box.m_82385_() * inset);
        Vec3 start = user.m_146892_(), end = start.m_82549_(user.m_20154_().m_82490_(range));
        // The eye-inside test is kept because a ray starting inside the box may report no clip
        // point.
        return box.m_82390_(start) || box.m_82371_(start, end).isPresent();
    }

    /** @return whether the XZ point is inside a loaded chunk. */
    public static boolean loaded(Level level, Vec3 point) {
        return point != null && Numbers.finite(point.f_82479_, point.f_82480_, point.f_82481_)
                && loaded(level, (int) Math.floor(point.f_82479_), (int) Math.floor(point.f_82481_));
    }

    /** @return whether a loaded chunk contains the block column. */
    public static boolean loaded(Level level, int blockX, int blockZ) {
        // The arithmetic shift floors to chunk coordinates: block -1 is chunk -1, block 16 is
        // chunk 1.
        return level != null && level.m_7726_().m_5563_(blockX >> 4, blockZ >> 4);
    }
    private TargetTrace() {}
}
