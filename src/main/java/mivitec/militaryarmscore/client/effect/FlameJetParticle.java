/*
 * Moves one sprite from a source point toward a muzzle point along a wobbling path, widening from
 * the near radius to the width radius on the way. The constructor builds the frame axis, right and
 * up and the step count f_107225_, then appearance places the sprite and sets size, alpha and
 * frame for a given step. m_5989_ copies f_107212_..f_107214_ into f_107209_..f_107211_ before
 * each new step. The static sprite set must be installed before the first instance is built,
 * because the constructor already calls appearance.
 */
package mivitec.militaryarmscore.client.effect;

import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ParticleGroup;
import net.minecraft.world.phys.Vec3;

public final class FlameJetParticle extends TextureSheetParticle {
   /**
    * One group instance, returned by m_142654_ for every flame jet.
    */
   private static final ParticleGroup GROUP = new ParticleGroup(2048);

   private static SpriteSet sprites;

   /**
    * Call this before constructing any particle; ready() reports whether it has been done.
    */
   public static void sprites(SpriteSet sprites) { FlameJetParticle.sprites = sprites; }
   public static boolean ready() { return sprites != null; }

   private final Vec3 source;
   private final Vec3 axis;
   private final Vec3 right;
   private final Vec3 up;
   private final double length;
   private final double start;
   private final double near;
   private final double width;
   private final double speed;
   private final double phase;

   public FlameJetParticle(ClientLevel level, Vec3 source, Vec3 muzzle, double start, double near, double width,
         double speed, double phase) {
      super(level, source.f_82479_, source.f_82480_, source.f_82481_);
      this.source = source;
      axis = muzzle.m_82546_(source).m_82541_();
      length = source.m_82554_(muzzle);
      this.start = start;
      this.near = near;
      this.width = width;
      this.speed = speed;
      this.phase = phase;
      // If the cross result with (0,1,0) is degenerate, as for a jet pointing straight up or down,
      // the test below swaps in the fixed x axis; up is then built from right and axis.
      Vec3 side = axis.m_82537_(new Vec3(0, 1, 0)).m_82541_();
      right = side.m_82556_() < .1 ? new Vec3(1, 0, 0) : side;
      up = right.m_82537_(axis).m_82541_();
      // Steps needed to cover the distance from start to the muzzle, never below 1; for example
      // length 6, start 1 and speed .5 give ceil(10) = 10.
      f_107225_ = Math.max(1, (int) Math.ceil((length - start) / speed));
      f_107219_ = false;
      appearance(0);
      // Matches the previous-position fields to the first computed place rather than to the source
      // point given to super.
      f_107209_ = f_107212_;
      f_107210_ = f_107213_;
      f_107211_ = f_107214_;
   }

   private void appearance(int age) {
      // Clamped so the sprite never passes the muzzle; the max(.01) below guards a zero length.
      double distance = Math.min(length, start + age * speed);
      double t = distance / Math.max(.01, length);
      // With length 6, start 1, speed .5 and age 4, distance is 3 and t is .5, so the radius is
      // halfway between near and width.
      double radius = near + (width - near) * t;
      // The wobble scales with the radius, and sine on right against cosine of 1.3 times the angle
      // on up keeps the path from being a plain circle.
      double wobble = radius * .32;
      double angle = phase + distance * .65 + age * .25;
      Vec3 b = source.m_82549_(axis.m_82490_(distance)).m_82549_(right.m_82490_(Math.sin(angle) * wobble))
            .m_82549_(up.m_82490_(Math.cos(angle * 1.3) * wobble));
      m_107264_(b.f_82479_, b.f_82480_, b.f_82481_);
      f_107663_ = (float) Math.max(.12, radius * (1.05 + .14 * Math.sin(angle * 2)));
      // Alpha drops by up to 35% along the jet and fades out over the last step before the muzzle;
      // at distance 5.8 of 6 with speed .5 the last factor is .2/.5 = .4.
      f_107230_ = (float) (.93 * (1 - .35 * t) * Math.min(1, (length - distance) / Math.max(.4, speed)));
      f_107227_ = 1;
      f_107228_ = 1;
      f_107229_ = 1;
      // The frame index grows with t and is capped at 7.
      m_108337_(sprites.m_5819_(Math.min(7, (int) (t * 7)), 7));
   }

   @Override
   public void m_5989_() {
      f_107209_ = f_107212_;
      f_107210_ = f_107213_;
      f_107211_ = f_107214_;
      // m_107274_ is called once f_107224_ reaches the step count, so appearance only runs for
      // earlier steps.
      if (++f_107224_ >= f_107225_)
         m_107274_();
      else
         appearance(f_107224_);
   }

   @Override
   public int m_6355_(float partialTick) {
      // Returns one constant with 15 at bit 20 and 15 at bit 4, independent of partialTick and
      // position.
      return 15 << 20 | 15 << 4;
   }

   @Override
   public Optional<ParticleGroup> m_142654_() { return Optional.of(GROUP); }

   @Override
   public ParticleRenderType m_7556_() { return PlumeRenderType.INSTANCE; }
}
