/* Stand-in for Minecraft 1.20.1's Tag (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.nbt;

/** A saved value; only CompoundTag exists in the stand-in (other values live inside it). */
public interface Tag {
}
