/* Stand-in for Minecraft 1.20.1's Window (stubs/): only the members this mod calls; not the game's code. */
package com.mojang.blaze3d.platform;

public final class Window {
    private int width, height;
    public Window(int width, int height) { this.width = width; this.height = height; }
    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
}
