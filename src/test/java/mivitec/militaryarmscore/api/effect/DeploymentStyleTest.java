/*
 * Checks the constructor limits of DeploymentStyle by changing one of seven fields at a time from
 * valid defaults. The accepted ranges are colours 0 to 1, lifetime 1 to 200, size above 0, and
 * both radii 0 or more.
 */
package mivitec.militaryarmscore.api.effect;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DeploymentStyleTest {
    // red, green, blue, lifetime, size, outerRadius, innerRadius
    static DeploymentStyle make(int index, double value) {
        double[] v = {0.5, 0.5, 0.5, 12, 0.07, 0.7, 0.2};
        v[index] = value;
        // Only the listed field differs from the valid defaults, so any throw can be pinned on
        // that field's rule.
        return new DeploymentStyle((float) v[0], (float) v[1], (float) v[2], (int) v[3], (float) v[4], v[5], v[6]);
    }

    @Test
    void validation() {
        double[][] good = {{0, 1}, {0, 1}, {0, 1}, {1, 200}, {0.001}, {0}, {0}};
        // One bad value a rule; the finiteness check covers every field at once.
        double[][] bad = {{-0.01, 1.01}, {-0.01, 1.01}, {-0.01, 1.01}, {0, 201}, {0}, {-0.1}, {-0.1, Double.NaN}};
        for (int i = 0; i < good.length; i++) {
            int f = i;
            for (double g : good[i]) assertDoesNotThrow(() -> make(f, g), "field " + f + " = " + g);
            for (double b : bad[i])
                assertThrows(IllegalArgumentException.class, () -> make(f, b), "field " + f + " = " + b);
        }
    }
}
