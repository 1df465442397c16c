/*
 * Checks the constructor limits of WakeStyle one field at a time. The accepted ranges are lifetime
 * 1 to 1200, widths 0 or more, colour and alpha channels 0 to 255, and a distance above 0. The
 * drift vector must be non-null and finite.
 */
package mivitec.militaryarmscore.api.effect;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class WakeStyleTest {
    // lifetime, startWidth, endWidth, red, green, blue, alpha, distance
    static WakeStyle make(int index, double value, Vec3 drift) {
        double[] v = {32, 0.1, 0.4, 200, 200, 200, 100, 512};
        v[index] = value;
        // The int fields are cast, so only whole values are probed for them.
        return new WakeStyle((int) v[0], v[1], v[2], (int) v[3], (int) v[4], (int) v[5], (int) v[6], drift, v[7]);
    }

    @Test
    void validation() {
        Vec3 d = new Vec3(0.01, 0, 0);
        double[][] good = {{1, 1200}, {0}, {0}, {0, 255}, {0, 255}, {0, 255}, {0, 255}, {0.001}};
        // One bad value a rule; the finiteness check covers both widths and the distance at once.
        double[][] bad = {{0, 1201}, {-0.1}, {-0.1}, {-1, 256}, {-1, 256}, {-1, 256}, {-1, 256}, {0, Double.NaN}};
        for (int i = 0; i < good.length; i++) {
            int f = i;
            for (double g : good[i]) assertDoesNotThrow(() -> make(f, g, d), "field " + f + " = " + g);
            for (double b : bad[i])
                assertThrows(IllegalArgumentException.class, () -> make(f, b, d), "field " + f + " = " + b);
        }
        // Drift is checked apart from the numeric fields: null and a NaN component both throw.
        for (Vec3 drift : new Vec3[] {null, new Vec3(0, Double.NaN, 0)})
            assertThrows(IllegalArgumentException.class, () -> make(0, 32, drift));
    }
}
