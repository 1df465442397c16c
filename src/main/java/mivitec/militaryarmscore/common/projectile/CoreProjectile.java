/*
 * Moves a projectile entity one step per m_8119_ call, optionally steering toward a GuidanceState
 * point, and sweeps the step with ProjectileSweep for entity and block contacts. Contacts lead to
 * direct damage, or to impact, which applies blast and terrain damage and sends effects to nearby
 * players. When f_46443_ is set on the level, the entity only interpolates toward positions queued
 * by m_6453_, or extrapolates by velocity, and draws trails. Spawn data reuses the m_7380_/m_7378_
 * tag, so the other side rebuilds the same parameters, owner and guidance.
 */
package mivitec.militaryarmscore.common.projectile;

import mivitec.militaryarmscore.api.projectile.ProjectileParameters;
import mivitec.militaryarmscore.client.effect.ClientEffects;
import mivitec.militaryarmscore.client.effect.ClientTracers;
import mivitec.militaryarmscore.common.CoreEntities;
import mivitec.militaryarmscore.common.combat.CombatDamage;
import mivitec.militaryarmscore.common.combat.DamageSources;
import mivitec.militaryarmscore.common.network.EffectNetwork;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Server-authoritative projectile entity with optional guidance and replicated presentation. */
public final class CoreProjectile extends Entity
        implements IEntityAdditionalSpawnData, GeoEntity {
    /**
     * Default parameters, kept until create or a tag load replaces them, so an entity built only
     * through the constructor still flies and saves.
     */
    private ProjectileParameters parameters =
            ProjectileParameters.kinetic(1.0, 0.05, false);
    private UUID owner;
    /**
     * A private copy (see guide), so advancing it never changes the caller's GuidanceState.
     */
    private GuidanceState guidance;
    /**
     * UUIDs of entities already struck. scan skips them, so a penetrating round hits each target
     * once, and the set size caps penetration at 256.
     */
    private final Set<UUID> damaged = new HashSet<>();
    private final AnimatableInstanceCache cache =
            GeckoLibUtil.createInstanceCache(this);
    /**
     * Set by the first impact call, so later calls return at once and damage and effects happen
     * only once.
     */
    private boolean impacted;
    /**
     * Remaining interpolation steps toward lerpX/Y/Z. Zero means the client extrapolates by
     * velocity instead.
     */
    private int lerpSteps;
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private float lerpYaw;
    private float lerpPitch;

    public CoreProjectile(
            EntityType<? extends CoreProjectile> type, Level level) {
        super(type, level);
        f_19794_ = true;
    }

    /**
     * Only builds, positions and orients the entity. Nothing here adds it to the level.
     */
    public static CoreProjectile create(ServerLevel level, Vec3 from, Vec3 velocity,
            UUID owner, ProjectileParameters parameters) {
        var projectile = new CoreProjectile(
                CoreEntities.PROJECTILE.get(), level);
        projectile.owner = owner;
        projectile.parameters = parameters;
        projectile.m_146884_(from);
        projectile.m_20256_(velocity);
        projectile.orient(velocity);
        return projectile;
    }

    public ProjectileParameters parameters() {
        return parameters;
    }

    /** UUID of the shooter, or null when there is none. */
    public UUID ownerId() {
        return owner;
    }

    /**
     * Null clears guidance, so later steps fly purely ballistic.
     */
    public void guide(GuidanceState target) {
        this.guidance = target == null ? null : target.copy();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    /**
     * Never lets another CoreProjectile through. Non-living entities always pass, and living ones
     * must pass CombatDamage.canHit with the owner and the self-damage and friendly-fire flags.
     */
    private boolean eligible(Entity target) {
        return !(target instanceof CoreProjectile) && (!(target instanceof LivingEntity living) || CombatDamage.canHit(living,
                owner, parameters.selfDamage(), parameters.friendlyFire()));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) {
            return;
        }
        if (m_9236_().f_46443_) {
            Vec3 previous = m_20182_();
            // Each step covers 1/lerpSteps of the remaining gap, so the target is reached exactly
            // when the count reaches zero: 10 blocks with 4 steps moves 2.5, then 7.5/3 = 2.5, and
            // so on.
            if (lerpSteps > 0) {
                m_6034_(m_20185_() + (lerpX - m_20185_()) / lerpSteps, m_20186_() + (lerpY - m_20186_()) / lerpSteps,
                        m_20189_() + (lerpZ - m_20189_()) / lerpSteps);
                m_146922_(m_146908_() + Mth.m_14177_(lerpYaw - m_146908_()) / lerpSteps);
                m_146926_(m_146909_() + (lerpPitch - m_146909_()) / lerpSteps);
                lerpSteps--;
            } else {
                m_146884_(m_20182_().m_82549_(m_20184_()));
            }
            // Bullets draw no trail here; their tracer is started in readSpawnData.
            if (parameters.style() != ProjectileParameters.Style.BULLET) {
                ClientEffects.trail(parameters.effectKind(), m_20184_(), parameters.scale(),
                        previous, m_20182_());
            }
            return;
        }
        // f_19797_ is the age saved as "Age". Past the lifetime, blasting rounds detonate where
        // they are and others are removed with no effect.
        if (f_19797_ > parameters.lifetime()) {
            if (parameters.blast() > 0.0) {
                impact(m_20182_());
            } else {
                m_146870_();
            }
            return;
        }
        Vec3 velocity = m_20184_();
        // guidance.tick runs every step, even while coasting, so a lost lock keeps its last point.
        // Steering passes the current speed and turnRate / 20.0 as the per-step limit, e.g. 90
        // becomes 4.5.
        if (guidance != null && parameters.turnRate() > 0.0) {
            Vec3 target = guidance.tick((ServerLevel) m_9236_());
            if (!guidance.coasting()) {
                velocity = BallisticMotion.steer(velocity,
                        target.m_82546_(m_20182_()), velocity.m_82553_(),
                        parameters.turnRate() / 20.0);
            }
        }
        // Gravity and drag are applied after steering, so guided rounds still drop and slow.
        velocity = BallisticMotion.advanceVelocity(velocity, parameters.gravity(),
                parameters.drag());
        m_20256_(velocity);
        orient(velocity);
        // The whole step from the current position to end is swept at once, so fast rounds cannot
        // pass through thin targets.
        Vec3 end = m_20182_().m_82549_(velocity);
        // If the level check fails for the end block, the entity is removed without impact, so no
        // damage or effect is sent.
        if (!m_9236_().m_46805_(BlockPos.m_274446_(end))) {
            m_146870_();
            return;
        }
        var collision = ProjectileSweep.scan(this, end, parameters.hitRadius(),
                this::eligible, damaged);
        // Hits arrive nearest first. Each is recorded before damage. A blasting round detonates at
        // the first hit, a non-penetrating one stops after damaging it, and a penetrating one
        // continues until 256 targets are recorded.
        for (ProjectileSweep.Hit hit : collision.hits()) {
            damaged.add(hit.target().m_20148_());
            // Moves to the contact point first, so impact and its effects originate there.
            m_146884_(hit.point());
            if (parameters.blast() > 0.0) {
                impact(m_20182_());
                return;
            }
            CombatDamage.direct(hit.target(),
                    DamageSources.kinetic((ServerLevel) m_9236_(), this, owner),
                    parameters.damage(), parameters.hitHandling());
            if (!parameters.penetrate() || damaged.size() >= 256) {
                impact(m_20182_());
                return;
            }
        }
        // Reached only after every entity hit was penetrated. scan drops entities beyond the wall,
        // so nothing behind a block is damaged.
        if (collision.wall() != null) {
            impact(collision.wall());
            return;
        }
        m_146884_(end);
    }

    /**
     * Resolves the owner by UUID (null if absent) as the blast attacker. The blast gets the impact
     * point and a second point 0.3 higher. Afterwards the entity is always removed.
     */
    private void impact(Vec3 at) {
        if (impacted) {
            return;
        }
        impacted = true;
        m_146884_(at);
        ServerLevel level = (ServerLevel) m_9236_();
        if (parameters.blast() > 0.0) {
            Entity attacker = owner == null ? null : level.m_8791_(owner);
            CombatDamage.blast(level, this, at, at.m_82520_(0.0, 0.3, 0.0),
                    parameters.blast(), parameters.damage(),
                    level.m_269111_().m_269036_(this, attacker),
                    victim -> CombatDamage.canHit(victim, owner,
                            parameters.selfDamage(), parameters.friendlyFire()),
                    parameters.hitHandling(), true);
        }
        if (parameters.terrain()) {
            // Terrain strength is 0.6 × blast capped at 12: blast 5 gives 3.0, and blast 30 gives
            // 12.
            CombatDamage.terrain(level, this, at,
                    (float) Math.min(12.0, parameters.blast() * 0.6));
        }
        BlockPos pos = m_20183_();
        BlockState state = level.m_8055_(pos);
        // When m_60795_() holds for the block at the entity's position, the effect uses the block
        // below instead.
        if (state.m_60795_()) {
            state = level.m_8055_(pos.m_7495_());
        }
        var effect = new EffectNetwork.Impact(parameters.effectKind(), at,
                (float) (parameters.blast() > 0.0 ? parameters.blast() : Math.min(2.5,
                        0.3 + parameters.hitRadius())), Block.m_49956_(state), !state.m_60795_(),
                !level.m_6425_(pos).m_76178_(), level.f_46441_.m_188505_(), 1.0F);
        // Only non-bullet rounds with a blast send the plain Impact. Bullets and zero-blast rounds
        // wrap it in Kinetic with the entity id, hitRadius and normalized velocity. Both go to
        // players within 256 of the point.
        if (parameters.style() != ProjectileParameters.Style.BULLET
                && parameters.blast() != 0.0) {
            EffectNetwork.nearby(level, at, 256.0, effect);
        } else {
            EffectNetwork.nearby(level, at, 256.0, new EffectNetwork.Kinetic(
                    m_19879_(), effect, parameters.hitRadius(), m_20184_().m_82541_()));
        }
        m_146870_();
    }

    /**
     * Skips velocities with squared length under 1e-9, where no direction exists. Yaw is atan2(z,
     * x) in degrees minus 90: (0,0,1) gives 0 and (1,0,0) gives -90. Pitch is the negated atan2 of
     * y over m_165924_().
     */
    private void orient(Vec3 v) {
        if (v.m_82556_() < 1.0E-9) {
            return;
        }
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82481_, v.f_82479_)) - 90.0F);
        m_146926_((float) -Math.toDegrees(Math.atan2(v.f_82480_, v.m_165924_())));
    }

    /**
     * The guidance point is written separately as TargetX/Y/Z because GuidanceState.save omits it.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Parameters", parameters.save());
        tag.m_128405_("Age", f_19797_);
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        if (guidance != null) {
            tag.m_128365_("Guidance", guidance.save());
            tag.m_128347_("TargetX", guidance.point().f_82479_);
            tag.m_128347_("TargetY", guidance.point().f_82480_);
            tag.m_128347_("TargetZ", guidance.point().f_82481_);
        }
    }

    /**
     * Age is clamped to at least 0, and guidance falls back to range 128. Any RuntimeException
     * from malformed data removes the entity, and fields already assigned keep their new values.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        try {
            parameters = ProjectileParameters.load(tag.m_128469_("Parameters"));
            f_19797_ = Math.max(0, tag.m_128451_("Age"));
            owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
            if (tag.m_128441_("Guidance")) {
                guidance = GuidanceState.load(new Vec3(tag.m_128459_("TargetX"),
                        tag.m_128459_("TargetY"), tag.m_128459_("TargetZ")),
                        tag.m_128469_("Guidance"), 128.0);
            }
        } catch (RuntimeException invalid) {
            m_146870_();
        }
    }

    /**
     * Writes the full save tag, then velocity. readSpawnData must read them in the same order.
     */
    @Override
    public void writeSpawnData(FriendlyByteBuf buf) {
        var tag = new CompoundTag();
        m_7380_(tag);
        buf.m_130079_(tag);
        EffectNetwork.vec(buf, m_20184_());
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buf) {
        m_7378_(buf.m_130260_());
        m_20256_(EffectNetwork.vec(buf));
        // Starts at most one tracer per entity id, lasting the remaining lifetime (at least 1)
        // with radius at least 0.01: lifetime 60 at age 20 gives 40. Nothing starts if loading
        // removed the entity.
        if (parameters.style() == ProjectileParameters.Style.BULLET && !m_213877_()) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> {
                        if (!ClientTracers.hasFlight(m_19879_())) {
                            ClientTracers.spawn(new EffectNetwork.Shot(m_19879_(), m_20182_(), m_20184_(),
                                    Math.max(1, parameters.lifetime() - f_19797_), Math.max(0.01,
                                            parameters.hitRadius()), false, parameters.scale()));
                        }
                    });
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        // Compares the given distance with 1,048,576, which is 1024 squared.
        return distance < 1_048_576.0;
    }

    /** Queues client-side interpolation toward the position sent by the server. */
    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch,
            int steps, boolean teleport) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYaw = yaw;
        lerpPitch = pitch;
        // At least 2 steps, so even a one-step update is spread over two client steps.
        lerpSteps = Math.max(steps, 2);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single "flight" controller with zero transition that loops the flight animation and
        // always continues.
        controllers.add(new AnimationController<>(this, "flight", 0, state -> {
            state.setAnimation(RawAnimation.begin().thenLoop(
                    "animation.projectile.flight"));
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
