/* Stand-in for Forge 47's Dist (stubs/): only the members this mod calls; not Forge's code. */
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
