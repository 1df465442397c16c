/*
 * One particle class serves every Style; the style given to the constructor fixes f_172258_,
 * f_107226_, f_107219_, tint, sprite set, fade curve and group. Each step m_5989_ runs the base
 * step, adds wind drift and a small lift for some styles, then updateAppearance recomputes size,
 * alpha, tint and sprite from the age fraction t. FLASH and SPARK take early branches with their
 * own curves; the other styles share exponential growth and a smoothstep fade. ready() checks that
 * all three static sprite sets are installed, and the constructor already reads one of them
 * through updateAppearance.
 */
package mivitec.militaryarmscore.client.effect;

import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleGroup;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class PlumeParticle extends TextureSheetParticle {
   public enum Style {
      FIRE,
      SMOKE,
      DUST,
      TRAIL,
      MIST,
      FLASH,
      /** Hot metal sparks, pulled down by gravity. */
      SPARK,
      /** Smoke screen clouds that are not carried by the wind. */
      SCREEN_SMOKE,
      NAPALM_SMOKE,
   }

   private static SpriteSet smokeSprites;
   private static SpriteSet fireSprites;
   private static SpriteSet dustSprites;
   private static final ParticleGroup FIRE_GROUP = new ParticleGroup(2048);
   private static final ParticleGroup CLOUD_GROUP = new ParticleGroup(4096);
   private static final ParticleGroup DUST_GROUP = new ParticleGroup(1024);
   private static final ParticleGroup TRAIL_GROUP = new ParticleGroup(768);
   private final float initialSize;
   private final int variant;
   private final Style style;
   private final Vec3 wind;

   public static void sprites(SpriteSet set) {smokeSprites = set;}
   public static void fireSprites(SpriteSet set) {fireSprites = set;}
   public static void dustSprites(SpriteSet set) {dustSprites = set;}

   /**
    * Index 65 out of 65, the end of the fire set's range.
    */
   public static TextureAtlasSprite sparkSprite() { return fireSprites.m_5819_(65, 65); }

   /**
    * floorMod keeps any lobe value in 0..7, so -1 maps to 7.
    */
   public static TextureAtlasSprite smokeSprite(int variant) { return smokeSprites.m_5819_(Math.floorMod(variant, 8), 7); }

   public static boolean ready() {return smokeSprites != null && fireSprites != null && dustSprites != null;}

   public PlumeParticle(ClientLevel level, Vec3 position, Vec3 velocity, float size, int duration, Style style,
         Vec3 wind) {
      super(level, position.f_82479_, position.f_82480_, position.f_82481_);
      f_107215_ = velocity.f_82479_;
      f_107216_ = velocity.f_82480_;
      f_107217_ = velocity.f_82481_;
      initialSize = size;
      // Random 0..7, used as the smoke frame and as the row of fire frames.
      variant = level.f_46441_.m_188503_(8);
      // Lives at least 4 steps.
      f_107225_ = Math.max(4, duration);
      this.style = style;
      this.wind = wind;
      // DUST .88, FIRE .91, SPARK .96, every other style .97.
      f_172258_ = style == Style.DUST ? .88f : style == Style.FIRE ? .91f : style == Style.SPARK ? .96f : .97f;
      f_107226_ = style == Style.SPARK ? .5f : 0;
      // Only DUST and SPARK set f_107219_ to true.
      f_107219_ = style == Style.DUST || style == Style.SPARK;
      // Starting f_107231_ lies within plus or minus .12 and is copied to f_107204_, so the first
      // frame starts from the same value.
      f_107204_ = f_107231_ = (level.f_46441_.m_188501_() - .5f) * .24f;
      m_107250_(.2f, .2f);
      updateAppearance();
   }

   @Override
   public void m_5989_() {
      super.m_5989_();
      if (f_107220_) {
         return;
      }
      // FLASH and SPARK get neither wind drift nor lift.
      if (style != Style.FLASH && style != Style.SPARK) {
         // TRAIL takes 1% of the wind per step, other styles 3.5%, added to the velocity each
         // step, so drift accumulates.
         double drift = style == Style.TRAIL ? .01 : .035;
         if (style != Style.SCREEN_SMOKE) {
            f_107215_ += wind.f_82479_ * drift;
            f_107217_ += wind.f_82481_ * drift;
         }
         // The lift adds up too, so SMOKE and FIRE rise faster the longer they live.
         if (style == Style.SMOKE || style == Style.FIRE) {
            f_107216_ += .0015;
         }
      }
      updateAppearance();
   }

   private void updateAppearance() {
      float t = f_107224_ / (float) f_107225_;
      if (style == Style.FLASH) {
         // FLASH grows from .65 to 1.7 times its size while alpha falls with (1-t) squared; at t =
         // .5 that gives 1.175 and .2375.
         f_107663_ = initialSize * (.65f + 1.05f * t);
         f_107230_ = (1 - t) * (1 - t) * .95f;
         f_107227_ = 1;
         f_107228_ = 1;
         f_107229_ = 1;
         m_108337_(fireSprites.m_5819_(64, 65));
         return;
      }
      if (style == Style.SPARK) {
         // SPARK shrinks to .55 of its size, and green and blue fall to .4 and 0, so the tint
         // moves from near white to red.
         f_107663_ = initialSize * (1 - .45f * t);
         f_107230_ = 1 - t * t;
         f_107227_ = 1;
         f_107228_ = .98f - .58f * t;
         f_107229_ = .76f * (1 - t);
         m_108337_(sparkSprite());
         return;
      }
      // Growth with time constant 2.4 for FIRE, 8 for DUST and 12 otherwise; at age 12 a smoke
      // puff has expansion 1 - e^-1, about .63, so its size is about 1.21 times initial.
      float expansion = 1 - (float) Math.exp(-f_107224_ / (style == Style.FIRE ? 2.4 : style == Style.DUST ? 8.0 : 12.0));
      f_107663_ = initialSize * (style == Style.TRAIL ? .65f + .7f * expansion : .55f + 1.05f * expansion);
      // TRAIL starts fading at t .35 over the remaining .65; the rest start at .68 over .32. At t
      // .84 the ramp is .5, smoothstep keeps .5, and smoke alpha is .97 times .5.
      float fade = Mth.m_14036_((t - (style == Style.TRAIL ? .35f : .68f)) / (style == Style.TRAIL ? .65f : .32f), 0, 1);
      fade = fade * fade * (3 - 2 * fade);
      f_107230_ = (style == Style.TRAIL ? .48f : style == Style.DUST ? .7f : style == Style.MIST ? .8f : .97f) * (1 - fade);
      // FIRE uses its fire row only for the first 14 steps; integer division advances the frame,
      // so age 6 gives frame 3 and age 13 reaches 7. After that it takes the default grey tint and
      // a smoke sprite.
      if (style == Style.FIRE && f_107224_ < 14) {
         f_107227_ = 1;
         f_107228_ = 1;
         f_107229_ = 1;
         m_108337_(fireSprites.m_5819_(variant * 8 + Math.min(7, f_107224_ * 7 / 13), 65));
      } else {
         switch (style) {
            case SCREEN_SMOKE -> {
               f_107227_ = .72f;
               f_107228_ = .74f;
               f_107229_ = .73f;
            }
            case NAPALM_SMOKE -> {
               f_107227_ = .15f;
               f_107228_ = .13f;
               f_107229_ = .11f;
            }
            case DUST -> {
               f_107227_ = .68f;
               f_107228_ = .57f;
               f_107229_ = .42f;
            }
            case TRAIL -> {
               f_107227_ = .76f;
               f_107228_ = .78f;
               f_107229_ = .8f;
            }
            case MIST -> {
               f_107227_ = .94f;
               f_107228_ = .97f;
               f_107229_ = 1;
            }
            default -> {
               f_107227_ = .49f;
               f_107228_ = .47f;
               f_107229_ = .45f;
            }
         }
         // DUST hands the whole dust set to m_108339_; the other styles take the fixed smoke
         // variant.
         if (style == Style.DUST) {m_108339_(dustSprites);}
         else {m_108337_(smokeSprites.m_5819_(variant, 7));}
      }
   }

   @Override
   public int m_6355_(float partialTick) {
      // The result keeps only the low byte and the byte at bits 16 to 23 of the packed value,
      // raising the low byte to 240 times heat.
      int packed = super.m_6355_(partialTick);
      // FIRE heat stays 1 until age 7 and reaches 0 at age 14; at age 10 with partialTick 0 it is
      // 4/7, about .57, giving 137.
      float heat = style == Style.FLASH || style == Style.SPARK ? 1 : style == Style.FIRE ? Mth.m_14036_((14 - f_107224_ - partialTick) / 7, 0, 1)
            : 0;
      return Math.max(packed & 255, (int) (240 * heat)) | packed & 0xFF0000;
   }

   @Override
   public Optional<ParticleGroup> m_142654_() {
      // FIRE, FLASH and SPARK share one group; DUST and TRAIL have their own, and all other styles
      // use the cloud group.
      return Optional.of(style == Style.FIRE || style == Style.FLASH || style == Style.SPARK ? FIRE_GROUP
            : style == Style.DUST ? DUST_GROUP : style == Style.TRAIL ? TRAIL_GROUP : CLOUD_GROUP);
   }

   @Override
   public boolean shouldCull() {
      // Only sprites up to size 8 are frustum culled.
      return f_107663_ <= 8;
   }

   @Override
   public ParticleRenderType m_7556_() { return PlumeRenderType.INSTANCE; }
}
