/* Stand-in for Minecraft 1.20.1's RenderCall (stubs/): only the members this mod calls; not the game's code. */
package com.mojang.blaze3d.pipeline;

@FunctionalInterface
public interface RenderCall { void execute(); }
