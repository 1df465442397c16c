/* Stand-in for Minecraft 1.20.1's ClientGamePacketListener (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.network.protocol.game;

/** The client side of the play connection (a type marker here). */
public interface ClientGamePacketListener {
}
