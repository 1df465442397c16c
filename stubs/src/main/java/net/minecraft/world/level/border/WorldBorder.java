/* Stand-in for Minecraft 1.20.1's WorldBorder (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/** A square border of the game's default size around the origin. */
public class WorldBorder {
    private static final double HALF_SIZE = 59_999_968 / 2.0;

    public double minX() { return -HALF_SIZE; }
    public double maxX() { return HALF_SIZE; }
    public double minZ() { return -HALF_SIZE; }
    public double maxZ() { return HALF_SIZE; }

    /** Whether the block's cell overlaps the inside of the border. */
    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > minX() && pos.m_123341_() < maxX() && pos.m_123343_() + 1 > minZ() && pos.m_123343_() < maxZ();
    }
    public boolean m_61927_(ChunkPos pos) {
        double x = pos.f_45578_ * 16.0, z = pos.f_45579_ * 16.0;
        return x + 16 > minX() && x < maxX() && z + 16 > minZ() && z < maxZ();
    }
}
