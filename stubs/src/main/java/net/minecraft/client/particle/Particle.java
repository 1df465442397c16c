/* Stand-in for Minecraft 1.20.1's Particle (stubs/): only the members this mod calls; not the game's code.
 * The base tick ages the particle, applies gravity, moves it (stopping at block colliders when it has
 * physics) and applies friction. */
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleGroup;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected boolean onGround;
    protected boolean f_107219_ = true;
    protected boolean f_107220_;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1, f_107228_ = 1, f_107229_ = 1, f_107230_ = 1;
    protected float f_107231_, f_107204_;
    protected float f_172258_ = .98f;

    protected Particle(ClientLevel level, double x, double y, double z) {
        f_107208_ = level;
        m_107250_(.2f, .2f);
        m_107264_(x, y, z);
        f_107209_ = x; f_107210_ = y; f_107211_ = z;
        f_107225_ = (int) (4 / (f_107223_.m_188501_() * .9f + .1f));
    }

    public abstract ParticleRenderType m_7556_();
    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick);

    public void m_5989_() {
        f_107209_ = f_107212_; f_107210_ = f_107213_; f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) { m_107274_(); return; }
        f_107216_ -= .04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_; f_107216_ *= f_172258_; f_107217_ *= f_172258_;
        if (onGround) { f_107215_ *= .7; f_107217_ *= .7; }
    }

    public void m_6257_(double dx, double dy, double dz) {
        double ox = dx, oy = dy, oz = dz;
        // Tests only the block at each moved point, one axis at a time, unlike the game, which
        // collides the particle's bounding box against block shapes.
        if (f_107219_) {
            if (dy != 0 && blocked(f_107212_, f_107213_ + dy, f_107214_)) dy = 0;
            if (dx != 0 && blocked(f_107212_ + dx, f_107213_ + dy, f_107214_)) dx = 0;
            if (dz != 0 && blocked(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz)) dz = 0;
        }
        m_107264_(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz);
        onGround = oy != dy && oy < 0;
        if (ox != dx) f_107215_ = 0;
        if (oz != dz) f_107217_ = 0;
    }

    private boolean blocked(double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        return !f_107208_.m_8055_(pos).m_60812_(f_107208_, pos).m_83281_();
    }

    public void m_107264_(double x, double y, double z) { f_107212_ = x; f_107213_ = y; f_107214_ = z; }
    /**
     * Does nothing in this stub, unlike the game, which sets the particle's width, height and
     * bounding box.
     */
    public void m_107250_(float width, float height) { }
    public void m_107253_(float red, float green, float blue) { f_107227_ = red; f_107228_ = green; f_107229_ = blue; }
    public void m_107274_() { f_107220_ = true; }
    public boolean m_107276_() { return !f_107220_; }
    /** Packed light: full block and sky light (the stand-in has no light levels for particles). */
    public int m_6355_(float partialTick) { return 15728880; }
    public Optional<ParticleGroup> m_142654_() { return Optional.empty(); }
    public boolean shouldCull() { return true; }
    public double x() { return f_107212_; }
    public double z() { return f_107214_; }
    public int lifetime() { return f_107225_; }
}
