/*
 * Drives ChunkLeases through a running Host. Leases are acquired for rows of chunks, checked for
 * readiness and forcing, reshaped with retain and extend, and renewed. They are then ended by
 * release, expiry, level unload, server stop or restart. Each acquire registers reasons::add as
 * its callback, so the reasons list records every ending in order, refused requests included. Host
 * ticks advance lease ages and chunk loading, and the AfterEach stop shuts the host down after
 * every test.
 */
package mivitec.militaryarmscore.api.chunk;

import static mivitec.militaryarmscore.api.chunk.ChunkLeases.ReleaseReason.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import mivitec.militaryarmscore.MilitaryArmsCore;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class ChunkLeasesTest {
    static final ChunkLeases LEASES = ChunkLeases.forMod(MilitaryArmsCore.ID);
    /**
     * With these limits, a 5-chunk request is refused on its own size, while a 4-chunk request is
     * refused when 3 chunks are already leased, since 3 + 4 exceeds 6. So 4 caps one lease and 6
     * caps the dimension.
     */
    static final ChunkLeases.Limits LIMITS = new ChunkLeases.Limits(4, 6);
    Host host = Host.start();
    final List<ChunkLeases.ReleaseReason> reasons = new ArrayList<>();

    @AfterEach
    void stop() { host.stop(); }

    /** Chunks x0..x1 of row z = 6, far from the host's loaded chunks. */
    static Set<Long> row(int x0, int x1) {
        Set<Long> chunks = new HashSet<>();
        // z 104 lies in chunk row 6 (104 / 16 = 6.5), and x * 16 + 8 is the middle of chunk x.
        // With no width or padding, the segment covers exactly chunks x0 to x1.
        ChunkFootprint.line(chunks, new Vec3(x0 * 16 + 8, 64, 104), new Vec3(x1 * 16 + 8, 64, 104), 0, 0);
        return chunks;
    }

    boolean forced(long chunk) { return host.level().m_7726_().f_8325_.m_143145_().shouldForceTicks(chunk); }

    boolean unloaded(Set<Long> chunks) {
        // A chunk counts as unloaded when the m_7131_ lookup on the level returns null for its
        // coordinates.
        return chunks.stream().allMatch(c -> host.level().m_7726_().m_7131_(new ChunkPos(c).f_45578_, new ChunkPos(c).f_45579_) == null);
    }

    @Test
    void leaseForcesExtendsRetainsAndReleasesWithinLimits() {
        ServerLevel level = host.level();
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        assertTrue(unloaded(row(0, 5)));
        assertTrue(LEASES.acquire(level, a, row(0, 2), 40, LIMITS, reasons::add));
        // Forcing takes effect on the next tick. Right after acquire, the chunks are at FULL
        // without entities and the lease is not ready. One tick later they reach ENTITY_TICKING
        // and the age drops from 40 to 39.
        assertFalse(LEASES.ready(level, a));
        assertEquals("chunks=3 ageRemaining=40 {FULL entities=false forced=true=3}", LEASES.diagnostics(level, a));
        host.tick(1);
        assertTrue(LEASES.ready(level, a) && ChunkLeases.loaded(level, row(0, 2)));
        assertEquals("chunks=3 ageRemaining=39 {ENTITY_TICKING entities=true forced=true=3}", LEASES.diagnostics(level, a));

        // over the lease limit, then over the dimension limit: refused, nothing forced, the callback told
        assertFalse(LEASES.acquire(level, b, row(3, 7), 40, LIMITS, reasons::add));
        assertFalse(LEASES.acquire(level, b, row(3, 6), 40, LIMITS, reasons::add));
        // Refused requests still call back with RELEASED, once per refusal.
        assertEquals(List.of(RELEASED, RELEASED), reasons);
        assertTrue(unloaded(row(3, 7)) && !LEASES.exists(level, b));
        // retain forces the new chunk, then drops those not required
        assertTrue(LEASES.retain(level, a, row(1, 3), LIMITS));
        assertEquals(row(1, 3), LEASES.chunks(level, a));
        assertTrue(unloaded(row(0, 0)) && forced(ChunkPos.m_45589_(3, 6)));
        // Two more chunks would make the lease 5, over the cap of 4; one more chunk makes exactly
        // 4.
        assertFalse(LEASES.extend(level, a, row(4, 5), LIMITS));
        assertTrue(unloaded(row(4, 5)));
        assertTrue(LEASES.extend(level, a, row(4, 4), LIMITS));
        assertTrue(forced(ChunkPos.m_45589_(4, 6)));
        LEASES.renew(level, a, 100);
        // renew sets the age rather than adding to it: the lease had 39 ticks left, and the
        // diagnostics read 100, not 139.
        assertTrue(LEASES.diagnostics(level, a).contains("ageRemaining=100"));
        LEASES.release(level, a, RELEASED);
        assertEquals(3, reasons.size());
        assertTrue(unloaded(row(1, 4)));
        assertEquals("missing", LEASES.diagnostics(level, a));
    }

    @Test
    void leasesEndOnExpiryLevelUnloadAndServerStop() {
        ServerLevel level = host.level();
        LEASES.acquire(level, UUID.randomUUID(), row(0, 0), 5, LIMITS, reasons::add);
        // An age of 5 expires on the fifth tick, not the fourth.
        host.tick(4);
        assertEquals(List.of(), reasons);
        host.tick(1);
        assertEquals(List.of(EXPIRED), reasons);
        assertTrue(unloaded(row(0, 0)));
        LEASES.acquire(level, UUID.randomUUID(), row(0, 0), 50, LIMITS, reasons::add);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        LEASES.acquire(level, UUID.randomUUID(), row(1, 1), 50, LIMITS, reasons::add);
        host.stop();
        // Each kind of ending reports its own reason, and no lease survives the stop.
        assertEquals(List.of(EXPIRED, WORLD_UNLOAD, SERVER_STOP), reasons);
        assertEquals(0, LEASES.leaseCount(level));
    }

    @Test
    void restartedServerDropsTheSavedTickets() {
        LEASES.acquire(host.level(), UUID.randomUUID(), row(0, 1), 1000, LIMITS, reasons::add);
        // Tickets held by the old server are not honoured after a restart: a tick later, the
        // leased chunks are neither loaded nor forced.
        host = host.restart();
        host.tick(1);
        assertTrue(unloaded(row(0, 1)));
        assertFalse(forced(ChunkPos.m_45589_(0, 6)));
    }
}
