/* Stand-in for Forge 47's ForgeChunkManager (stubs/): chunks forced per mod and owner, kept for the save; not Forge's code. */
package net.minecraftforge.common.world;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.logging.LogUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public final class ForgeChunkManager {
    /** Called when a level loads, with the tickets its save holds for the mod; what it removes is not forced again. */
    @FunctionalInterface
    public interface LoadingValidationCallback { void validateTickets(ServerLevel level, TicketHelper ticketHelper); }

    /** One owner's forced chunks (ChunkPos longs): those only loaded, and those also ticked. */
    public record Tickets(Set<Long> nonTicking, Set<Long> ticking) {
        Tickets() { this(new HashSet<>(), new HashSet<>()); }
        Set<Long> of(boolean tick) { return tick ? ticking : nonTicking; }
        boolean isEmpty() { return nonTicking.isEmpty() && ticking.isEmpty(); }
    }

    public static final class TicketHelper {
        private final Map<UUID, Tickets> entityTickets;

        private TicketHelper(Map<UUID, Tickets> entityTickets) { this.entityTickets = entityTickets; }

        /** A copy, so a caller may remove while it walks it. */
        public Map<UUID, Tickets> getEntityTickets() { return Map.copyOf(entityTickets); }
        public void removeAllTickets(UUID owner) { entityTickets.remove(owner); }
    }

    private static final Map<String, LoadingValidationCallback> CALLBACKS = new ConcurrentHashMap<>();
    /** level -> mod -> owner -> tickets */
    private static final Map<ServerLevel, Map<String, Map<UUID, Tickets>>> FORCED = new WeakHashMap<>();

    public static void setForcedChunkLoadingCallback(String modId, LoadingValidationCallback callback) { CALLBACKS.put(modId, callback); }

    /**
     * Adds or removes the owner's ticket; false, forcing nothing, when the mod registered no callback: the stand-in's own
     * rule for "the mod is loaded".
     */
    public static boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (!CALLBACKS.containsKey(modId)) {
            LogUtils.getLogger().warn("Chunk not forced: mod {} registered no loading callback", modId);
            return false;
        }
        long chunk = ChunkPos.m_45589_(chunkX, chunkZ);
        synchronized (FORCED) {
            var owners = FORCED.computeIfAbsent(level, k -> new LinkedHashMap<>()).computeIfAbsent(modId, k -> new LinkedHashMap<>());
            if (add) owners.computeIfAbsent(owner, k -> new Tickets()).of(ticking).add(chunk);
            else {
                var t = owners.get(owner);
                if (t != null && t.of(ticking).remove(chunk) && t.isEmpty()) owners.remove(owner);
            }
        }
        var distance = level.m_7726_().f_8325_.m_143145_();
        if (add) distance.addTicket(chunk, new Owner(modId, owner), ticking);
        else distance.removeTicket(chunk, new Owner(modId, owner), ticking);
        return true;
    }

    /** Who holds a ticket in the level's distance manager. */
    private record Owner(String modId, UUID owner) {}

    /** The level's tickets as they go into its save. */
    public static CompoundTag save(ServerLevel level) {
        var tag = new CompoundTag();
        synchronized (FORCED) {
            int m = 0;
            for (var mod : FORCED.getOrDefault(level, Map.of()).entrySet()) {
                var modTag = new CompoundTag();
                modTag.m_128359_("Mod", mod.getKey());
                int o = 0;
                for (var owner : mod.getValue().entrySet()) {
                    var ownerTag = new CompoundTag();
                    ownerTag.m_128362_("Owner", owner.getKey());
                    for (boolean ticking : new boolean[] { false, true }) {
                        String kind = ticking ? "Ticking" : "Normal";
                        int c = 0;
                        for (long chunk : owner.getValue().of(ticking)) ownerTag.m_128356_(kind + c++, chunk);
                        ownerTag.m_128405_(kind, c);
                    }
                    modTag.m_128365_("Owner" + o++, ownerTag);
                }
                modTag.m_128405_("Owners", o);
                tag.m_128365_("Mod" + m++, modTag);
            }
            tag.m_128405_("Mods", m);
        }
        return tag;
    }

    /**
     * Restores the saved tickets of a level being loaded; each mod's registered callback first sees its own and may
     * remove them. Tickets of a mod without a callback are kept.
     */
    public static void load(ServerLevel level, CompoundTag tag) {
        Map<String, Map<UUID, Tickets>> mods = new LinkedHashMap<>();
        for (int m = 0; m < tag.m_128451_("Mods"); m++) {
            var modTag = tag.m_128469_("Mod" + m);
            var owners = mods.computeIfAbsent(modTag.m_128461_("Mod"), k -> new LinkedHashMap<>());
            for (int o = 0; o < modTag.m_128451_("Owners"); o++) {
                var ownerTag = modTag.m_128469_("Owner" + o);
                var t = owners.computeIfAbsent(ownerTag.m_128342_("Owner"), k -> new Tickets());
                for (boolean ticking : new boolean[] { false, true }) {
                    String kind = ticking ? "Ticking" : "Normal";
                    for (int c = 0; c < ownerTag.m_128451_(kind); c++) t.of(ticking).add(ownerTag.m_128454_(kind + c));
                }
            }
        }
        for (var mod : mods.entrySet()) {
            var callback = CALLBACKS.get(mod.getKey());
            if (callback != null) callback.validateTickets(level, new TicketHelper(mod.getValue()));
            mod.getValue().values().removeIf(Tickets::isEmpty);
        }
        mods.values().removeIf(Map::isEmpty);
        synchronized (FORCED) {
            FORCED.put(level, mods);
        }
        var distance = level.m_7726_().f_8325_.m_143145_();
        mods.forEach((mod, owners) -> owners.forEach((owner, t) -> {
            for (boolean ticking : new boolean[] { false, true })
                for (long chunk : t.of(ticking)) distance.addTicket(chunk, new Owner(mod, owner), ticking);
        }));
    }

    private ForgeChunkManager() {}
}
