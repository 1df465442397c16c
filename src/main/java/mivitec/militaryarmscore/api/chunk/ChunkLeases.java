/*
 * Keeps per-mod, per-level leases of chunks force-loaded through Forge tickets owned by a UUID,
 * each with a tick deadline and a callback run when the lease ends. acquire creates a lease and
 * fills it through extend, which checks limits before placing tickets and rolls back on failure.
 * retain narrows a lease, renew moves its deadline, and the ready queries report which chunks are
 * ticking. The Lifecycle handlers release leases on expiry, level unload and server stop.
 */
package mivitec.militaryarmscore.api.chunk;

import com.mojang.logging.LogUtils;

import mivitec.militaryarmscore.MilitaryArmsCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.server.level.FullChunkStatus;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-side managed chunk loading backed by real force-load tickets. */
public final class ChunkLeases {

    /**
     * perLease caps one owner's chunks, and perDimension caps the union of all leases in one level
     * under this manager; both must be at least 1.
     */
    public record Limits(int perLease, int perDimension) {
        public Limits {
            if (perLease < 1 || perDimension < 1)
                throw new IllegalArgumentException("Positive chunk limits required");
        }
    }

    public enum ReleaseReason {
        RELEASED,
        CANCELLED,
        EXPIRED,
        WORLD_UNLOAD,
        SERVER_STOP;

        public boolean cancelled() {
            return this != RELEASED;
        }
    }

    private static final Map<String, ChunkLeases> MANAGERS = new ConcurrentHashMap<>();
    private final String modId;
    /**
     * Keyed by level identity. A level's inner map is removed once its last lease is released, so
     * a missing entry means that level has no leases.
     */
    private final Map<ServerLevel, Map<UUID, Lease>> levels = new IdentityHashMap<>();
    private boolean registered;

    private static final class Lease {
        final Set<Long> chunks = new LinkedHashSet<>();
        final Consumer<ReleaseReason> released;
        /**
         * The tick handler compares this against the level's time value, and reaching it releases
         * the lease as EXPIRED.
         */
        long deadline;

        Lease(long deadline, Consumer<ReleaseReason> released) {
            this.deadline = deadline;
            this.released = released;
        }
    }

    private ChunkLeases(String modId) {
        this.modId = modId;
    }

    /**
     * IDs with anything other than lowercase letters, digits and underscores are rejected;
     * repeated calls with one ID return the same manager.
     */
    public static ChunkLeases forMod(String modId) {
        if (modId == null || !modId.matches("[a-z0-9_]+"))
            throw new IllegalArgumentException("Invalid ticket MOD ID");
        return MANAGERS.computeIfAbsent(modId, ChunkLeases::new);
    }

    /**
     * UUID-owned tickets restored for this mod ID when a level loads are all removed, so forced
     * chunks from an earlier run are not kept. The flag together with synchronization makes a
     * second call a no-op.
     */
    public synchronized void registerTransientTickets() {
        if (registered)
            return;
        ForgeChunkManager.setForcedChunkLoadingCallback(modId, (level, tickets) -> tickets.getEntityTickets().keySet()
                .forEach(tickets::removeAllTickets));
        registered = true;
    }

    private Lease get(ServerLevel level, UUID owner) {
        return levels.getOrDefault(level, Map.of()).get(owner);
    }

    /**
     * Saturates at Long.MAX_VALUE instead of overflowing. For example, now 1000 with duration 200
     * gives 1200, while a duration near Long.MAX_VALUE gives Long.MAX_VALUE. Durations below 1
     * throw.
     */
    private static long deadline(ServerLevel level, long duration) {
        if (duration < 1)
            throw new IllegalArgumentException("Positive lease duration required");
        var now = level.m_46467_();
        return duration > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + duration;
    }

    public boolean acquire(ServerLevel level, UUID owner, Set<Long> chunks,
            long duration, Limits limits, Consumer<ReleaseReason> released) {
        Objects.requireNonNull(owner);
        Objects.requireNonNull(released);
        // An owner that already holds a lease gets true, and the new chunks, duration and callback
        // are not applied.
        if (get(level, owner) != null)
            return true;
        var lease = new Lease(deadline(level, duration), released);
        // The lease is stored before extend runs because extend looks it up. On a false result or
        // an exception, the finally block releases it with RELEASED, which still invokes the
        // callback.
        levels.computeIfAbsent(level, k -> new HashMap<>()).put(owner, lease);
        var success = false;
        try {
            success = extend(level, owner, chunks, limits);
            return success;
        } finally {
            if (!success)
                release(level, owner, ReleaseReason.RELEASED);
        }
    }

    public boolean extend(ServerLevel level, UUID owner, Set<Long> required, Limits limits) {
        var lease = get(level, owner);
        if (lease == null)
            return false;
        // Limits are checked on the union of held and required chunks. perDimension also counts
        // every other lease's chunks in this level, with a chunk shared between leases counted
        // once.
        var desired = new HashSet<>(lease.chunks);
        desired.addAll(required);
        if (desired.size() > limits.perLease())
            return false;
        var total = new HashSet<Long>();
        for (var otherLease : levels.get(level).values())
            total.addAll(otherLease.chunks);
        total.addAll(desired);
        if (total.size() > limits.perDimension())
            return false;
        // Every required chunk must pass the level's check before any ticket is placed, so a
        // rejected chunk leaves nothing to undo.
        for (long key : required)
            if (!level.m_6857_().m_61927_(new ChunkPos(key)))
                return false;
        var added = new ArrayList<Long>();
        try {
            for (long key : required) {
                // Chunks the lease already holds are skipped, so only new tickets are placed, and
                // only those can be undone below.
                if (lease.chunks.contains(key))
                    continue;
                ChunkPos pos = new ChunkPos(key);
                if (!ForgeChunkManager.forceChunk(level, modId, owner, pos.f_45578_, pos.f_45579_, true, true))
                    return false;
                lease.chunks.add(key);
                added.add(key);
            }
            return true;
        } finally {
            // After a false return or an exception, the lease is missing some required chunk. The
            // tickets this call added are then removed, and the lease keeps what it held before.
            if (!lease.chunks.containsAll(required)) {
                for (long key : added) {
                    unforce(level, owner, key);
                    lease.chunks.remove(key);
                }
            }
        }
    }

    /**
     * The deadline is recomputed from the current time rather than added to. A missing lease is
     * ignored, while a duration below 1 throws.
     */
    public void renew(ServerLevel level, UUID ownerId, long duration) {
        var lease = get(level, ownerId);
        if (lease != null)
            lease.deadline = deadline(level, duration);
    }

    private static boolean ticking(ServerLevel level, long key) {
        ChunkPos pos = new ChunkPos(key);
        var chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
        // All four checks must pass: the chunk is present, its status call accepts ENTITY_TICKING,
        // the level's per-key check holds, and the ticket manager reports that it should force
        // ticks.
        return chunk != null && chunk.m_287138_().m_287205_(FullChunkStatus.ENTITY_TICKING) && level.m_143319_(key)
                && level.m_7726_().f_8325_.m_143145_().shouldForceTicks(key);
    }

    public boolean ready(ServerLevel level, UUID ownerId) {
        var lease = get(level, ownerId);
        // A lease with no chunks counts as ready, since allMatch on an empty stream is true.
        return lease != null && lease.chunks.stream().allMatch(key -> ticking(level, key));
    }

    public boolean ready(ServerLevel level, UUID ownerId, Set<Long> required) {
        var lease = get(level, ownerId);
        return lease != null && lease.chunks.containsAll(required)
                && required.stream().allMatch(key -> ticking(level, key));
    }

    public int readyCount(ServerLevel level, UUID ownerId) {
        var lease = get(level, ownerId);
        return lease == null ? 0 : (int) lease.chunks.stream().filter(key -> ticking(level, key)).count();
    }

    /**
     * Needs only that the chunk is present and the level's per-key check holds; ticket state is
     * not checked. An empty set returns true.
     */
    public static boolean loaded(ServerLevel level, Set<Long> chunks) {
        for (long key : chunks) {
            ChunkPos pos = new ChunkPos(key);
            if (level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_) == null || !level.m_143319_(key))
                return false;
        }
        return true;
    }

    public boolean contains(ServerLevel level, UUID ownerId, long key) {
        var lease = get(level, ownerId);
        return lease != null && lease.chunks.contains(key);
    }

    public boolean containsAll(ServerLevel level, UUID ownerId, Set<Long> keys) {
        var lease = get(level, ownerId);
        return lease != null && lease.chunks.containsAll(keys);
    }

    public boolean exists(ServerLevel level, UUID ownerId) {
        return get(level, ownerId) != null;
    }

    public Set<Long> chunks(ServerLevel level, UUID ownerId) {
        var lease = get(level, ownerId);
        return lease == null ? Set.of() : Set.copyOf(lease.chunks);
    }

    public int leaseCount(ServerLevel level) {
        return levels.getOrDefault(level, Map.of()).size();
    }

    /**
     * Because extend runs first, the limits apply to old and required chunks together. For
     * example, with A,B held and perLease 2, retaining B,C fails because A,B,C is 3, even though
     * only 2 would remain.
     */
    public boolean retain(ServerLevel level, UUID ownerId,
            Set<Long> required, Limits limits) {
        if (!extend(level, ownerId, required, limits))
            return false;
        var lease = get(level, ownerId);
        for (long key : List.copyOf(lease.chunks))
            if (!required.contains(key)) {
                unforce(level, ownerId, key);
                lease.chunks.remove(key);
            }
        return true;
    }

    private void unforce(ServerLevel level, UUID ownerId, long key) {
        ChunkPos pos = new ChunkPos(key);
        ForgeChunkManager.forceChunk(level, modId, ownerId, pos.f_45578_, pos.f_45579_, false, true);
    }

    public void release(ServerLevel level, UUID ownerId, ReleaseReason reason) {
        var owned = levels.get(level);
        if (owned == null)
            return;
        // The lease is removed before its tickets are dropped and its callback runs, so a callback
        // that releases the same owner again finds nothing.
        var lease = owned.remove(ownerId);
        if (lease == null)
            return;
        for (long key : lease.chunks)
            unforce(level, ownerId, key);
        if (owned.isEmpty())
            levels.remove(level);
        // Callback exceptions are logged rather than rethrown, so one failing callback does not
        // stop clear or the tick handler from releasing the remaining leases.
        try {
            lease.released.accept(reason);
        } catch (RuntimeException exception) {
            LogUtils.getLogger().error("Chunk lease release callback failed: {} {}", modId, ownerId, exception);
        }
    }

    public String diagnostics(ServerLevel level, UUID ownerId) {
        var lease = get(level, ownerId);
        if (lease == null)
            return "missing";
        // Groups chunks by their state string, so each distinct state appears once with a count,
        // in sorted order.
        var counts = new TreeMap<String, Integer>();
        for (long key : lease.chunks) {
            ChunkPos pos = new ChunkPos(key);
            var chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
            var state = (chunk == null ? "unloaded" : chunk.m_287138_().toString())
                    + " entities=" + level.m_143319_(key)
                    + " forced=" + level.m_7726_().f_8325_.m_143145_().shouldForceTicks(key);
            counts.merge(state, 1, Integer::sum);
        }
        return "chunks=" + lease.chunks.size() + " ageRemaining=" + (lease.deadline - level.m_46467_()) + " " + counts;
    }

    private void clear(ServerLevel level, ReleaseReason reason) {
        // Copies the owner IDs because release removes entries and may drop the level's map.
        for (var owner : List.copyOf(levels.getOrDefault(level, Map.of()).keySet()))
            release(level, owner, reason);
    }

    @Mod.EventBusSubscriber(modid = MilitaryArmsCore.ID)
    public static final class Lifecycle {

        private Lifecycle() {
        }

        @SubscribeEvent
        public static void tick(TickEvent.LevelTickEvent event) {
            // Runs in the END phase of each server level's tick; client levels are skipped.
            if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level))
                return;
            for (var manager : MANAGERS.values())
                for (var entry : List.copyOf(manager.levels.getOrDefault(level, Map.of()).entrySet()))
                    if (level.m_46467_() >= entry.getValue().deadline)
                        manager.release(level, entry.getKey(), ReleaseReason.EXPIRED);
        }

        @SubscribeEvent
        public static void unload(LevelEvent.Unload event) {
            if (!(event.getLevel() instanceof ServerLevel level))
                return;
            for (var manager : MANAGERS.values())
                manager.clear(level, ReleaseReason.WORLD_UNLOAD);
        }

        @SubscribeEvent
        public static void stopping(ServerStoppingEvent event) {
            for (var manager : MANAGERS.values())
                for (var level : List.copyOf(manager.levels.keySet()))
                    manager.clear(level, ReleaseReason.SERVER_STOP);
        }
    }
}
