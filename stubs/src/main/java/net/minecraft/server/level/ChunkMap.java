/* Stand-in for Minecraft 1.20.1's ChunkMap (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.server.level;

public class ChunkMap {
    private final DistanceManager distanceManager;

    ChunkMap(ServerChunkCache chunks) { distanceManager = new DistanceManager(chunks); }
    public DistanceManager m_143145_() { return distanceManager; }
}
