/*
 * Models a grounded smoke cloud as a vertical cylinder whose height scales with radius. opacity
 * combines horizontal edge softening, vertical falloff and a fade-in and fade-out over the cloud's
 * life.
 */
package mivitec.militaryarmscore.common.effect;

/** Cylindrical grounded-cloud density model. */
public final class SmokeMath {
    public static double height(double radius) {
        return Math.max(4.0, Math.min(12.0, radius * 0.6));
    }

    public static float opacity(double horizontalDistance, double height, double radius,
                                int remaining, int duration) {
        if (!Double.isFinite(horizontalDistance) || !Double.isFinite(height) || !Double.isFinite(radius)
                || radius <= 0.0 || duration <= 0 || remaining <= 0) return 0;
        // The side edge softens over a quarter of the radius, but at least one block. Radius 8
        // fades across its outer 2 blocks.
        double sideFalloff = (radius - horizontalDistance) / Math.max(1.0, radius * 0.25);
        double verticalFalloff = Math.min(height + 1.0, height(radius) - height);
        // The cloud fades in over its first 20 ticks and out over its last 40.
        double lifecycle = Math.min(1.0, Math.min((duration - remaining + 1) / 20.0, remaining / 40.0));
        return (float) (Math.max(0.0, Math.min(1.0, Math.min(sideFalloff, verticalFalloff)))
                * Math.max(0.0, lifecycle));
    }

    private SmokeMath() {
    }
}
