/* Stand-in for Minecraft 1.20.1's Fluids (stubs/): the fluids the host supplies; not the game's code. */
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", Set.of());
    public static final Fluid WATER = new Fluid("water", Set.of(FluidTags.f_13131_));
    private Fluids() {}
}
