/*
 * Checks BlastDamageMath.multiplier. It gives 1 up to distance 2, then falls linearly to 0.4 at
 * the radius of 10, and is halved when the third argument is true. Distances beyond the radius and
 * invalid input give 0.
 */
package mivitec.militaryarmscore.common.combat;

import static mivitec.militaryarmscore.common.combat.BlastDamageMath.multiplier;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BlastDamageMathTest {
    @Test
    void falloffAndCover() {
        assertEquals(1, multiplier(0, 10, false));
        assertEquals(1, multiplier(2, 10, false));
        // From distance 2 to 10 the value falls by 0.6, so at 6 it is 1 - 0.6 * 4/8 = 0.7.
        assertEquals(0.7, multiplier(6, 10, false), 1e-12);
        assertEquals(0.35, multiplier(6, 10, true), 1e-12);
        assertEquals(0.4, multiplier(10, 10, false), 1e-12);
        // A covered hit inside the full-damage zone is 1 * 0.5.
        assertEquals(0.5, multiplier(1, 10, true), 1e-12);
    }

    @Test
    void outOfRangeOrBadInputGivesZero() {
        // A distance just past the radius, a negative or NaN distance, and a radius that is zero,
        // negative, infinite or NaN all give 0.
        for (double[] c : new double[][] {{10.01, 10}, {-1, 10}, {Double.NaN, 10}, {1, 0}, {1, -5},
                {1, Double.POSITIVE_INFINITY}, {1, Double.NaN}})
            assertEquals(0, multiplier(c[0], c[1], false), c[0] + "/" + c[1]);
    }
}
