/* Stand-in for Forge 47's BlockSnapshot (stubs/): the block state at a position, to be put back; not Forge's code. */
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState replaced;

    private BlockSnapshot(ResourceKey<Level> dim, Level level, BlockPos pos, BlockState replaced) {
        this.level = level; this.pos = pos; this.replaced = replaced;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, Level level, BlockPos pos) {
        return new BlockSnapshot(dim, level, pos, level.m_8055_(pos));
    }

    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getCurrentBlock() { return level.m_8055_(pos); }

    /**
     * Puts the snapshot's state back. Without force only when the position still holds the same block (another state of
     * it); notifyNeighbors is not told apart here: the level's plain set is used.
     */
    public boolean restore(boolean force, boolean notifyNeighbors) {
        if (!force && getCurrentBlock().getBlock() != replaced.getBlock()) return false;
        level.m_46597_(pos, replaced);
        return true;
    }
}
