/*
 * Builds a seeded set of smoke lobes for a cloud and gives each lobe's position, size, opacity and
 * roll at an age in ticks. lobes draws every random value from one Random seeded with seed, so the
 * same inputs always yield the same layout. sample is then evaluated for each lobe with the
 * cloud's radius, seed and duration, combining expansion, alpha and smooth with time-based sine
 * wobbles.
 */
package mivitec.militaryarmscore.common.effect;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Deterministic smoke cloud layout and motion. */
public final class SmokeCloudMath {
    /**
     * Offsets are relative to the cloud centre. sprite is 0–7, and phase in [0, 2π) keeps lobes
     * out of step with each other.
     */
    public record Lobe(double x, double y, double z, float size, int sprite, double phase) {
    }

    public record Pose(double x, double y, double z, float size, float alpha, float roll) { }

    /** Greater detail yields more lobes, but never exceeds the hard cap. */
    public static List<Lobe> lobes(double radius, long seed, double detail) {
        if (!Double.isFinite(radius) || radius <= 0.0 || !Double.isFinite(detail) || detail <= 0.0) {
            return List.of();
        }
        // The lobe count is twice the radius, clamped to 12–64, then scaled by detail and clamped
        // to 4–96. For example, radius 10 and detail 1 give 20 lobes.
        int base = (int) Math.ceil(Math.max(12, Math.min(64, radius * 2.0)) * detail);
        int count = Math.max(4, Math.min(96, base));
        Random random = new Random(seed);
        List<Lobe> result = new ArrayList<>();
        double offset = random.nextDouble() * Math.PI * 2.0;
        for (int index = 0; index < count; index++) {
            double angle = offset + index * 2.399963229728653;
            // The distance grows with the square root of the index fraction, so lobes cover the
            // disc of radius 0.72·radius at roughly even density.
            double distance = radius * 0.72 * Math.sqrt((index + 0.5) / count);
            result.add(new Lobe(Math.cos(angle) * distance,
                    0.6 + random.nextDouble() * SmokeMath.height(radius) * 0.55,
                    Math.sin(angle) * distance,
                    (float) Math.max(1.8, radius * (0.25 + random.nextDouble() * 0.08)),
                    random.nextInt(8),
                    random.nextDouble() * Math.PI * 2.0));
        }
        return List.copyOf(result);
    }

    /** Fast emergence then a slower dispersion; eased so growth has no sharp joins. */
    public static double expansion(double age) {
        double time = Math.max(0.0, age);
        // This rises from 0 towards 1 without reaching it. At age 20 it is 0.76·0.632 + 0.24·0.221
        // ≈ 0.53, driven mostly by the faster term.
        return 0.76 * -Math.expm1(-time / 20.0) + 0.24 * -Math.expm1(-time / 80.0);
    }

    /** Near-full opacity until a smooth fade before expiry. */
    public static float alpha(double age, int duration) {
        if (age < 0.0 || duration <= 0 || age >= duration) return 0;
        // The fade window is 15% of the duration, clamped to 4–120 ticks. For duration 400 that is
        // 60 ticks, so alpha stays at 0.97 until 60 ticks remain and then eases to 0.
        double fade = Math.min(120.0, Math.max(4.0, duration * 0.15));
        double remaining = duration - age;
        return (float) (0.97 * smooth(remaining / fade));
    }

    /** Position, size, opacity and roll of a lobe at the given age. */
    public static Pose sample(Lobe lobe, double radius, long seed, double age, int duration) {
        double seconds = Math.max(0.0, age) / 20.0;
        double mature = SmokeMath.height(radius);
        double growth = expansion(age);
        double rise = Math.min(1.0, lobe.y() / mature);
        double id = lobe.phase();
        double quickGrowth = -Math.expm1(-seconds / 2.0);
        // This ramps from 0 to 1 over the last min(160, 25% of duration) ticks. For duration 400
        // it starts at age 300.
        double finalDispersal = smooth((age - duration + Math.min(160.0, duration * 0.25))
                / Math.min(160.0, duration * 0.25));
        // The angle of rotation about the vertical axis. Subtracting 2·quickGrowth makes the
        // rotation rate start at zero and ease up to full, instead of spinning from the first
        // tick.
        double wallTime = (0.014 + 0.009 * rise + 0.006 * Math.sin(id)) * (seconds - 2.0 * quickGrowth);
        double cos = Math.cos(wallTime);
        double sin = Math.sin(wallTime);
        double scatter = growth * (1.0 + 0.075 * finalDispersal);
        double x = (lobe.x() * cos - lobe.z() * sin) * scatter;
        double z = (lobe.x() * sin + lobe.z() * cos) * scatter;
        // The drift heading depends only on the low 16 bits of seed, which span about one sine
        // period, and stays within ±0.10 rad of 0.55 rad.
        double driftAngle = 0.55 + 0.10 * Math.sin((seed & 65535L) * 0.000095875);
        // Despite its name, this is an offset in blocks. It approaches 0.055·radius with a
        // 12-second time constant.
        double driftSpeed = radius * 0.055 * -Math.expm1(-seconds / 12.0);
        double eddySpeed = radius * 0.045 * (0.4 + 0.6 * rise) * quickGrowth
                * (1.0 + 0.4 * finalDispersal);
        double eddyPhase = seconds * 0.29 + id;
        double eddy = 0.65 * Math.sin(eddyPhase) + 0.35 * Math.sin(seconds * 0.113 + id * 1.7);
        x += Math.cos(driftAngle) * driftSpeed + eddySpeed * eddy;
        double cross = 0.65 * Math.cos(seconds * 0.253 + id)
                + 0.35 * Math.sin(seconds * 0.137 + id * 1.3);
        z += Math.sin(driftAngle) * driftSpeed + eddySpeed * cross;
        // Upper layers rise a little faster.
        double buoyancy = mature * 0.16 * rise * -Math.expm1(-seconds / 24.0);
        double finalLift = mature * 0.08 * rise * finalDispersal;
        double localEddy = mature * 0.035 * (0.25 + 0.75 * rise) * quickGrowth
                * (0.7 * Math.sin(seconds * 0.23 + id)
                + 0.3 * Math.sin(seconds * 0.097 + id * 1.9));
        // A lobe starts at a quarter of its height and reaches full height as growth nears 1.
        // Buoyancy, end-of-life lift and eddies, all weighted towards upper lobes, are then added.
        double y = lobe.y() * (0.25 + 0.75 * growth) + buoyancy + finalLift + localEddy;
        double billow = 1.0 + 0.035 * quickGrowth * (0.6 * Math.sin(seconds * 0.24 + id)
                + 0.4 * Math.sin(seconds * 0.371 + id * 1.41));
        // The size grows from 0.45× at birth towards 1.6× at full growth, before billow and
        // end-of-life swelling are applied.
        float size = (float) (lobe.size() * (0.45 + 1.15 * growth) * billow
                * (1.0 + 0.05 * finalDispersal));
        float roll = (float) (0.12 * Math.sin(seconds * 0.15 + id)
                + 0.05 * Math.sin(seconds * 0.233 + id * 1.37));
        return new Pose(x, y, z, size, alpha(age, duration), roll);
    }

    private static double smooth(double value) {
        double x = Math.max(0.0, Math.min(1.0, value));
        // A smoothstep clamped to 0–1, with zero slope at both ends, so fades and ramps have no
        // sudden jumps.
        return x * x * (3.0 - 2.0 * x);
    }

    private SmokeCloudMath() {
    }
}
