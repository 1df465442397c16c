/* Stand-in for Forge 47's FMLEnvironment (stubs/): the physical side, set by the launcher; not Forge's code. */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** CLIENT unless the launcher starts a dedicated server. */
    public static volatile Dist dist = Dist.CLIENT;
    private FMLEnvironment() {}
}
