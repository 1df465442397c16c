/* Stand-in for Minecraft 1.20.1's DistanceManager (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;

/** Chunk tickets by owner; a ticket loads its chunk, a force-ticks ticket also keeps it ticking. */
public class DistanceManager {
    private final ServerChunkCache chunks;
    private final Map<Long, Set<Object>> tickets = new HashMap<>(), ticking = new HashMap<>();

    DistanceManager(ServerChunkCache chunks) { this.chunks = chunks; }

    /** False if the owner already holds that ticket. */
    public boolean addTicket(long chunk, Object owner, boolean forceTicks) {
        ChunkPos pos = new ChunkPos(chunk);
        chunks.load(pos.f_45578_, pos.f_45579_);
        return (forceTicks ? ticking : tickets).computeIfAbsent(chunk, key -> new HashSet<>()).add(owner);
    }
    /** False if the owner held no such ticket. The chunk stays loaded. */
    public boolean removeTicket(long chunk, Object owner, boolean forceTicks) {
        Map<Long, Set<Object>> map = forceTicks ? ticking : tickets;
        Set<Object> owners = map.get(chunk);
        if (owners == null || !owners.remove(owner)) return false;
        if (owners.isEmpty()) map.remove(chunk);
        return true;
    }
    public boolean hasTickets(long chunk) { return tickets.containsKey(chunk) || ticking.containsKey(chunk); }
    public boolean shouldForceTicks(long chunk) { return ticking.containsKey(chunk); }
}
