/* Stand-in for Minecraft 1.20.1's ServerLevel (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

/** The server's level of one dimension; it joins its server when made. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, Terrain terrain) {
        super(dimension, server.registryAccess(), false, seed, terrain);
        this.server = server;
        server.addLevel(this);
    }

    @Override protected ChunkSource createChunkSource(Map<Long, LevelChunk> chunks) { return new ServerChunkCache(this, chunks); }
    @Override public ServerChunkCache m_7726_() { return (ServerChunkCache) super.m_7726_(); }
    public MinecraftServer m_7654_() { return server; }
    /** Chunks tickets loaded since the last tick come up, then the level ticks. */
    @Override public void tick() {
        m_7726_().f_8325_.m_143145_().tick();
        super.tick();
    }

    /** Whether the chunk is loaded with its entities. */
    public boolean m_143319_(long chunk) {
        ChunkPos pos = new ChunkPos(chunk);
        LevelChunk loaded = m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
        return loaded != null && loaded.entitiesLoaded();
    }
}
