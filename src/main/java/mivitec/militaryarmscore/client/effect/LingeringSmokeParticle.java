/*
 * Draws one lobe of a persistent smoke cloud at the field's entity plus an offset from
 * SmokeCloudMath.sample. update() computes elapsed time from the field's duration and remaining
 * time, so the pose follows the field's clock, not the particle's own counter. Size and alpha from
 * the step before are kept and blended with partialTick in m_5902_ and m_5744_. The particle stops
 * when the entity's m_213877_ is true, the field has no time left, or the effect density
 * preference is zero or lower.
 */
package mivitec.militaryarmscore.client.effect;

import com.mojang.blaze3d.vertex.VertexConsumer;

import mivitec.militaryarmscore.api.effect.PersistentField;
import mivitec.militaryarmscore.common.effect.SmokeCloudMath;

import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ParticleGroup;
import net.minecraft.util.Mth;

public final class LingeringSmokeParticle extends TextureSheetParticle {
   private static final ParticleGroup GROUP = new ParticleGroup(4096);
   private final PersistentField field;
   private final SmokeCloudMath.Lobe lobe;
   private float previousSize;
   private float previousAlpha;
   private float currentAlpha;

   public LingeringSmokeParticle(ClientLevel level, PersistentField field, SmokeCloudMath.Lobe lobe) {
      super(level, field.asEntity().m_20185_(), field.asEntity().m_20186_(), field.asEntity().m_20189_());
      this.field = field;
      this.lobe = lobe;
      // Runs for the field's remaining time, at least 1.
      f_107225_ = Math.max(1, field.remaining());
      f_107219_ = false;
      // Fixed grey tint, the same values PlumeParticle uses for SCREEN_SMOKE.
      f_107227_ = .72f;
      f_107228_ = .74f;
      f_107229_ = .73f;
      // The sprite is chosen once from the lobe, so PlumeParticle's smoke set must already be
      // installed.
      m_108337_(PlumeParticle.smokeSprite(lobe.sprite()));
      update();
      // Copied after the first update so the first blend starts from the first pose, not the
      // entity origin.
      f_107209_ = f_107212_;
      f_107210_ = f_107213_;
      f_107211_ = f_107214_;
      previousSize = f_107663_;
      previousAlpha = currentAlpha;
      f_107204_ = f_107231_;
   }

   private void update() {
      // With duration 200 and 150 remaining, elapsed is 50.
      int elapsed = field.effectPayload().duration() - field.remaining();
      SmokeCloudMath.Pose pose = SmokeCloudMath.sample(lobe, field.radius(), field.seed(), elapsed, field.effectPayload().duration());
      m_107264_(field.asEntity().m_20185_() + pose.x(), field.asEntity().m_20186_() + pose.y(), field.asEntity().m_20189_() + pose.z());
      f_107663_ = pose.size();
      // Alpha is also kept in currentAlpha because m_5744_ overwrites f_107230_ with the blended
      // value on every draw.
      f_107230_ = currentAlpha = pose.alpha();
      f_107231_ = pose.roll();
   }

   @Override
   public void m_5989_() {
      f_107209_ = f_107212_;
      f_107210_ = f_107213_;
      f_107211_ = f_107214_;
      previousSize = f_107663_;
      previousAlpha = currentAlpha;
      f_107204_ = f_107231_;
      f_107224_++;
      // Checked before update so a removed entity or finished field is never sampled again.
      if (field.asEntity().m_213877_() || field.remaining() <= 0 || EffectPreferences.EFFECT_DENSITY.get() <= 0)
         m_107274_();
      else
         update();
   }

   @Override
   public float m_5902_(float partialTick) {
      // Linear blend between the previous and current size by partialTick.
      return Mth.m_14179_(partialTick, previousSize, f_107663_);
   }

   @Override
   public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
      f_107230_ = Mth.m_14179_(partialTick, previousAlpha, currentAlpha);
      super.m_5744_(buffer, camera, partialTick);
   }

   @Override
   public boolean shouldCull() {
      // Always false, so these particles are never frustum culled.
      return false;
   }

   @Override
   public Optional<ParticleGroup> m_142654_() { return Optional.of(GROUP); }

   @Override
   public ParticleRenderType m_7556_() { return PlumeRenderType.INSTANCE; }
}
