/*
 * Checks that EffectScale.radius clamps to the range 0.1 to 192 but lets NaN through. Also checks
 * that surfaceDistance subtracts its second argument from the first with a floor of 0.
 */
package mivitec.militaryarmscore.common.effect;

import static mivitec.militaryarmscore.common.effect.EffectScale.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EffectScaleTest {
    @Test
    void radiusClampAndSurfaceDistance() {
        assertEquals(0.1f, radius(0));
        assertEquals(0.1f, radius(-4));
        assertEquals(192f, radius(500));
        assertEquals(5f, radius(5));
        assertTrue(Float.isNaN(radius(Float.NaN)));
        assertEquals(0, surfaceDistance(3, 5));
        assertEquals(3, surfaceDistance(8, 5));
    }
}
