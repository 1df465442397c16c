/* Stand-in for Minecraft 1.20.1's BaseFireBlock (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Fire: lasts on solid ground or next to something flammable. */
public class BaseFireBlock extends Block {
    public BaseFireBlock(String name, int light) { super(name, false, false, light); }

    public static BlockState m_49245_(BlockGetter level, BlockPos pos) { return Blocks.FIRE.defaultState(); }

    @Override public boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        if (level.m_8055_(below).m_60804_(level, below)) return true;
        for (Direction side : Direction.values()) {
            BlockPos next = pos.m_121945_(side);
            if (level.m_8055_(next).isFlammable(level, next, side.m_122424_())) return true;
        }
        return false;
    }
}
