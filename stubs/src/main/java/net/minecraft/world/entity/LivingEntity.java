/* Stand-in for Minecraft 1.20.1's LivingEntity (stubs/): only the members this mod and the host call; not the game's code. */
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.network.NetworkHooks;

public abstract class LivingEntity extends Entity {
    /** Hurt cooldown: set to 20 by a landed hit, counts down each tick; a hit lands only while it is 10 or less. */
    public int f_19802_;
    /** deathTime: ticks since death; the body is removed at 20. */
    public int f_20919_;
    private float health;
    private final Map<MobEffect, Integer> effects = new HashMap<>();
    private final Brain<?> brain = new Brain<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    @Override protected void m_8097_() {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    public float m_21233_() { return 20.0F; }
    public float m_21223_() { return health; }
    public void m_21153_(float value) { health = Math.max(0F, Math.min(m_21233_(), value)); }
    public boolean m_21224_() { return health <= 0F; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0F; }
    @Override public boolean m_6087_() { return !m_213877_(); }
    public Brain<?> m_6274_() { return brain; }

    /** Effects by type with their remaining ticks (the stand-in keeps no amplifier). */
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public boolean addEffect(MobEffect effect, int ticks) {
        if (ticks <= 0) return false;
        effects.merge(effect, ticks, Math::max);
        return true;
    }

    /**
     * Lands only outside the hurt cooldown, on the server, on a living and not invulnerable entity (fire resistance
     * stops fire damage); posts
     * LivingDamageEvent (cancel or a zero amount stops it), takes health, knocks back from the causing entity,
     * and kills at zero health.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_() || f_19802_ > 10) return false;
        if (isFire(source) && m_21023_(MobEffects.f_19607_)) return false;
        f_19802_ = 20;
        var event = new LivingDamageEvent(this, source, amount);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isCanceled() || event.getAmount() <= 0F) return false;
        m_21153_(health - event.getAmount());
        Entity attacker = source.m_7639_();
        if (attacker != null && attacker != this) {
            m_147240_(0.4, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
        }
        if (m_21224_()) m_6667_(source);
        return true;
    }
    public void m_6667_(DamageSource source) { f_20919_ = 0; }
    /** Knockback away from the point (x, z) relative to this entity, as the game does it for a hit. */
    public void m_147240_(double strength, double x, double z) {
        if (strength <= 0 || x * x + z * z < 1.0E-10) return;
        Vec3 old = m_20184_(), push = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        m_20334_(old.f_82479_ / 2 - push.f_82479_, m_20096_() ? Math.min(0.4, old.f_82480_ / 2 + strength) : old.f_82480_,
                old.f_82481_ / 2 - push.f_82481_);
    }

    /** Clear view from eye to eye through block colliders, within 128 blocks. */
    public boolean m_142582_(Entity target) {
        if (target.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), to = target.m_146892_();
        return from.m_82554_(to) <= 128.0 && m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /** Posts LivingTickEvent (cancel skips the tick), then cooldown, effects, death and movement. */
    @Override public void m_8119_() {
        var event = new LivingEvent.LivingTickEvent(this);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return;
        super.m_8119_();
        if (f_19802_ > 0) f_19802_--;
        effects.replaceAll((effect, ticks) -> ticks - 1);
        effects.values().removeIf(ticks -> ticks <= 0);
        if (m_21224_() && ++f_20919_ >= 20 && !m_9236_().f_46443_) m_142687_(RemovalReason.KILLED);
        if (!m_9236_().f_46443_) m_8107_();
    }
    /** AI step and travel: gravity, drag and a collision-checked move. */
    public void m_8107_() {
        if (f_19794_) return;
        Vec3 v = m_20184_();
        m_6478_(v);
        v = m_20184_();
        double friction = m_20096_() ? 0.546 : 0.91;
        m_20334_(v.f_82479_ * friction, (v.f_82480_ - 0.08) * 0.98, v.f_82481_ * friction);
    }

    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("Health", health);
        tag.m_128405_("HurtTime", f_19802_);
        tag.m_128405_("DeathTime", f_20919_);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) m_21153_((float) tag.m_128459_("Health"));
        f_19802_ = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
    }
}
