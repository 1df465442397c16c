/* Stand-in for Minecraft 1.20.1's ParticleTypes (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.core.particles;

/** The game's particle types the mod spawns. */
public final class ParticleTypes {
    private ParticleTypes() {}

    /** Missile launch flash. */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(false);
    /** Water splash of an impact. */
    public static final SimpleParticleType f_123769_ = new SimpleParticleType(false);
    /** Dry-ground impact puff. */
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(false);
    /** Block debris. */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>(false);
}
