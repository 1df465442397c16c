/* Stand-in for Minecraft 1.20.1's Mth (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    /** Angle in degrees folded into [-180, 180). */
    public static float m_14177_(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    /** Angle lerp (degrees) along the shorter way round. */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }
}
