/* Stand-in for Minecraft 1.20.1's ServerChunkCache (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

/** The server level's chunks, with the tickets that keep them loaded. */
public class ServerChunkCache extends ChunkSource {
    public final ChunkMap f_8325_ = new ChunkMap(this);

    public ServerChunkCache(ServerLevel level, Map<Long, LevelChunk> chunks) { super(level, chunks); }
}
