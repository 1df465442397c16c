/*
 * Validated colour, particle lifetime, size and ring radii for a deployment visual, with CYAN as a
 * ready-made preset.
 */
package mivitec.militaryarmscore.api.effect;

public record DeploymentStyle(float red, float green, float blue, int lifetime,
                              float size, double outerRadius, double innerRadius) {
    public static final DeploymentStyle CYAN = new DeploymentStyle(0.18F, 0.85F, 1.0F,
            12, 0.07F, 0.7, 0.2);

    public DeploymentStyle {
        // Summing the six floating values lets one isFinite call catch a NaN or infinity in any of
        // them. Colour channels must lie in 0 to 1 and lifetime in 1 to 200. The two radii are
        // only required to be non-negative, not ordered against each other.
        if (!Double.isFinite(red + green + blue + size + outerRadius + innerRadius)
                || red < 0 || red > 1 || green < 0 || green > 1 || blue < 0 || blue > 1
                || lifetime < 1 || lifetime > 200 || size <= 0 || outerRadius < 0 || innerRadius < 0) {
            throw new IllegalArgumentException("Invalid deployment style");
        }
    }
}
