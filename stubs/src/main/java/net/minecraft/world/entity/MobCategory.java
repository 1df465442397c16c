/* Stand-in for Minecraft 1.20.1's MobCategory (stubs/): only the members this mod and the host use; not the game's code. */
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, MISC }
