/* Stand-in for Minecraft 1.20.1's WorldBorder (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/** A square border of the game's default size around the origin. */
public class WorldBorder {
    private double centerX, centerZ, size = 59_999_968;

    public double minX() { return centerX - size / 2; }
    public double maxX() { return centerX + size / 2; }
    public double minZ() { return centerZ - size / 2; }
    public double maxZ() { return centerZ + size / 2; }

    /** Whether the block's cell overlaps the inside of the border. */
    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > minX() && pos.m_123341_() < maxX() && pos.m_123343_() + 1 > minZ() && pos.m_123343_() < maxZ();
    }
    public boolean m_61927_(ChunkPos pos) {
        double x = pos.f_45578_ * 16.0, z = pos.f_45579_ * 16.0;
        return x + 16 > minX() && x < maxX() && z + 16 > minZ() && z < maxZ();
    }
}
