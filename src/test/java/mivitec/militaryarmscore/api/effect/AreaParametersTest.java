/*
 * Pins the accepted ranges of AreaParameters: radius above 0 up to 256, duration 1 to 72000,
 * damage 0 to 140000, interval 1 to 12000, and a non-null type. Burn seconds of 0 to 3600 are
 * allowed only when the type is NAPALM. Each case is built inside a lambda so that bad values can
 * be asserted as IllegalArgumentException.
 */
package mivitec.militaryarmscore.api.effect;

import static mivitec.militaryarmscore.api.effect.FieldPayload.Type.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class AreaParametersTest {
    static Executable area(FieldPayload.Type type, double radius, int duration, double damage, int interval, int burn) {
        return () -> new AreaParameters(type, radius, duration, damage, interval, true, false, true, burn);
    }

    static void ok(Executable e) { assertDoesNotThrow(e); }
    static void bad(Executable e) { assertThrows(IllegalArgumentException.class, e); }

    @Test
    void ranges() {
        ok(area(SMOKE, 256, 1, 0, 1, 0));
        ok(area(SMOKE, 0.001, 72000, 140000, 12000, 0));
        bad(area(SMOKE, 0, 20, 1, 1, 0));
        bad(area(SMOKE, 256.1, 20, 1, 1, 0));
        bad(area(SMOKE, Double.NaN, 20, 1, 1, 0));
        bad(area(SMOKE, 5, 0, 1, 1, 0));
        bad(area(SMOKE, 5, 72001, 1, 1, 0));
        bad(area(SMOKE, 5, 20, -0.1, 1, 0));
        bad(area(SMOKE, 5, 20, 140000.1, 1, 0));
        bad(area(SMOKE, 5, 20, Double.NaN, 1, 0));
        bad(area(SMOKE, 5, 20, 1, 0, 0));
        bad(area(SMOKE, 5, 20, 1, 12001, 0));
        bad(area(null, 5, 20, 1, 1, 0));
    }

    @Test
    void burnSecondsOnlyForNapalm() {
        ok(area(NAPALM, 5, 20, 1, 1, 3600));
        ok(area(NAPALM, 5, 20, 1, 1, 0));
        bad(area(NAPALM, 5, 20, 1, 1, 3601));
        bad(area(NAPALM, 5, 20, 1, 1, -1));
        // Any non-zero burn time on SMOKE is refused, though zero passes in the ranges test above.
        bad(area(SMOKE, 5, 20, 1, 1, 5));
        bad(area(null, 5, 20, 1, 1, 5));
    }
}
