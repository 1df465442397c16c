/* Stand-in for Minecraft 1.20.1's Packet (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.network.protocol;

/** A message for a listener of type T; the host's packets implement it. */
public interface Packet<T> {
}
