/* Stand-in for Minecraft 1.20.1's LevelChunk (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.chunk;

import net.minecraft.server.level.FullChunkStatus;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** A loaded chunk: its status and whether its entities are loaded (blocks live in the Level). */
public class LevelChunk {
    private FullChunkStatus status = FullChunkStatus.ENTITY_TICKING;
    private boolean entitiesLoaded = true;

    public LevelChunk(Level level, ChunkPos pos) { }

    public FullChunkStatus m_287138_() { return status; }
    public void setStatus(FullChunkStatus status) { this.status = status; }
    public boolean entitiesLoaded() { return entitiesLoaded; }
    public void setEntitiesLoaded(boolean loaded) { entitiesLoaded = loaded; }
}
