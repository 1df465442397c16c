/* Stand-in for Minecraft 1.20.1's Blocks (stubs/): the content the host supplies; not the game's code. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = new Block("air", false, false, 0);
    public static final Block STONE = new Block("stone", true, false, 0);
    public static final Block PLANKS = new Block("planks", true, true, 0);
    /** state(0) is the source, state(1..7) lower levels. */
    public static final Block WATER = new Block("water", false, false, 0, Fluids.WATER);
    public static final BaseFireBlock FIRE = new BaseFireBlock("fire", 15);
    private Blocks() {}
}
