/* Stand-in for Minecraft 1.20.1's LevelLightEngine (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.lighting;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LightLayer;

/** The level's light layers: the block layer, the only one the mod asks for. */
public class LevelLightEngine {
    private final BlockLightEngine block;

    public LevelLightEngine(BlockGetter level) { block = new BlockLightEngine(level); }
    public LayerLightEventListener m_75814_(LightLayer layer) { return block; }
}
