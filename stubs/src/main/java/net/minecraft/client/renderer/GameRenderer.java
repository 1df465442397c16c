/* Stand-in for Minecraft 1.20.1's GameRenderer (stubs/): only the members this mod calls; not the game's code.
 * The vanilla shaders are not loaded here, so their getters give null unless the host sets them. */
package net.minecraft.client.renderer;

public class GameRenderer {
    public static ShaderInstance particleShader, positionColorShader;
    private final LightTexture lightTexture = new LightTexture();
    public static ShaderInstance m_172829_() { return particleShader; }
    public static ShaderInstance m_172811_() { return positionColorShader; }
    public LightTexture m_109154_() { return lightTexture; }
}
