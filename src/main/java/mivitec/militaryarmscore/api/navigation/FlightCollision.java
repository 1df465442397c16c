/*
 * Tests whether an entity's bounding box can sweep in a straight line between two base positions.
 * The path is cut into segments of at most 2 blocks. Each segment is checked in turn against build
 * height, the world border, chunk availability, optionally water, and block collision shapes, and
 * the first failure returns false. Obstacles are inflated by the entity's half-extents, so each
 * test becomes a point-and-segment test against an expanded box.
 */
package mivitec.militaryarmscore.api.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FlightCollision {
    public static boolean clear(Entity drone, Vec3 from, Vec3 to, boolean blockWater) {
        ServerLevel level = (ServerLevel)drone.m_9236_();
        // Adding 0.06 to each half-extent leaves a small clearance. For example, width 0.6 gives a
        // horizontal radius of 0.36.
        double radius = drone.m_20205_() * 0.5 + 0.06;
        double half = drone.m_20206_() * 0.5 + 0.06;
        // Positions are treated as the entity's base. Lifting both by half the height moves the
        // tested line to the box centre, which is what the half-extent inflation assumes.
        Vec3 start = from.m_82520_(0, drone.m_20206_() * 0.5, 0);
        Vec3 end = to.m_82520_(0, drone.m_20206_() * 0.5, 0);
        // A 5-block move gives ceil(2.5) = 3 segments. A zero-length move still gets one segment,
        // so the start position is always checked.
        int steps = Math.max(1, (int)Math.ceil(start.m_82554_(end) / 2.0));
        for (int i = 0; i < steps; i++) {
            Vec3 sampleFrom = start.m_165921_(end, i / (double)steps);
            Vec3 sampleTo = start.m_165921_(end, (i + 1) / (double)steps);
            // The box spans both segment endpoints and is grown by the entity's extents, so it
            // covers every block the entity could touch along this segment.
            AABB area = new AABB(sampleFrom, sampleTo).m_82377_(radius, half, radius);
            // Both corners of the box must be inside the world border. Its vertical extent must
            // stay within the level's minimum and maximum build height.
            if (area.f_82289_ < level.m_141937_() || area.f_82292_ > level.m_151558_()
                    || !level.m_6857_().m_61937_(BlockPos.m_274561_(area.f_82288_, area.f_82289_, area.f_82290_))
                    || !level.m_6857_().m_61937_(BlockPos.m_274561_(area.f_82291_, area.f_82292_, area.f_82293_))) {
                return false;
            }
            // Dividing with floorDiv by 16 maps block coordinates to chunk coordinates correctly
            // for negatives. For example, x = -1 lands in chunk -1, not 0.
            int firstChunkX = Math.floorDiv((int)Math.floor(area.f_82288_), 16);
            int lastChunkX = Math.floorDiv((int)Math.floor(area.f_82291_), 16);
            int firstChunkZ = Math.floorDiv((int)Math.floor(area.f_82290_), 16);
            int lastChunkZ = Math.floorDiv((int)Math.floor(area.f_82293_), 16);
            for (int x = firstChunkX; x <= lastChunkX; x++) {
                for (int z = firstChunkZ; z <= lastChunkZ; z++) {
                    // A null result from the chunk source means the chunk is not available now.
                    // The path is reported blocked instead of reading blocks from it.
                    if (level.m_7726_().m_7131_(x, z) == null) {
                        return false;
                    }
                }
            }
            // The range includes both corners, so every block overlapping the inflated box is
            // visited.
            for (BlockPos pos : BlockPos.m_121976_(
                    (int)Math.floor(area.f_82288_), (int)Math.floor(area.f_82289_), (int)Math.floor(area.f_82290_),
                    (int)Math.floor(area.f_82291_), (int)Math.floor(area.f_82292_), (int)Math.floor(area.f_82293_))) {
                FluidState fluid = level.m_6425_(pos);
                if (blockWater && fluid.m_205070_(FluidTags.f_13131_)) {
                    // The water box rises only to the fluid's actual height in that block. For
                    // example, a height of 0.5 at y = 64 gives 64 to 64.5, which is then inflated
                    // like a solid box.
                    AABB water = new AABB(
                            pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                            pos.m_123341_() + 1, pos.m_123342_() + fluid.m_76155_(level, pos), pos.m_123343_() + 1
                    ).m_82377_(radius, half, radius);
                    // Any of three cases blocks the path: either endpoint inside the box, or the
                    // segment crossing it (clip returns a hit).
                    if (water.m_82390_(sampleFrom) || water.m_82390_(sampleTo) || water.m_82371_(sampleFrom, sampleTo).isPresent()) {
                        return false;
                    }
                }
            }
            // Collision shapes are queried for this entity over the segment's area. A shape can
            // hold several boxes, and each one is inflated and tested the same way as water.
            for (VoxelShape shape : level.m_186434_(drone, area)) {
                for (AABB box : shape.m_83299_()) {
                    AABB expanded = box.m_82377_(radius, half, radius);
                    if (expanded.m_82390_(sampleFrom) || expanded.m_82390_(sampleTo)
                            || expanded.m_82371_(sampleFrom, sampleTo).isPresent()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private FlightCollision() {
    }
}
