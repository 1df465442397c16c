/*
 * Checks SmokeCloudMath. lobes builds a seeded, repeatable list of Lobe records within bounds on
 * position, size, sprite and phase. expansion climbs from 0 toward 1 as its input grows. alpha
 * fades from 0.97 to 0 over a lifetime. sample turns a lobe, a seed, an age and a lifetime into a
 * Pose.
 */
package mivitec.militaryarmscore.common.effect;

import static mivitec.militaryarmscore.common.effect.SmokeCloudMath.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class SmokeCloudMathTest {
    @Test
    void lobeCountLayoutAndDeterminism() {
        assertEquals(30, lobes(10, 1, 1.5).size());
        assertEquals(96, lobes(50, 1, 2).size());
        assertEquals(4, lobes(1, 1, 0.1).size());
        // A zero or NaN first argument, or a zero or infinite third argument, gives an empty list
        // rather than an error.
        for (double[] bad : new double[][] {{0, 1}, {Double.NaN, 1}, {10, 0}, {10, Double.POSITIVE_INFINITY}})
            assertTrue(lobes(bad[0], 1, bad[1]).isEmpty());
        List<Lobe> a = lobes(10, 42, 1);
        // The same arguments give equal lists and the next seed gives a different one, so a layout
        // can be rebuilt from its inputs.
        assertEquals(a, lobes(10, 42, 1));
        assertNotEquals(a, lobes(10, 43, 1));
        for (Lobe l : a) {
            assertTrue(Math.hypot(l.x(), l.z()) <= 7.2);
            assertTrue(l.y() >= 0.6 && l.y() < 3.9, "y " + l.y());
            assertTrue(l.size() >= 2.5f && l.size() <= 3.3f, "size " + l.size());
            assertTrue(l.sprite() >= 0 && l.sprite() < 8 && l.phase() >= 0 && l.phase() < 2 * Math.PI);
        }
        // With a first argument of 2 every lobe has size 1.8, below the 2.5 to 3.3 seen at 10.
        for (Lobe l : lobes(2, 7, 1)) assertEquals(1.8f, l.size(), 1e-6);
    }

    @Test
    void expansionAndAlpha() {
        assertEquals(0, expansion(0));
        assertEquals(0, expansion(-5));
        assertEquals(0.53, expansion(20), 0.005);
        assertEquals(1, expansion(4000), 1e-9);
        assertEquals(0.97f, alpha(0, 400), 1e-6);
        assertEquals(0.485f, alpha(370, 400), 1e-6);
        assertEquals(0.485f, alpha(8, 10), 1e-6);
        assertEquals(0.485f, alpha(1940, 2000), 1e-6);
        // An age at the lifetime, a negative age or a zero lifetime all give alpha 0.
        assertEquals(0, alpha(400, 400));
        assertEquals(0, alpha(-1, 400));
        assertEquals(0, alpha(0, 0));
    }

    @Test
    void sampleStartsSmallAndUsesLowSeedBits() {
        Lobe lobe = new Lobe(4, 2, 0, 3f, 0, 0.0);
        // At age 0 the pose is (0, 0.5, 0, 1.35, 0.97, 0), with alpha at the starting value of
        // 0.97.
        assertEquals(new Pose(0, 0.5, 0, 1.35f, 0.97f, 0f), sample(lobe, 10, 5, 0, 400));
        // Seeds 5 and 5 + 65536 give the same sample, so seed bits from 65536 upward do not change
        // it, while seed 20000 does.
        assertEquals(sample(lobe, 10, 5, 200, 400), sample(lobe, 10, 5 + 65536, 200, 400));
        assertNotEquals(sample(lobe, 10, 5, 200, 400), sample(lobe, 10, 20000, 200, 400));
    }
}
