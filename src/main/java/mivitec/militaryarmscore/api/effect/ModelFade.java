/*
 * Two pure functions that turn elapsed time into a factor clamped to 0..1. One is a symmetric
 * fade-in and fade-out over a lifetime; the other is a smoothstep-eased blend between two levels.
 */
package mivitec.militaryarmscore.api.effect;

public final class ModelFade {
    public static float inOut(double age, double lifetime, double fadeTicks) {
        if (!Double.isFinite(age) || !Double.isFinite(lifetime) || !Double.isFinite(fadeTicks)
                || lifetime <= 0 || fadeTicks <= 0) {
            return 0;
        }
        // With lifetime 40 and fadeTicks 10, age 5 gives 0.5 and age 20 gives min(20, 20)/10 = 2,
        // clamped to 1. Age 35 gives 0.5 again. Ages outside 0..lifetime produce negative values
        // that clamp to 0.
        return (float)Math.max(0.0, Math.min(1.0, Math.min(age, lifetime - age) / fadeTicks));
    }

    public static float transition(double elapsed, double duration, float from, float to) {
        if (!Float.isFinite(from) || !Float.isFinite(to)) {
            return 0;
        }
        // A non-finite elapsed time yields the clamped start level, and an unusable duration
        // yields the clamped end level, as if the transition had already finished.
        if (!Double.isFinite(elapsed)) {
            return Math.max(0.0F, Math.min(1.0F, from));
        }
        if (!Double.isFinite(duration) || duration <= 0) {
            return Math.max(0.0F, Math.min(1.0F, to));
        }
        double t = Math.max(0.0, Math.min(1.0, elapsed / duration));
        // This is smoothstep 3t² − 2t³. For example, t = 0.25 gives 0.15625 and t = 0.5 gives 0.5,
        // so the curve eases at both ends.
        double eased = t * t * (3.0 - 2.0 * t);
        return (float)Math.max(0.0, Math.min(1.0, from + (to - from) * eased));
    }

    private ModelFade() {}
}
