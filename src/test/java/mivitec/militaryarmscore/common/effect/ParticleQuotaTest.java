/*
 * Checks ParticleQuota, a budget in which each call passes a tick and a limit. Plain takes stop
 * short of reserved slots. Secondary takes get a quarter of the limit and also respect
 * reservations. takeReserved draws only on a reservation, and takePreferred tries the reservation
 * first. used, peak, total and denied span ticks until reset().
 */
package mivitec.militaryarmscore.common.effect;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ParticleQuotaTest {
    /**
     * Calls s as many times as tries and returns how many calls gave true.
     */
    static int count(java.util.function.BooleanSupplier s, int tries) {
        int n = 0;
        for (int i = 0; i < tries; i++) if (s.getAsBoolean()) n++;
        return n;
    }

    @Test
    void reservedSlotsAreKeptFromPlainAndSecondaryTakes() {
        ParticleQuota q = new ParticleQuota();
        q.reserve(1, 100, 10);
        // A limit of 100 with 10 reserved leaves 90 plain takes; the other 5 are denied.
        assertEquals(90, count(() -> q.take(1, 100), 95));
        assertEquals(0, count(() -> q.takeSecondary(1, 100), 3));
        assertEquals(10, count(() -> q.takeReserved(1, 100), 12));
        assertEquals(100, q.used());
        // Denied is 5 plain, 3 secondary and 2 reserved failures: 10.
        assertEquals(10, q.denied());
        // Tick 2 starts afresh, and a quarter of 100 gives 25.
        assertEquals(25, count(() -> q.takeSecondary(2, 100), 30));
        // A quarter of 3 rounds down to 0.
        assertEquals(0, count(() -> q.takeSecondary(3, 3), 2));
        q.reserve(4, 8, 7);
        // A limit of 8 with 7 reserved leaves 1 plain slot, below the quarter of 2.
        assertEquals(1, count(() -> q.takeSecondary(4, 8), 3));
    }

    @Test
    void reservationReplacesIsCappedAndReleases() {
        ParticleQuota q = new ParticleQuota();
        count(() -> q.take(1, 10), 6);
        q.reserve(1, 10, 20); // capped to the 4 left
        assertEquals(4, count(() -> q.takeReserved(1, 20), 6));
        q.reserve(1, 20, 5);
        q.reserve(1, 20, 2); // replaces the 5
        // At limit 20 with 10 already used, the 2-slot reservation leaves 20 - 10 - 2 = 8 plain
        // takes.
        assertEquals(8, count(() -> q.take(1, 20), 20));
        assertEquals(2, count(() -> q.takeReserved(1, 20), 5));
        // A negative reservation reserves nothing.
        q.reserve(2, 10, -3);
        assertFalse(q.takeReserved(2, 10));
        // Reserving the whole limit of 2 blocks plain takes until releaseReserved frees it.
        q.reserve(3, 2, 2);
        assertFalse(q.take(3, 2));
        q.releaseReserved(3);
        assertTrue(q.take(3, 2));
        q.reserve(4, 4, 4);
        assertEquals(2, count(() -> q.takeReserved(4, 2), 4)); // never past the budget
    }

    @Test
    void preferredUsesReservationThenPlainBudget() {
        ParticleQuota q = new ParticleQuota();
        q.reserve(1, 2, 2);
        // A reservation of 2 at limit 2 serves two takes, and the third finds nothing.
        assertEquals(2, count(() -> q.takePreferred(1, 2), 3));
        q.reserve(2, 3, 1);
        // 1 reserved plus 2 plain fills the limit of 3.
        assertEquals(3, count(() -> q.takePreferred(2, 3), 4));
    }

    @Test
    void countersPerTickAndUntilReset() {
        ParticleQuota q = new ParticleQuota();
        count(() -> q.take(1, 5), 6);
        count(() -> q.take(2, 5), 2);
        // used shows tick 2's count of 2, peak keeps tick 1's 5, total adds both to 7, and denied
        // holds the one refused take.
        assertEquals(2, q.used());
        assertEquals(5, q.peak());
        assertEquals(7, q.total());
        assertEquals(1, q.denied());
        q.reset();
        assertEquals(0, q.used() + q.peak() + q.total() + q.denied());
    }
}
