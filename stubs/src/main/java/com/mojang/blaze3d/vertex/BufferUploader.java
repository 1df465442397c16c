/* Stand-in for Minecraft 1.20.1's BufferUploader (stubs/): only the members this mod calls; not the game's code.
 * A draw is only counted and remembered. */
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    private static long draws;
    private static BufferBuilder.RenderedBuffer last;
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) { last = buffer; draws++; }
    public static long draws() { return draws; }
    public static BufferBuilder.RenderedBuffer last() { return last; }
}
