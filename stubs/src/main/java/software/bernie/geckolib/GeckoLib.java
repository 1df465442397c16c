/* Stand-in for GeckoLib 4's GeckoLib (stubs/): only the members this mod calls; not GeckoLib's code. */
package software.bernie.geckolib;

public final class GeckoLib {
    private static boolean initialized;
    public static synchronized void initialize() { initialized = true; }
    public static boolean initialized() { return initialized; }
    private GeckoLib() {}
}
