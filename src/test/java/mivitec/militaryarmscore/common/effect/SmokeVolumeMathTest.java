/*
 * Checks SmokeVolumeMath.intersects for a segment against an upright cylinder, reached through
 * hit. The cases cover level, vertical and sloped segments, single-point contact, and inputs that
 * must never count.
 */
package mivitec.militaryarmscore.common.effect;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SmokeVolumeMathTest {
    // Cylinder centred at (0, 10, 0), radius 2, height 3: y spans 9..13.
    static boolean hit(double x0, double y0, double z0, double x1, double y1, double z1) {
        return SmokeVolumeMath.intersects(x0, y0, z0, x1, y1, z1, 0, 10, 0, 2, 3);
    }

    @Test
    void horizontalAndVerticalSegments() {
        assertTrue(hit(-5, 10, 0, 5, 10, 0));
        // The bottom plane at y 9 counts as inside, while 0.1 below it or above 13 misses.
        assertTrue(hit(-5, 9, 0, 5, 9, 0));
        assertFalse(hit(-5, 8.9, 0, 5, 8.9, 0));
        assertFalse(hit(-5, 13.1, 0, 5, 13.1, 0));
        assertFalse(hit(-5, 10, 3, 5, 10, 3));
        // The point (1, 1) lies √2 from the axis, inside radius 2, while (2, 2) lies √8 away,
        // outside it.
        assertTrue(hit(1, 0, 1, 1, 20, 1));
        assertFalse(hit(2, 0, 2, 2, 20, 2));
    }

    @Test
    void slopedSegmentsClipBothWays() {
        assertTrue(hit(-1, 14, 0, 1, 12, 0));
        assertTrue(hit(-1, 12, 0, 1, 14, 0));
        // Each sloped segment stays wholly above 13 or below 9, so clipping to the slab leaves
        // nothing.
        assertFalse(hit(0, 20, 0, 0.1, 14, 0));
        assertFalse(hit(0, 0, 0, 0.1, 8.5, 0));
    }

    @Test
    void singlePointTouchCountsOnlyWithAnEndpointInside() {
        assertTrue(hit(0, 16, 0, 0, 13, 0));
        // At z 2 the segment grazes the side at a single point and neither endpoint is inside,
        // unlike the vertical segment that ends on the top face at 13.
        assertFalse(hit(-5, 10, 2, 5, 10, 2));
    }

    @Test
    void badInputNeverIntersects() {
        assertFalse(hit(Double.NaN, 10, 0, 5, 10, 0));
        assertFalse(SmokeVolumeMath.intersects(-5, 10, 0, 5, 10, 0, 0, 10, 0, 0, 3));
        assertFalse(SmokeVolumeMath.intersects(-5, 10, 0, 5, 10, 0, 0, 10, 0, 2, 0));
        assertFalse(SmokeVolumeMath.intersects(-5, 10, 0, 5, 10, 0, 0, 10, 0, Double.POSITIVE_INFINITY, 3));
    }
}
