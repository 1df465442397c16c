/*
 * Checks ProjectileParameters validation, NBT save and load, and the two factories. Each numeric
 * field is set to its bounds and just past them, and the tag round trip is compared by equality.
 * load is also fed wrong versions, unknown enum names and an out-of-range Drag, to show it rejects
 * what the constructor would. The last test fixes each Style's effect kind and model name, and the
 * exact values that kinetic and explosive fill in.
 */
package mivitec.militaryarmscore.api.projectile;

import static org.junit.jupiter.api.Assertions.*;

import mivitec.militaryarmscore.api.combat.HitHandling;
import mivitec.militaryarmscore.api.projectile.ProjectileParameters.Style;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class ProjectileParametersTest {
    // damage, blast, hitRadius, gravity, drag, turnRate, lifetime, scale
    static final double[] OK = {10, 4, 0.5, 0.05, 0.99, 5, 100, 1};
    /**
     * Inclusive bounds per field, in the order of OK; drag and scale may not be exactly 0.
     */
    static final double[][] RANGE = {{0, 140000}, {0, 256}, {0.005, 32}, {0, 4}, {0, 1}, {0, 360}, {1, 12000}, {0, 16}};

    static ProjectileParameters make(int index, double value) {
        double[] v = OK.clone();
        v[index] = value;
        return new ProjectileParameters(Style.HEAVY_MISSILE, v[0], v[1], v[2], v[3], v[4], v[5], (int) v[6], v[7],
                true, false, true, false, HitHandling.INDEPENDENT_HIT);
    }

    @Test
    void everyRangeIsChecked() {
        for (int i = 0; i < OK.length; i++) {
            int f = i;
            // Lifetime is an int, so its out-of-range probes step by 1; the others step by 0.001,
            // giving for example damage probes of -0.001 and 140000.001.
            double lo = RANGE[i][0], hi = RANGE[i][1], step = i == 6 ? 1 : 1e-3;
            boolean openLow = i == 4 || i == 7; // drag and scale exclude zero
            assertDoesNotThrow(() -> make(f, hi), "field " + i);
            if (openLow) assertThrows(IllegalArgumentException.class, () -> make(f, lo), "field " + i);
            else assertDoesNotThrow(() -> make(f, lo), "field " + i);
            for (double bad : new double[] {lo - step, hi + step, Double.NaN})
                assertThrows(IllegalArgumentException.class, () -> make(f, bad), "field " + i + " = " + bad);
        }
        assertThrows(IllegalArgumentException.class, () -> new ProjectileParameters(null, 1, 0, 1, 0, 1, 0, 1, 1,
                false, false, false, false, HitHandling.VANILLA));
        assertThrows(IllegalArgumentException.class, () -> new ProjectileParameters(Style.BOMB, 1, 0, 1, 0, 1, 0, 1, 1,
                false, false, false, false, null));
    }

    @Test
    void saveLoadRoundTripAndVersion() {
        ProjectileParameters p = make(0, 123.5);
        CompoundTag tag = p.save();
        assertEquals(p, ProjectileParameters.load(tag));
        tag.m_128347_("Damage", 1);
        // Writing to the saved tag leaves p unchanged: a later save still reads 123.5.
        assertEquals(123.5, p.save().m_128459_("Damage"));
        for (Style s : Style.values()) {
            ProjectileParameters e = ProjectileParameters.explosive(s, 50, 8, 0.04);
            assertEquals(e, ProjectileParameters.load(e.save()));
        }
        for (int version : new int[] {0, 2}) {
            CompoundTag t = p.save();
            t.m_128405_("Version", version);
            // A tag carrying version 0 or 2 is refused, while the tags written by save load.
            assertThrows(IllegalArgumentException.class, () -> ProjectileParameters.load(t));
        }
        assertThrows(IllegalArgumentException.class, () -> ProjectileParameters.load(new CompoundTag()));
        String[][] corrupt = {{"Style", "LASER"}, {"HitHandling", "NONE"}};
        for (String[] c : corrupt) {
            CompoundTag t = p.save();
            t.m_128359_(c[0], c[1]);
            assertThrows(IllegalArgumentException.class, () -> ProjectileParameters.load(t));
        }
        CompoundTag t = p.save();
        t.m_128347_("Drag", 0);
        // load applies the constructor's range checks, so a Drag of 0 fails.
        assertThrows(IllegalArgumentException.class, () -> ProjectileParameters.load(t));
    }

    @Test
    void styleMappingsAndFactories() {
        // Both arrays are indexed by Style ordinal, so they must follow the enum's declaration
        // order.
        int[] kinds = {5, 2, 1, 0, 0};
        String[] models = {"shell", "shell", "bomb", "missile", "heavy_missile"};
        for (Style s : Style.values()) {
            ProjectileParameters p = ProjectileParameters.explosive(s, 1, 1, 0);
            assertEquals(kinds[s.ordinal()], p.effectKind(), s.name());
            assertEquals(models[s.ordinal()], p.model(), s.name());
        }
        ProjectileParameters k = ProjectileParameters.kinetic(7, 0.1, true);
        // kinetic(7, 0.1, true) gives a BULLET with damage 7 and hit radius 0.1. It has no blast
        // or gravity, drag 1, lifetime 200 and scale 0.4, with its flag as the first boolean and
        // INDEPENDENT_HIT handling.
        assertEquals(new ProjectileParameters(Style.BULLET, 7, 0, 0.1, 0, 1, 0, 200, 0.4, true, false, false, false,
                HitHandling.INDEPENDENT_HIT), k);
        ProjectileParameters e = ProjectileParameters.explosive(Style.SHELL, 30, 6, 0.05);
        // explosive(SHELL, 30, 6, 0.05) sets damage 30, blast 6 and gravity 0.05. It fixes hit
        // radius 0.15, drag 1, lifetime 600, scale 1 and VANILLA handling.
        assertEquals(new ProjectileParameters(Style.SHELL, 30, 6, 0.15, 0.05, 1, 0, 600, 1, false, false, false, false,
                HitHandling.VANILLA), e);
        // The factories validate too: hit radius 0.004 is under 0.005, gravity 4.5 is over 4, and
        // blast 300 is over 256.
        assertThrows(IllegalArgumentException.class, () -> ProjectileParameters.kinetic(7, 0.004, false));
        assertThrows(IllegalArgumentException.class, () -> ProjectileParameters.explosive(Style.BOMB, 1, 1, 4.5));
        assertThrows(IllegalArgumentException.class, () -> ProjectileParameters.explosive(Style.BOMB, 1, 300, 0));
    }
}
