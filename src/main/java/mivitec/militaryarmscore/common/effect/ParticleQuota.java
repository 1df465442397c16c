/*
 * Counts particles spawned in the current tick against a budget supplied by the caller. Each
 * method first calls advance, which zeroes the per-tick counters whenever the tick number changes.
 * Reserved slots are kept away from take and takeSecondary but can be used by takeReserved. Peak,
 * total and denied keep accumulating across ticks until reset.
 */
package mivitec.militaryarmscore.common.effect;

/** Per-tick particle budget with reserved and secondary allowances. */
public final class ParticleQuota {
    private long tick = Long.MIN_VALUE;
    private int used;
    private int secondary;
    private int reserved;
    private int peak;
    private long denied;
    private long total;

    private void advance(long now) {
        if (now != tick) {
            tick = now;
            used = secondary = reserved = 0;
        }
    }

    public boolean take(long now, int budget) {
        advance(now);
        // Ordinary takes stop short of the reserved slots. With budget 100 and 20 reserved, they
        // are refused once used reaches 80.
        if (used >= budget - reserved) {
            denied++;
            return false;
        }
        used++;
        total++;
        peak = Math.max(peak, used);
        return true;
    }

    /** Secondary particles get at most a quarter of the budget and never use reserved slots. */
    public boolean takeSecondary(long now, int budget) {
        advance(now);
        // The secondary cap uses integer division, so a budget of 10 allows 2 secondary particles
        // and a budget of 3 allows none.
        if (secondary >= Math.max(0, budget / 4) || used >= budget - reserved) {
            denied++;
            return false;
        }
        secondary++;
        used++;
        total++;
        peak = Math.max(peak, used);
        return true;
    }

    public void reserve(long now, int budget, int amount) {
        advance(now);
        // This replaces any earlier reservation rather than adding to it, and is capped at the
        // slots still free. With budget 100, 90 used and a request for 20, only 10 are reserved.
        reserved = Math.min(Math.max(0, amount), Math.max(0, budget - used));
    }

    public boolean takeReserved(long now, int budget) {
        advance(now);
        // Only the full budget is checked here, since these slots were withheld from the other
        // take methods.
        if (reserved <= 0 || used >= budget) {
            denied++;
            return false;
        }
        reserved--;
        used++;
        total++;
        peak = Math.max(peak, used);
        return true;
    }

    public boolean takePreferred(long now, int budget) {
        advance(now);
        return reserved > 0 ? takeReserved(now, budget) : take(now, budget);
    }

    public void releaseReserved(long now) {
        advance(now);
        reserved = 0;
    }

    public int used() { return used; }
    public int peak() { return peak; }
    public long total() { return total; }
    public long denied() { return denied; }

    public void reset() {
        tick = Long.MIN_VALUE;
        peak = 0;
        used = secondary = reserved = 0;
        denied = total = 0;
    }
}
