/*
 * Computes the profile of a capsule lying along one axis. halfWidth gives its half thickness at a
 * signed offset from the centre, and contains tests a point against that same profile. slices
 * returns ascending axial sample positions: dense over the two rounded ends and coarse over the
 * straight middle.
 */
package mivitec.militaryarmscore.common.effect;

import java.util.ArrayList;
import java.util.List;

/** Pure geometry for capsule-shaped volumes. */
public final class CapsuleGeometry {
    public static double halfWidth(double along, double diameter, double length) {
        // The end radius is half the smaller of diameter and length. With diameter 4 and length
        // 10, radius is 2 and the straight part runs to ±3, so at along = 4 the half width is
        // 2·sqrt(1 − 1/4) ≈ 1.73. With diameter 10 and length 4, cylinder is 0 and the ends become
        // elliptical, 5 wide and 2 deep.
        double radius = Math.min(diameter, length) / 2.0;
        double cylinder = length / 2.0 - radius;
        double beyond = Math.max(0.0, Math.abs(along) - cylinder);
        return diameter / 2.0 * Math.sqrt(Math.max(0.0, 1.0 - beyond * beyond / (radius * radius)));
    }

    public static boolean contains(double along, double across, double diameter, double length) {
        // The small tolerance lets points lying exactly on the surface pass despite rounding.
        return Math.abs(along) <= length / 2.0 && Math.abs(across) <= halfWidth(along, diameter, length) + 1.0e-9;
    }

    /** Cylinder slices plus two hemispherical endcaps, matching {@link #halfWidth}. */
    public static List<Double> slices(double diameter, double length, int quality) {
        double radius = Math.min(diameter, length) / 2.0;
        double cylinder = length / 2.0 - radius;
        // Quality 0 gives 16 steps per end and any higher quality gives 8. The body gets one step
        // per 4·2^quality blocks of straight length, but never fewer than one; length 10, diameter
        // 4 and quality 0 gives ceil(6/4) = 2.
        int cap = Math.max(8, 16 >> quality);
        int body = Math.max(1, (int) Math.ceil((cylinder * 2.0) / (4 * (1 << quality))));
        List<Double> result = new ArrayList<>();
        // The three loops run from −length/2 to +length/2 without repeating the joins, giving
        // 2·cap + body + 1 values.
        for (int i = 0; i <= cap; i++) result.add(-cylinder - radius * Math.cos(i * Math.PI / (2 * cap)));
        for (int i = 1; i <= body; i++) result.add(-cylinder + cylinder * 2.0 * i / body);
        for (int i = 1; i <= cap; i++) result.add(cylinder + radius * Math.sin(i * Math.PI / (2 * cap)));
        return List.copyOf(result);
    }

    private CapsuleGeometry() {
    }
}
