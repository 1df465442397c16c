/* Stand-in for Minecraft 1.20.1's LayerLightEventListener (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

public interface LayerLightEventListener {
    /** Re-checks the light at pos. */
    void m_7174_(BlockPos pos);
}
