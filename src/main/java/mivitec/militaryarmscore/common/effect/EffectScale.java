/*
 * Clamps requested effect radii to 0.1–192 blocks and turns a centre distance into a distance from
 * a sphere's surface, which is zero inside.
 */
package mivitec.militaryarmscore.common.effect;

/** Shared clamps for area effect sizes and distances. */
public final class EffectScale {
    public static float radius(float requestedBlocks) {
        return Math.max(0.1F, Math.min(192.0F, requestedBlocks));
    }

    public static double surfaceDistance(double centerDistance, double radius) {
        return Math.max(0.0, centerDistance - radius);
    }

    private EffectScale() {
    }
}
