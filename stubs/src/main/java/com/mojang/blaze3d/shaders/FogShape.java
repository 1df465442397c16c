/* Stand-in for Minecraft 1.20.1's FogShape (stubs/): only the members this mod calls; not the game's code. */
package com.mojang.blaze3d.shaders;

public enum FogShape { SPHERE }
