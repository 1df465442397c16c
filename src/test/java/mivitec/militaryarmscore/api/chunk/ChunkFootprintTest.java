/*
 * Checks how ChunkFootprint turns a disk or a padded segment into chunk keys collected in a
 * caller's set. Expected sets are built by passing x,z pairs to ChunkPos.m_45589_, and disk
 * results are compared against them. Line sampling is counted through a HashSet subclass that
 * tallies add calls. The tests also pin the rejection rules: bad numbers throw
 * IllegalArgumentException, a set that grows past 4096 keys throws only after the overflowing key
 * is added, and rejected segments add nothing.
 */
package mivitec.militaryarmscore.api.chunk;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ChunkFootprintTest {
    static Set<Long> chunks(int... xz) {
        Set<Long> s = new HashSet<>();
        for (int i = 0; i < xz.length; i += 2) s.add(ChunkPos.m_45589_(xz[i], xz[i + 1]));
        return s;
    }

    static Set<Long> disk(double x, double z, double radius) {
        Set<Long> s = new HashSet<>();
        ChunkFootprint.disk(s, new Vec3(x, 64, z), radius);
        return s;
    }

    /** Counts add calls: one per sampled disk when the radius is 0. */
    static final class Counting extends HashSet<Long> {
        /**
         * Counts every call, including repeats that HashSet ignores, so several samples landing in
         * one chunk still show up in the tally.
         */
        int adds;
        @Override public boolean add(Long value) { adds++; return super.add(value); }
    }

    @Test
    void diskKeepsChunksWhoseNearestPointIsInRange() {
        assertEquals(chunks(0, 0), disk(8, 8, 0));
        // The chunk index floors, so this lands in chunk (-1, -2): -1 / 16 rounds down to -1 and
        // -17 / 16 rounds down to -2.
        assertEquals(chunks(-1, -2), disk(-1, -17, 0));
        // side neighbours are 8 away, corners 8 * sqrt(2)
        assertEquals(chunks(0, 0, -1, 0, 1, 0, 0, -1, 0, 1), disk(8, 8, 8.5));
        // From x 2, the west edge of chunk -1 at x 0 is 2 blocks away, within radius 4. The east
        // edge at x 16 is 14 blocks away and the z edges are 8 away, so neither of those
        // neighbours is reached.
        assertEquals(chunks(0, 0, -1, 0), disk(2, 8, 4));
    }

    @Test
    void diskRejectsBadInputAndLimitsSize() {
        for (double[] c : new double[][] {{8, -1}, {8, 4097}, {Double.NaN, 1}, {8, Double.POSITIVE_INFINITY}})
            assertThrows(IllegalArgumentException.class, () -> disk(c[0], 8, c[1]));
        Set<Long> big = new HashSet<>();
        // Radius 600 from the origin covers far more than 4096 chunks. The throw comes only once
        // the set holds 4097 keys, so the keys added before the failure stay in it.
        assertThrows(IllegalArgumentException.class, () -> ChunkFootprint.disk(big, new Vec3(0, 0, 0), 600));
        assertEquals(4097, big.size());
        Set<Long> prefilled = new HashSet<>();
        for (long i = 0; i < 4096; i++) prefilled.add(Long.MIN_VALUE + i);
        // The cap counts keys already in the set. With 4096 unrelated keys present, the single
        // chunk of a zero-radius disk is the one that overflows, and it is still added.
        assertThrows(IllegalArgumentException.class, () -> ChunkFootprint.disk(prefilled, new Vec3(8, 0, 8), 0));
        assertTrue(prefilled.contains(ChunkPos.m_45589_(0, 0)));
    }

    @Test
    void lineSamplesEveryEightBlocks() {
        Counting c = new Counting();
        ChunkFootprint.line(c, new Vec3(8, 0, 8), new Vec3(28, 0, 8), 0, 0);
        // A 20-block segment gives four samples, and the zero-length one below gives exactly one.
        assertEquals(4, c.adds);
        c = new Counting();
        ChunkFootprint.line(c, new Vec3(8, 0, 8), new Vec3(8, 0, 8), 0, 0);
        assertEquals(1, c.adds);
        Set<Long> s = new HashSet<>();
        ChunkFootprint.line(s, new Vec3(0.5, 0, 8), new Vec3(40.5, 0, 8), 0, 0);
        assertEquals(chunks(0, 0, 1, 0, 2, 0), s);
    }

    @Test
    void lineWidthPaddingAndErrors() {
        Vec3 p = new Vec3(1.5, 0, 8);
        Set<Long> s = new HashSet<>();
        ChunkFootprint.line(s, p, p, 0);
        // The point sits 1.5 blocks from chunk -1's edge at x 0. Default padding 4 reaches it, and
        // so do width 1 with padding 1. Width 1 with no padding does not.
        assertEquals(chunks(0, 0, -1, 0), s); // default padding 4
        s.clear();
        ChunkFootprint.line(s, p, p, 1, 1);
        assertEquals(chunks(0, 0, -1, 0), s);
        s.clear();
        ChunkFootprint.line(s, p, p, 1, 0);
        assertEquals(chunks(0, 0), s);
        s.clear();
        Vec3 nan = new Vec3(0, Double.NaN, 0);
        for (Vec3[] r : new Vec3[][] {{nan, p}, {p, nan}})
            assertThrows(IllegalArgumentException.class, () -> ChunkFootprint.line(s, r[0], r[1], 1, 1));
        assertThrows(IllegalArgumentException.class, () -> ChunkFootprint.line(s, p, p, -1, 1));
        assertThrows(IllegalArgumentException.class, () -> ChunkFootprint.line(s, p, p, 1, -1));
        assertThrows(IllegalArgumentException.class, () -> ChunkFootprint.line(s, p, p, 1, Double.NaN));
        assertThrows(IllegalArgumentException.class, () -> ChunkFootprint.line(s, p, new Vec3(40000, 0, 8), 0, 0));
        // Each rejected call left the set empty, so each of these rejections came before any key
        // was added.
        assertTrue(s.isEmpty());
    }
}
