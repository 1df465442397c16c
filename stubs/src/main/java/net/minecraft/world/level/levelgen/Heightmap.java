/* Stand-in for Minecraft 1.20.1's Heightmap (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /** What counts as the top block of a column. */
    public enum Types {
        OCEAN_FLOOR(state -> state.getBlock().solid()),
        MOTION_BLOCKING(state -> state.getBlock().solid() || !state.fluid().m_76178_());
        private final Predicate<BlockState> counts;
        Types(Predicate<BlockState> counts) { this.counts = counts; }
        public boolean counts(BlockState state) { return counts.test(state); }
    }
}
