/* Stand-in for Minecraft 1.20.1's DefaultVertexFormat (stubs/): only the members this mod calls; not the game's code. */
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85812_ = new VertexFormat("Position", "Color", "UV0", "UV1", "UV2", "Normal");
    public static final VertexFormat f_85813_ = new VertexFormat("Position", "UV0", "Color", "UV2");
    public static final VertexFormat f_85815_ = new VertexFormat("Position", "Color");
}
