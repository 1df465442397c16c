/* Stand-in for Minecraft 1.20.1's LightTexture (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.client.renderer;

public class LightTexture {
    public void m_109896_() { }
    public void m_109891_() { }
}
