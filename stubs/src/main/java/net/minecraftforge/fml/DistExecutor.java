/* Stand-in for Forge 47's DistExecutor (stubs/): only the members this mod calls; not Forge's code. */
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    /** The outer supplier is only called on that dist, so the inner code's classes load only there. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) toRun.get().run();
    }
    private DistExecutor() {}
}
