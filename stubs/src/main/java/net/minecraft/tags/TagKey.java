/* Stand-in for Minecraft 1.20.1's TagKey (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** A named group of entries of type T. */
public record TagKey<T>(ResourceLocation location) {
}
