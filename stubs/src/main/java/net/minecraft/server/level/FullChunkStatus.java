/* Stand-in for Minecraft 1.20.1's FullChunkStatus (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.server.level;

/** How far a loaded chunk is along, in order. */
public enum FullChunkStatus {
    FULL, ENTITY_TICKING;
    public boolean m_287205_(FullChunkStatus other) { return ordinal() >= other.ordinal(); }
}
