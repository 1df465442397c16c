/* Stand-in for GeckoLib 4's PlayState (stubs/): only the members this mod calls; not GeckoLib's code. */
package software.bernie.geckolib.core.object;

public enum PlayState { CONTINUE, STOP }
