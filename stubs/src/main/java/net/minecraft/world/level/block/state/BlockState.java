/* Stand-in for Minecraft 1.20.1's BlockState (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    /** Set once by Block when the state is registered. */
    public int id;
    private final Block block;
    private final FluidState fluid;

    public BlockState(Block block, FluidState fluid) { this.block = block; this.fluid = fluid; }

    public Block getBlock() { return block; }
    public FluidState fluid() { return fluid; }
    public int lightEmission() { return block.light(); }
    public boolean m_60795_() { return block == Blocks.AIR; }
    /** The collider in block-local coordinates: a full cube for solid blocks, otherwise empty. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.solid() ? Shapes.m_83144_() : Shapes.m_83040_(); }
    /** A full solid cube. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return block.solid(); }
    public boolean m_60710_(BlockGetter level, BlockPos pos) { return block.canSurvive(this, level, pos); }
    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) { return block.flammable(); }
    @Override public String toString() { return block + (fluid.m_76178_() ? "" : "/" + fluid); }
}
