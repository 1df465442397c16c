/*
 * Checks TracerMath's capped flight ticks and distance, its per-tick travel that never passes the
 * cap, and a tracer half width that grows with distance and field of view over screen height.
 */
package mivitec.militaryarmscore.common.effect;

import static mivitec.militaryarmscore.common.effect.TracerMath.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TracerMathTest {
    static final double INF = Double.POSITIVE_INFINITY;

    @Test
    void flightTicksAndDistance() {
        // The tick count is capped at 4096 when the second argument is finite and at 600 when it
        // is infinite. It is raised to at least 1.
        assertEquals(4096, flightTicks(5000, 100));
        assertEquals(600, flightTicks(5000, INF));
        assertEquals(50, flightTicks(50, 100));
        assertEquals(1, flightTicks(-5, 100));
        assertEquals(200, flightDistance(3, 100, 200));
        assertEquals(30, flightDistance(3, 10, 200), 1e-12);
        // 1800 is 3 × 600, the same cap flightTicks shows for an infinite second argument. 30 is 3
        // × 10, and 3 × 100 is cut to the third argument, 200.
        assertEquals(1800, flightDistance(3, 1000, INF), 1e-9);
        for (double[] bad : new double[][] {{0, 100}, {-1, 100}, {Double.NaN, 100}, {INF, 100}, {3, Double.NaN}, {3, 0}, {3, -1}})
            assertEquals(0, flightDistance(bad[0], 10, bad[1]));
    }

    @Test
    void travelNeverOvershoots() {
        // 10 × 2 = 20 is cut to 15. Any negative, NaN or infinite input gives 0.
        assertEquals(15, travel(10, 2, 15));
        assertEquals(10, travel(5, 2, 15));
        assertEquals(0, travel(-5, 2, 15));
        assertEquals(0, travel(5, -2, 15));
        assertEquals(0, travel(5, 2, -1));
        assertEquals(0, travel(Double.NaN, 2, 15));
        assertEquals(0, travel(5, 2, INF));
    }

    @Test
    void halfWidthAboutOneAndAHalfPixels() {
        // The expected values fit distance × tan(fov / 2) × 1.5 / screen height: 100 × tan 35° ×
        // 1.5 / 1080 ≈ 0.0972. The result is floored at 0.034 and capped at 0.32.
        assertEquals(0.0972, halfWidth(100, 70, 1080), 0.0001);
        assertEquals(0.034, halfWidth(0, 70, 1080));
        assertEquals(0.32, halfWidth(10000, 70, 1080));
        // fov 10 -> 30 (tan 15 deg = 0.26795), 170 -> 110 (tan 55 deg = 1.42815)
        assertEquals(0.037216, halfWidth(100, 10, 1080), 1e-5);
        assertEquals(0.198354, halfWidth(100, 170, 1080), 1e-5);
        // screen height 100 -> 240
        assertEquals(0.087526, halfWidth(20, 70, 100), 1e-5);
    }
}
