/*
 * Spawns one napalm puff with a small random sideways drift and a slow upward start. Each step it
 * refreshes the frame from the static sprite set, swells and shrinks the size along a half sine,
 * and holds alpha until the last quarter of its life before fading it linearly.
 */
package mivitec.militaryarmscore.client.effect;

import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ParticleGroup;
import net.minecraft.world.phys.Vec3;

/**
 * One puff of napalm burn, a fully lit fire mass that drifts upward and fades.
 */
public final class NapalmParticle extends TextureSheetParticle {
   /**
    * One group instance, returned by m_142654_ for every napalm puff.
    */
   private static final ParticleGroup GROUP = new ParticleGroup(4096);
   private static SpriteSet sprites;

   /** Sets the sprite set shared by all napalm particles. */
   public static void sprites(SpriteSet set) { sprites = set; }

   /**
    * The constructor reads the sprite set, so this must be true before any instance is built.
    */
   public static boolean ready() { return sprites != null; }

   private final float size;

   public NapalmParticle(ClientLevel level, Vec3 at, float size, int lifetime) {
      super(level, at.f_82479_, at.f_82480_, at.f_82481_);
      this.size = size;
      f_107663_ = size;
      // Lives at least 4 steps.
      f_107225_ = Math.max(4, lifetime);
      f_107219_ = false;
      // Sideways speed lies within plus or minus .0075, upward speed between .02 and .045.
      f_107215_ = (f_107223_.m_188500_() - .5) * .015;
      f_107216_ = .02 + f_107223_.m_188500_() * .025;
      f_107217_ = (f_107223_.m_188500_() - .5) * .015;
      f_172258_ = .97f;
      m_108339_(sprites);
      f_107227_ = 1;
      f_107228_ = .94f;
      f_107229_ = .8f;
      f_107230_ = .96f;
   }

   @Override
   public void m_5989_() {
      super.m_5989_();
      // Stops here when super.m_5989_ has set f_107220_.
      if (f_107220_) return;
      m_108339_(sprites);
      float t = f_107224_ / (float) f_107225_;
      // Flutter, then gutter out.
      f_107663_ = size * (.85f + .25f * (float) Math.sin(t * Math.PI));
      // At 30 of 40 steps t is .75, so alpha is still .96 and size is about 1.03 times the base;
      // it reaches zero at t = 1.
      f_107230_ = Math.min(1, (1 - t) * 4) * .96f;
   }

   @Override
   public int m_6355_(float partialTick) { return 15 << 20 | 15 << 4; }

   @Override
   public Optional<ParticleGroup> m_142654_() { return Optional.of(GROUP); }

   @Override
   public ParticleRenderType m_7556_() { return PlumeRenderType.INSTANCE; }
}
