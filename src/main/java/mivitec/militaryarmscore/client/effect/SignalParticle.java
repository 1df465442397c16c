/*
 * A textured particle that starts at one vector with the velocity of another and takes its
 * lifetime, size and colour from a DeploymentStyle. It draws the spark sprite from PlumeParticle
 * with PlumeRenderType, then fades and shrinks each tick.
 */
package mivitec.militaryarmscore.client.effect;

import mivitec.militaryarmscore.api.effect.DeploymentStyle;

import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ParticleGroup;
import net.minecraft.world.phys.Vec3;

public final class SignalParticle extends TextureSheetParticle {
    /**
     * Spawn size, kept so each tick scales from it and not from the already shrunk current size.
     */
    private final float initialSize;
    /**
     * One static group shared by every SignalParticle, so the particle engine applies the group's
     * limit to all of them together.
     */
    private static final ParticleGroup GROUP = new ParticleGroup(192);

    public SignalParticle(ClientLevel level, Vec3 at, Vec3 velocity, DeploymentStyle style){super(level, at.f_82479_, at.f_82480_, at.f_82481_);
        f_107215_ = velocity.f_82479_; f_107216_ = velocity.f_82480_; f_107217_ = velocity.f_82481_;
        f_107225_ = style.lifetime(); f_172258_ = 0.94f; f_107219_ = false;
        // Ticking scales from this value: halfway through the lifetime, progress 0.5 gives a size
        // of 0.8 times initialSize and a fade value of 0.25.
        initialSize = style.size(); f_107663_ = initialSize;
        m_107253_(style.red(), style.green(), style.blue());
        m_108337_(PlumeParticle.sparkSprite()); }

    // Fades out quadratically and shrinks to 60% of the initial size over the lifetime
    @Override
    public void m_5989_(){super.m_5989_(); float progress = f_107224_ / (float) f_107225_; f_107230_ = (1f-progress)*(1f-progress); f_107663_ = initialSize*(1f-.4f*progress); }

    @Override
    public int m_6355_(float partialTick){ return 15728880; }

    @Override
    public Optional<ParticleGroup> m_142654_(){return Optional.of(GROUP);}

    @Override
    public ParticleRenderType m_7556_(){ return PlumeRenderType.INSTANCE; }
}
