/* Stand-in for Minecraft 1.20.1's DistanceManager (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** Chunk tickets by owner; a ticket loads its chunk, a force-ticks ticket also keeps it ticking. */
public class DistanceManager {
    private final ServerChunkCache chunks;
    private final Map<Long, Set<Object>> tickets = new HashMap<>(), ticking = new HashMap<>();

    DistanceManager(ServerChunkCache chunks) { this.chunks = chunks; }

    /** Chunks the tickets loaded: they unload with their last ticket. */
    private final Set<Long> loadedByTickets = new HashSet<>();
    /** Chunks a ticket loaded that reach ENTITY_TICKING (entities loaded) at the level's next tick. */
    private final Set<Long> pending = new HashSet<>();

    /** False if the owner already holds that ticket. */
    public boolean addTicket(long chunk, Object owner, boolean forceTicks) {
        ChunkPos pos = new ChunkPos(chunk);
        if (chunks.m_7131_(pos.f_45578_, pos.f_45579_) == null) {
            LevelChunk loaded = chunks.load(pos.f_45578_, pos.f_45579_);
            loaded.setStatus(FullChunkStatus.FULL);
            loaded.setEntitiesLoaded(false);
            loadedByTickets.add(chunk);
            pending.add(chunk);
        }
        return (forceTicks ? ticking : tickets).computeIfAbsent(chunk, key -> new HashSet<>()).add(owner);
    }
    /** False if the owner held no such ticket. A chunk a ticket loaded unloads with its last ticket. */
    public boolean removeTicket(long chunk, Object owner, boolean forceTicks) {
        Map<Long, Set<Object>> map = forceTicks ? ticking : tickets;
        Set<Object> owners = map.get(chunk);
        if (owners == null || !owners.remove(owner)) return false;
        if (owners.isEmpty()) map.remove(chunk);
        if (!hasTickets(chunk) && loadedByTickets.remove(chunk)) {
            pending.remove(chunk);
            chunks.unload(new ChunkPos(chunk).f_45578_, new ChunkPos(chunk).f_45579_);
        }
        return true;
    }
    public boolean hasTickets(long chunk) { return tickets.containsKey(chunk) || ticking.containsKey(chunk); }
    public boolean shouldForceTicks(long chunk) { return ticking.containsKey(chunk); }
    /** The level's tick: chunks loaded since the last one reach ENTITY_TICKING with their entities. */
    void tick() {
        for (long chunk : pending) {
            LevelChunk loaded = chunks.m_7131_(new ChunkPos(chunk).f_45578_, new ChunkPos(chunk).f_45579_);
            loaded.setStatus(FullChunkStatus.ENTITY_TICKING);
            loaded.setEntitiesLoaded(true);
        }
        pending.clear();
    }
}
