/* Stand-in for Minecraft 1.20.1's TextureManager (stubs/): only what the particle render types receive; not the game's code. */
package net.minecraft.client.renderer.texture;

public class TextureManager {}
