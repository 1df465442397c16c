/*
 * Decides whether a living target falls inside a cylindrical area field and is reachable from its
 * center. The target's box must reach within radius horizontally and overlap a band from 0.5 below
 * to 3 above the center. It must also fail m_20069_(), pass the canHit predicate, and have an
 * unobstructed block ray from the field.
 */
package mivitec.militaryarmscore.common.combat;

import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class AreaVolume {
    public static boolean covers(ServerLevel level, Entity source, Vec3 at, double radius, LivingEntity target, Predicate<LivingEntity> canHit) {
        AABB box = target.m_20191_();
        // Closest point of the target's box to the field center on the horizontal plane
        double x = Math.max(box.f_82288_, Math.min(at.f_82479_, box.f_82291_)), z = Math.max(box.f_82290_, Math.min(at.f_82481_, box.f_82293_));
        if (Math.hypot(x - at.f_82479_, z - at.f_82481_) > radius || box.f_82292_ < at.f_82480_ - 0.5 || box.f_82289_ > at.f_82480_ + 3) return false;
        if (target.m_20069_() || !canHit.test(target)) return false;
        // The ray runs from 0.45 above the center to 0.5 above the target's position. It checks
        // collision shapes only and ignores fluids, so any block hit rejects the target.
        return level.m_45547_(new ClipContext(at.m_82520_(0, 0.45, 0), target.m_20182_().m_82520_(0, 0.5, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source)).m_6662_() == HitResult.Type.MISS;
    }
    private AreaVolume() {}
}
