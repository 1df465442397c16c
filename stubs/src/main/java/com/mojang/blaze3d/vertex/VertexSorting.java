/* Stand-in for Minecraft 1.20.1's VertexSorting (stubs/): only the members this mod calls; not the game's code. */
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting f_276450_ = new VertexSorting() { @Override public String toString() { return "DISTANCE_TO_ORIGIN"; } };
}
