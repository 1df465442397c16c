package mivitec.militaryarmscore.api.targeting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Terrain-surface projection combining a heightmap query with block collision shapes.
 */
public final class SurfaceProjection {
    private SurfaceProjection() {}

    /**
     * Finds the upper surface of the topmost collidable terrain block at a block column.
     *
     * @param level non-null world whose heightmap and block collision shapes are queried.
     * @param x finite eastward coordinate used to select the block column.
     * @param z finite southward coordinate used to select the block column.
     * @return the terrain surface's world-space Y coordinate; the level minimum when no shape is found.
     */
    public static double top(Level level, double x, double z) {
        // floor rather than a cast so negative coordinates pick the right column: x = -0.5 gives
        // -1, not 0.
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        // The heightmap type depends on f_46443_, so the two sides may report different surfaces
        // over fluids.
        int height = level.m_6924_(level.f_46443_ ? Heightmap.Types.MOTION_BLOCKING
                : Heightmap.Types.OCEAN_FLOOR, bx, bz);
        var pos = new BlockPos.MutableBlockPos(bx, height - 1, bz);
        // Scans downward and skips blocks with an empty collision shape. The shape's top is added
        // to y, so a half-height shape at y = 64 gives 64.5.
        for (int y = height - 1; y >= level.m_141937_(); y--) {
            pos.m_142448_(y);
            var shape = level.m_8055_(pos).m_60812_(level, pos);
            if (!shape.m_83281_()) return y + shape.m_83297_(Direction.Axis.Y);
        }
        // Reached only when no collidable block exists down to the level minimum.
        return level.m_141937_();
    }
}
