/*
 * Scales blast damage linearly from full strength inside a fifth of the radius down to 40% at the
 * rim, then halves it for covered targets.
 */
package mivitec.militaryarmscore.common.combat;

/** Blast falloff and cover rules. */
public final class BlastDamageMath {
    public static final double FULL_DAMAGE_RADIUS_FRACTION = 0.2;
    public static final double EDGE_DAMAGE_FRACTION = 0.4;
    public static final double COVERED_DAMAGE_FRACTION = 0.5;

    /** Returns the damage multiplier for a target at {@code distance} from the impact point. */
    public static double multiplier(double distance, double radius, boolean covered) {
        // Non-finite inputs, a non-positive radius, a negative distance or a distance beyond the
        // radius all give no damage.
        if (!Double.isFinite(distance) || !Double.isFinite(radius) || radius <= 0 || distance < 0 || distance > radius) return 0;
        double fraction = distance / radius;
        double multiplier;
        if (fraction <= FULL_DAMAGE_RADIUS_FRACTION) multiplier = 1;
        else {
            // With radius 10 and distance 6, fraction is 0.6 and rangeFraction is 0.5, so the
            // multiplier is 1 - 0.6*0.5 = 0.7, or 0.35 when covered.
            double rangeFraction = (fraction - FULL_DAMAGE_RADIUS_FRACTION) / (1 - FULL_DAMAGE_RADIUS_FRACTION);
            multiplier = Math.max(EDGE_DAMAGE_FRACTION, 1 - (1 - EDGE_DAMAGE_FRACTION) * rangeFraction);
        }
        return multiplier * (covered ? COVERED_DAMAGE_FRACTION : 1);
    }

    private BlastDamageMath() {}
}
