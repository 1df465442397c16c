/*
 * Checks SmokeMath's clamped cloud height and its opacity, which combines a side fade, bottom and
 * top fades and a lifecycle factor, and gives 0 for any NaN, infinite, zero or non-positive input.
 */
package mivitec.militaryarmscore.common.effect;

import static mivitec.militaryarmscore.common.effect.SmokeMath.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SmokeMathTest {
    @Test
    void heightIsClamped() {
        // Radius 10 falls inside the clamp at 6, radius 1 is raised to the floor of 4, and radius
        // 100 is cut to the ceiling of 12.
        assertEquals(6, height(10), 1e-12);
        assertEquals(4, height(1));
        assertEquals(12, height(100));
    }

    @Test
    void opacityFalloffs() {
        // radius 10: height 6, side fade width 2.5; mid-life (remaining 50 of 100)
        assertEquals(1, opacity(0, 0, 10, 50, 100), 1e-6);
        // 8.75 is the middle of the side fade, which runs from 7.5 to 10, so the opacity is 0.5.
        assertEquals(0.5, opacity(8.75, 0, 10, 50, 100), 1e-6);
        assertEquals(0, opacity(11, 0, 10, 50, 100));
        // radius 2: the fade is one block wide, not 0.5
        assertEquals(0.5, opacity(1.5, 0, 2, 50, 100), 1e-6);
        assertEquals(0.5, opacity(0, -0.5, 10, 50, 100), 1e-6);
        assertEquals(0, opacity(0, -1, 10, 50, 100));
        assertEquals(1, opacity(0, 5, 10, 50, 100), 1e-6);
        assertEquals(0.5, opacity(0, 5.5, 10, 50, 100), 1e-6);
        assertEquals(0, opacity(0, 6, 10, 50, 100));
    }

    @Test
    void opacityLifecycleAndBadInput() {
        // A fresh cloud (100 of 100 remaining) shows 0.05 and a late one (10 of 100) shows 0.25.
        // The 0.125 at 8.75 shows the factors multiply: 0.5 × 0.25.
        assertEquals(0.05, opacity(0, 0, 10, 100, 100), 1e-6);
        assertEquals(0.25, opacity(0, 0, 10, 10, 100), 1e-6);
        assertEquals(0.125, opacity(8.75, 0, 10, 10, 100), 1e-6);
        assertEquals(0, opacity(Double.NaN, 0, 10, 50, 100));
        assertEquals(0, opacity(0, Double.POSITIVE_INFINITY, 10, 50, 100));
        assertEquals(0, opacity(0, 0, 0, 50, 100));
        assertEquals(0, opacity(0, 0, 10, 0, 100));
        assertEquals(0, opacity(0, 0, 10, 50, 0));
    }
}
