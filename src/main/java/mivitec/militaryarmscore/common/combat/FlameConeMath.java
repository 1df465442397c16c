/*
 * Tests whether a point, given relative to the apex, lies inside a cone that runs along the
 * direction for range blocks. The cone's radius changes linearly from startRadius at the apex to
 * endRadius at range, and sideTolerance pads every bound.
 */
package mivitec.militaryarmscore.common.combat;

/** Pure membership test of a point, relative to the apex, in a truncated cone along a direction. */
public final class FlameConeMath {
    public static boolean contains(double x, double y, double z,
            double directionX, double directionY, double directionZ,
            double range, double startRadius, double endRadius, double sideTolerance) {
        double directionLength = Math.sqrt(directionX * directionX + directionY * directionY
                + directionZ * directionZ);
        // A near-zero direction or a non-positive range makes the cone empty, which also keeps the
        // divisions below from dividing by zero.
        if (directionLength < 1.0E-9 || range <= 0) return false;
        directionX /= directionLength;
        directionY /= directionLength;
        directionZ /= directionLength;
        // along is the point's projection on the unit axis, and the perpendicular offset below
        // removes it. For example, direction (2,0,0) and point (3,4,0) give along 3 and a
        // perpendicular distance of 4.
        double along = x * directionX + y * directionY + z * directionZ;
        if (along < -sideTolerance || along > range + sideTolerance) return false;
        // t is clamped, so points in the tolerance band before the apex use startRadius and points
        // past the range use endRadius.
        double t = Math.max(0.0, Math.min(1.0, along / range));
        double radius = startRadius + (endRadius - startRadius) * t + sideTolerance;
        double perpendicularX = x - directionX * along;
        double perpendicularY = y - directionY * along;
        double perpendicularZ = z - directionZ * along;
        return perpendicularX * perpendicularX + perpendicularY * perpendicularY
                + perpendicularZ * perpendicularZ <= radius * radius;
    }

    private FlameConeMath() {}
}
