/* Stand-in for Minecraft 1.20.1's Options (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.client;

public class Options {
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<GraphicsStatus> graphicsMode = new OptionInstance<>(GraphicsStatus.FANCY);
    public OptionInstance<ParticleStatus> m_231929_() { return particles; }
    public OptionInstance<Integer> m_231837_() { return fov; }
    public OptionInstance<GraphicsStatus> graphicsMode() { return graphicsMode; }
}
