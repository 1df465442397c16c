package mivitec.militaryarmscore.common.effect;

/** Pure timing and scaling rules for cosmetic projectile tracers. */
public final class TracerMath {
    public static int flightTicks(int time, double maxDistance) {
        // An infinite range caps flight at 600 ticks, a finite one at 4096; flight is always at
        // least one tick.
        int largestSightLimit = Double.isFinite(maxDistance) ? 4096 : 600;
        return Math.max(1, Math.min(largestSightLimit, time));
    }

    /** Distance is capped at the maximum, so a tracer never ends beyond it. */
    public static double flightDistance(double speedBlocksPerTick, int time, double maxDistance) {
        // An infinite maxDistance is allowed; NaN or non-positive gives zero.
        if (!Double.isFinite(speedBlocksPerTick) || speedBlocksPerTick <= 0.0
                || Double.isNaN(maxDistance) || maxDistance <= 0.0) return 0.0;
        // Speed 3, time 100 and max 200 give 300, capped to 200.
        return Math.min(speedBlocksPerTick * flightTicks(time, maxDistance), maxDistance);
    }

    /** Travelled distance never overshoots the flight distance. */
    public static double travel(double elapsedTicks, double speedBlocksPerTick, double flightDistance) {
        if (!Double.isFinite(elapsedTicks) || !Double.isFinite(speedBlocksPerTick)
                || !Double.isFinite(flightDistance)) return 0.0;
        // Negative distance, time or speed each count as zero.
        return Math.min(Math.max(flightDistance, 0.0),
                Math.max(elapsedTicks, 0.0) * Math.max(speedBlocksPerTick, 0.0));
    }

    /** World-space half width of about 1.5 screen pixels at the given distance, clamped. */
    public static double halfWidth(double distance, double verticalFovDegrees, int screenHeight) {
        // Field of view is clamped to 30..110 degrees and screen height to at least 240 pixels.
        double fov = Math.toRadians(Math.max(30.0, Math.min(110.0, verticalFovDegrees)));
        double pixels = 1.5;
        // Distance 100, 70° FOV and 1080 pixels give 100 × 0.700 × 1.5 / 1080 ≈ 0.097, then
        // clamped to 0.034..0.32.
        return Math.max(0.034, Math.min(0.32,
                Math.max(0.0, distance) * Math.tan(fov * 0.5) * pixels / Math.max(240, screenHeight)));
    }

    private TracerMath() {
    }
}
