/* Stand-in for Minecraft 1.20.1's LightTexture (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.client.renderer;

public class LightTexture {
    private boolean on;
    public void m_109896_() { on = true; }
    public void m_109891_() { on = false; }
    public boolean isOn() { return on; }
}
