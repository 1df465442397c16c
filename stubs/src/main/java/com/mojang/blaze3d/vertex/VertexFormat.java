/* Stand-in for Minecraft 1.20.1's VertexFormat (stubs/): only the members this mod calls; not the game's code. */
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    public enum Mode { QUADS }
    private final List<String> elements;
    public VertexFormat(String... elements) { this.elements = List.of(elements); }
    @Override public String toString() { return "VertexFormat" + elements; }
}
