/* Stand-in for Minecraft 1.20.1's ParticleOptions (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.core.particles;

/** What a particle spawn asks for; its type picks the provider. */
public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
