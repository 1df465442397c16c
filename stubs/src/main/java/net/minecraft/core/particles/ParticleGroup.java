/* Stand-in for Minecraft 1.20.1's ParticleGroup (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.core.particles;

/** Particles sharing a limit: at most limit of them live at once. */
public class ParticleGroup {
    private final int limit;

    public ParticleGroup(int limit) { this.limit = limit; }

    public int m_175819_() { return limit; }
}
