/* Stand-in for GeckoLib 4's Color (stubs/): only the members this mod calls; not GeckoLib's code. */
package software.bernie.geckolib.core.object;

public final class Color {
    public static final Color WHITE = new Color(0xFFFFFFFF);
    private final int argb;
    public Color(int argb) { this.argb = argb; }
    public static Color ofRGBA(int red, int green, int blue, int alpha) {
        return new Color((alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255);
    }
    public static Color ofRGBA(float red, float green, float blue, float alpha) {
        return ofRGBA((int) (red * 255 + .5f), (int) (green * 255 + .5f), (int) (blue * 255 + .5f), (int) (alpha * 255 + .5f));
    }
    public int getAlpha() { return argb >>> 24; }
    public int getRed() { return argb >> 16 & 255; }
    public int getGreen() { return argb >> 8 & 255; }
    public int getBlue() { return argb & 255; }
    @Override public boolean equals(Object o) { return o instanceof Color c && c.argb == argb; }
    @Override public int hashCode() { return argb; }
}
