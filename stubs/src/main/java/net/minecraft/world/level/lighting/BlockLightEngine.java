/* Stand-in for Minecraft 1.20.1's BlockLightEngine (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.lighting;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Block light: a re-check stores what the block at a position emits (no spreading). */
public class BlockLightEngine implements LayerLightEventListener {
    private final BlockGetter level;
    private final Map<Long, Integer> emitted = new HashMap<>();

    public BlockLightEngine(BlockGetter level) { this.level = level; }

    /** The target of the mod's FieldBlockLightMixin in the game; nothing applies mixins in the stand-in. */
    protected int getEmission(long pos, BlockState state) { return state.lightEmission(); }

    @Override public void m_7174_(BlockPos pos) {
        long key = pos.m_121878_();
        int light = getEmission(key, level.m_8055_(pos));
        if (light > 0) emitted.put(key, light); else emitted.remove(key);
    }
}
