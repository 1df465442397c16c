/*
 * Models a flame jet as a cone from a start point to an end point along a unit direction, widening
 * from the near width towards a tip width. trace builds one with a block raycast that shortens the
 * jet at the first obstruction. visibleTargets uses bounds() for a coarse entity query, then
 * contains() for the exact cone test, then a second raycast to drop targets behind cover.
 */
package mivitec.militaryarmscore.api.combat;

import mivitec.militaryarmscore.common.combat.FlameConeMath;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * width holds the tip width computed by trace, which is smaller than the requested far width when
 * the jet is cut short; reach keeps the requested reach.
 */
public record FlameVolume(Vec3 from, Vec3 end, Vec3 direction, double near, double width, double reach) {
    public double length() { return from.m_82554_(end); }

    /**
     * The box is padded by the larger width plus one block, so it encloses the whole cone for the
     * broad-phase entity query.
     */
    public AABB bounds() {
        return new AABB(from, end).m_82400_(Math.max(near, width) + 1.0);
    }

    /**
     * The point is turned into an offset from the start before the cone test; visibleTargets
     * passes a padding of 0 for an exact test.
     */
    public boolean contains(Vec3 point, double radiusPadding) {
        Vec3 offset = point.m_82546_(from);
        return FlameConeMath.contains(offset.f_82479_, offset.f_82480_, offset.f_82481_, direction.f_82479_,
                direction.f_82480_, direction.f_82481_, length(), near, width, radiusPadding);
    }

    public static FlameVolume trace(ServerLevel level, Entity owner, Vec3 from, Vec3 lookTarget,
                                    double reach, double near, double width) {
        // These checks keep length / reach below well defined and make the cone never narrow along
        // its length.
        if (reach <= 0 || near <= 0 || width < near || !Double.isFinite(reach)
                || !Double.isFinite(near) || !Double.isFinite(width))
            throw new IllegalArgumentException("Flame volume");

        // A unit ray, so that scaling it by reach gives a point exactly reach blocks away.
        Vec3 ray = lookTarget.m_82546_(from).m_82541_();
        Vec3 target = from.m_82549_(ray.m_82490_(reach));
        BlockHitResult block = level.m_45547_(new ClipContext(
                from, target, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, owner));
        // Stop just in front of the block that was hit
        if (block.m_6662_() != HitResult.Type.MISS)
            target = block.m_82450_().m_82546_(ray.m_82490_(0.025));

        double length = Math.max(0.0, from.m_82554_(target));
        // The cone widens towards the far width in proportion to how much of the reach is unobstructed
        double tip = near + (width - near) * Math.min(1.0, length / reach);
        // Example: near 0.5, width 2, reach 10 and a wall 5 blocks away give tip = 0.5 + 1.5 * 0.5
        // = 1.25; an unobstructed jet gets the full width 2.
        return new FlameVolume(from, target, ray, near, tip, reach);
    }

    public List<LivingEntity> visibleTargets(ServerLevel level, Entity owner,
                                             Predicate<LivingEntity> eligibility) {
        List<LivingEntity> result = new ArrayList<>();
        for (LivingEntity candidate : level.m_45976_(LivingEntity.class, bounds())) {
            if (candidate.m_5825_() || candidate.m_20072_() || !eligibility.test(candidate))
                continue;
            AABB box = candidate.m_20191_();
            // The candidate's box centre is projected onto the axis and clamped to [0, length()],
            // and that axis point is then clamped into the box, giving the box point nearest the
            // axis for the cone test and the cover raycast.
            double along = Mth.m_14008_(
                    box.m_82399_().m_82546_(from).m_82526_(direction), 0.0, length());
            Vec3 nearest = from.m_82549_(direction.m_82490_(along));
            Vec3 closest = new Vec3(
                    Mth.m_14008_(nearest.f_82479_, box.f_82288_, box.f_82291_),
                    Mth.m_14008_(nearest.f_82480_, box.f_82289_, box.f_82292_),
                    Mth.m_14008_(nearest.f_82481_, box.f_82290_, box.f_82293_));
            if (!contains(closest, 0)) continue;
            // Any block between the start and that point counts as cover and leaves the candidate
            // out.
            BlockHitResult cover = level.m_45547_(new ClipContext(
                    from, closest, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, owner));
            if (cover.m_6662_() == HitResult.Type.MISS) result.add(candidate);
        }
        return List.copyOf(result);
    }
}
