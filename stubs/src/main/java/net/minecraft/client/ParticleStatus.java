/* Stand-in for Minecraft 1.20.1's ParticleStatus (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.client;

public enum ParticleStatus { ALL, DECREASED, MINIMAL }
