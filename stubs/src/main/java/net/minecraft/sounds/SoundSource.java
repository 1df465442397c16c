/* Stand-in for Minecraft 1.20.1's SoundSource (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.sounds;

/** Volume categories of sounds. */
public enum SoundSource { PLAYERS }
