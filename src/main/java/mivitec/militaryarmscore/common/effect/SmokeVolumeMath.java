/*
 * Tests whether the segment from point 0 to point 1 passes through a vertical cylinder. The
 * segment's parameter range [0, 1] is clipped first against the infinite circular column and then
 * against the vertical span, and a surviving range means a hit. inside settles the cases where the
 * range collapses to a point.
 */
package mivitec.militaryarmscore.common.effect;

/** Segment/vertical-cylinder intersection test; the cylinder reaches one block below its center. */
public final class SmokeVolumeMath {
    public static boolean intersects(double x0, double y0, double z0, double x1, double y1, double z1,
                                     double cx, double cy, double cz, double radius, double height) {
        if (!Double.isFinite(x0) || !Double.isFinite(y0) || !Double.isFinite(z0) || !Double.isFinite(x1)
                || !Double.isFinite(y1) || !Double.isFinite(z1) || !Double.isFinite(cx) || !Double.isFinite(cy)
                || !Double.isFinite(cz) || !Double.isFinite(radius) || !Double.isFinite(height)
                || radius <= 0.0 || height <= 0.0) return false;
        double dx = x1 - x0;
        double dy = y1 - y0;
        double dz = z1 - z0;
        double ox = x0 - cx;
        double oz = z0 - cz;
        double min = 0.0;
        double max = 1.0;
        // Solves |o + t·d|² = r² in the horizontal plane. The roots bound where the segment is
        // inside the column.
        double a = dx * dx + dz * dz;
        double c = ox * ox + oz * oz - radius * radius;
        // A vertical segment, or a single point, has no horizontal motion, so it is inside the
        // column only if its start lies within the radius.
        if (a < 1.0e-12) {
            if (c > 0.0) return false;
        } else {
            double b = 2.0 * (ox * dx + oz * dz);
            double discriminant = b * b - 4.0 * a * c;
            if (discriminant < 0.0) return false;
            double root = Math.sqrt(discriminant);
            min = Math.max(min, (-b - root) / (2.0 * a));
            max = Math.min(max, (-b + root) / (2.0 * a));
        }
        // The span starts one block below cy and ends height blocks above it.
        double bottom = cy - 1.0;
        double top = cy + height;
        if (Math.abs(dy) < 1.0e-12) {
            // A horizontal segment only needs to lie within the vertical range.
            if (y0 < bottom || y0 > top) return false;
        } else {
            // These are the parameters where the line crosses the bottom and top planes. Ordering
            // them with min and max handles both upward and downward segments.
            double first = (bottom - y0) / dy;
            double second = (top - y0) / dy;
            min = Math.max(min, Math.min(first, second));
            max = Math.min(max, Math.max(first, second));
        }
        // An overlap longer than the tolerance counts as a hit. A mere touch, where min is about
        // equal to max, counts only when an endpoint itself lies inside the cylinder.
        return max - min > 1.0e-9 || min <= max && (inside(x0, y0, z0, cx, cy, cz, radius, height)
                || inside(x1, y1, z1, cx, cy, cz, radius, height));
    }

    private static boolean inside(double x, double y, double z, double cx, double cy,
                                  double cz, double radius, double height) {
        return (x - cx) * (x - cx) + (z - cz) * (z - cz) <= radius * radius
                && y >= cy - 1.0 && y <= cy + height;
    }

    private SmokeVolumeMath() {
    }
}
