/* Stand-in for Minecraft 1.20.1's BlockParticleOption (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/** A particle showing a block state. */
public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; }

    @Override public ParticleType<BlockParticleOption> m_6012_() { return type; }
}
