/* Stand-in for Minecraft 1.20.1's GraphicsStatus (stubs/): what the fabulous flag reads; not the game's code. */
package net.minecraft.client;

public enum GraphicsStatus { FANCY, FABULOUS }
