/* Stand-in for Minecraft 1.20.1's Fluid (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** A fluid kind: its name, tags, and its states by amount (8 is the source). */
public class Fluid {
    private final String name;
    private final Set<TagKey<Fluid>> tags;
    private final FluidState[] flowing = new FluidState[9];
    private final FluidState source;

    public Fluid(String name, Set<TagKey<Fluid>> tags) {
        this.name = name; this.tags = tags;
        for (int amount = 0; amount <= 8; amount++) flowing[amount] = new FluidState(this, amount, false);
        source = new FluidState(this, 8, true);
    }
    public boolean is(TagKey<Fluid> tag) { return tags.contains(tag); }
    public FluidState source() { return source; }
    /** 1..8; the lower, the less fluid. */
    public FluidState flowing(int amount) { return flowing[Math.max(1, Math.min(8, amount))]; }
    public FluidState empty() { return flowing[0]; }
    @Override public String toString() { return name; }
}
