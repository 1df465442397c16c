/* Stand-in for Minecraft 1.20.1's ParticleType (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.core.particles;

/** A kind of particle. */
public class ParticleType<T extends ParticleOptions> {
    public ParticleType(boolean overrideLimiter) {}
}
