/* Stand-in for Minecraft 1.20.1's FogType (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.material;

public enum FogType { WATER, NONE }
