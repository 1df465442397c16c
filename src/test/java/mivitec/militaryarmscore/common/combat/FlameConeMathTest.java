/*
 * Checks FlameConeMath.contains against a cone from the origin along +Z. Its radius widens from
 * 0.5 to 2.5 over a range of 10, and a 0.25 tolerance is added to the radius and to both ends.
 */
package mivitec.militaryarmscore.common.combat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FlameConeMathTest {
    // Cone along +Z (given unnormalized), range 10, radius 0.5 -> 2.5, tolerance 0.25.
    static boolean in(double x, double z) {
        return FlameConeMath.contains(x, 0, z, 0, 0, 2, 10, 0.5, 2.5, 0.25);
    }

    @Test
    void radiusGrowsAlongTheAxisPlusTolerance() {
        // At z 5 the radius is 0.5 + 2 * 5/10 = 1.5, plus 0.25, which is 1.75: so 1.75 is inside
        // and 1.8 is outside.
        assertTrue(in(1.75, 5));
        assertFalse(in(1.8, 5));
        assertTrue(in(0, 0));
        assertFalse(in(0.8, 0));
    }

    @Test
    void toleranceExtendsBothEndsWithClampedRadius() {
        // Past the far end, at z 10.2, the radius stays at 2.5 + 0.25 = 2.75, so 2.7 fits; z 10.3
        // lies beyond the tolerance.
        assertTrue(in(2.7, 10.2));
        assertFalse(in(2.77, 10.2));
        assertFalse(in(0, 10.3));
        // Behind the apex, at z -0.2, the radius stays at 0.5 + 0.25 = 0.75.
        assertTrue(in(0.73, -0.2));
        assertFalse(in(0.8, -0.2));
        assertFalse(in(0, -0.3));
    }

    @Test
    void degenerateConeContainsNothing() {
        // A zero axis or a zero range contains nothing, not even the apex.
        assertFalse(FlameConeMath.contains(0, 0, 0, 0, 0, 0, 10, 1, 1, 1));
        assertFalse(FlameConeMath.contains(0, 0, 0, 0, 0, 1, 0, 1, 1, 1));
    }
}
