/*
 * Checks CapsuleGeometry for a capsule along one axis, given a diameter and a length. halfWidth is
 * the radius along the straight middle and shrinks over the round caps to 0 at the tips. contains
 * tests a point against that width. slices lists rising positions from tip to tip, fewer of them
 * as the third argument grows.
 */
package mivitec.militaryarmscore.common.effect;

import static mivitec.militaryarmscore.common.effect.CapsuleGeometry.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class CapsuleGeometryTest {
    @Test
    void halfWidthAndContains() {
        // diameter 4, length 10: cap radius 2, straight part -3..3
        assertEquals(2, halfWidth(0, 4, 10));
        assertEquals(2, halfWidth(3, 4, 10));
        // At 4 the cap centre is at 3, an offset of 1, so the half width is sqrt(2^2 - 1^2) =
        // sqrt(3); the same holds at -4.
        assertEquals(Math.sqrt(3), halfWidth(4, 4, 10), 1e-12);
        assertEquals(Math.sqrt(3), halfWidth(-4, 4, 10), 1e-12);
        assertEquals(0, halfWidth(5, 4, 10), 1e-12);
        // Past the tip at 5 the half width stays 0.
        assertEquals(0, halfWidth(6, 4, 10));
        // shorter than its diameter: no straight part, width shrinks right away
        assertEquals(Math.sqrt(3), halfWidth(0.5, 4, 2), 1e-12);
        assertTrue(contains(4.2, 1.6, 4, 10)); // 1.2^2 + 1.6^2 = 2^2, on the surface
        assertFalse(contains(4, Math.sqrt(3) + 1e-6, 4, 10));
        // The tip itself counts as inside.
        assertTrue(contains(-5, 0, 4, 10));
        assertFalse(contains(5.01, 0, 4, 10));
    }

    @Test
    void slicesRunTipToTipAndCoarsenWithQuality() {
        List<Double> s = slices(4, 10, 0);
        // 17 points over the first cap from -5 to -3, then 0 and 3 in the middle, then 16 more up
        // to 5.
        assertEquals(17 + 2 + 16, s.size());
        assertEquals(-5, s.get(0), 1e-12);
        assertEquals(-3, s.get(16), 1e-12);
        assertEquals(0, s.get(17), 1e-12);
        assertEquals(3, s.get(18), 1e-12);
        assertEquals(5, s.get(s.size() - 1), 1e-12);
        // Positions must rise strictly, so no slice repeats at a join.
        for (int i = 1; i < s.size(); i++) assertTrue(s.get(i) > s.get(i - 1), "at " + i);
        assertEquals(9 + 1 + 8, slices(4, 10, 1).size());
        // Length 100 keeps the cap counts and raises the middle to 24; a third argument of 2 cuts
        // this to 9 + 6 + 8.
        assertEquals(17 + 24 + 16, slices(4, 100, 0).size());
        assertEquals(9 + 6 + 8, slices(4, 100, 2).size());
    }
}
