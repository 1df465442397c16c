/* Stand-in for Minecraft 1.20.1's BlockLightEngine (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Block light: a re-check reads what the block at a position emits; nothing spreads or is stored. */
public class BlockLightEngine implements LayerLightEventListener {
    private final BlockGetter level;

    public BlockLightEngine(BlockGetter level) { this.level = level; }

    /** The target of the mod's FieldBlockLightMixin in the game; nothing applies mixins in the stand-in. */
    protected int getEmission(long pos, BlockState state) { return state.lightEmission(); }

    @Override public void m_7174_(BlockPos pos) {
        getEmission(pos.m_121878_(), level.m_8055_(pos));
    }
}
