/*
 * Pins the two curves of ModelFade. inOut ramps linearly up and down over the ramp length at each
 * end of a lifetime, and gives 0 outside the lifetime or for bad input. transition blends between
 * two values along smoothstep, with clamping and fixed fallbacks for NaN and zero inputs.
 */
package mivitec.militaryarmscore.api.effect;

import static mivitec.militaryarmscore.api.effect.ModelFade.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ModelFadeTest {
    static final double NAN = Double.NaN;

    @Test
    void inOutRamps() {
        assertEquals(0.5f, inOut(5, 40, 10), 1e-6);
        // Two ticks before the end of a 40-tick life with a ramp of 10 gives 2 / 10 = 0.2.
        assertEquals(0.2f, inOut(38, 40, 10), 1e-6);
        assertEquals(1f, inOut(20, 40, 10));
        assertEquals(0f, inOut(0, 40, 10));
        assertEquals(0f, inOut(40, 40, 10));
        assertEquals(0f, inOut(50, 40, 10));
        for (double[] bad : new double[][] {{NAN, 40, 10}, {5, 0, 10}, {5, 40, 0}, {5, 40, Double.POSITIVE_INFINITY}})
            assertEquals(0f, inOut(bad[0], bad[1], bad[2]));
    }

    @Test
    void transitionIsSmoothstepClamped() {
        assertEquals(0.5f, transition(5, 10, 0, 1), 1e-6);
        assertEquals(0.5f, transition(5, 10, 1, 0), 1e-6);
        assertEquals(0.325f, transition(2.5, 10, 0.2f, 1), 1e-6); // 0.2 + 0.8 * 0.15625
        assertEquals(1f, transition(30, 10, 0.2f, 1));
        assertEquals(0.2f, transition(-3, 10, 0.2f, 1));
        // 2 + 0.5 would give 2.5, but the result is clamped to 1.
        assertEquals(1f, transition(5, 10, 2, 3));
        assertEquals(0.3f, transition(NAN, 10, 0.3f, 0.8f));
        assertEquals(1f, transition(NAN, 10, 2f, 0f));
        // A NaN or zero length gives the end value at once.
        assertEquals(0.8f, transition(5, NAN, 0.3f, 0.8f));
        assertEquals(0.8f, transition(5, 0, 0.3f, 0.8f));
        assertEquals(0f, transition(5, 10, Float.NaN, 0.8f));
        assertEquals(0f, transition(5, 10, 0.3f, Float.POSITIVE_INFINITY));
    }
}
