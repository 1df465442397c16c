/*
 * Validated appearance of a wake trail: a width that goes from startWidth to endWidth over its
 * lifetime, an RGBA colour with 0 to 255 channels, a drift vector and a distance. AIRCRAFT is a
 * preset.
 */
package mivitec.militaryarmscore.api.effect;

import net.minecraft.world.phys.Vec3;

public record WakeStyle(int lifetime, double startWidth, double endWidth, int red, int green, int blue, int alpha,
                        Vec3 drift, double distance) {
    public static final WakeStyle AIRCRAFT = new WakeStyle(32, 0.08, 0.4,
            224, 232, 239, 105, new Vec3(0.012, 0.006, 0.004), 512);

    public WakeStyle {
        // The drift null test comes before its components are read, and the short-circuit order
        // keeps a null drift from throwing a NullPointerException. Each sum catches a non-finite
        // member with a single isFinite call. Distance must be strictly positive, while widths may
        // be zero.
        if (lifetime < 1 || lifetime > 1200 || !Double.isFinite(startWidth + endWidth + distance)
                || startWidth < 0 || endWidth < 0 || distance <= 0
                || drift == null || !Double.isFinite(drift.f_82479_ + drift.f_82480_ + drift.f_82481_)
                || red < 0 || red > 255 || green < 0 || green > 255
                || blue < 0 || blue > 255 || alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("Invalid wake style");
        }
    }
}
