/* Stand-in for Minecraft 1.20.1's ChunkSource (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** The level's loaded chunks by packed position. */
public class ChunkSource {
    protected final Level level;
    private final Map<Long, LevelChunk> chunks;

    public ChunkSource(Level level, Map<Long, LevelChunk> chunks) { this.level = level; this.chunks = chunks; }

    public boolean m_5563_(int x, int z) { return chunks.containsKey(ChunkPos.m_45589_(x, z)); }
    /** The loaded chunk, or null. */
    public LevelChunk m_7131_(int x, int z) { return chunks.get(ChunkPos.m_45589_(x, z)); }
    /** Loads the chunk if it is not loaded yet. */
    public LevelChunk load(int x, int z) { return chunks.computeIfAbsent(ChunkPos.m_45589_(x, z), key -> new LevelChunk(level, new ChunkPos(x, z))); }
    public LevelChunk unload(int x, int z) { return chunks.remove(ChunkPos.m_45589_(x, z)); }
}
