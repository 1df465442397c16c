/*
 * Decides which living entities a damage primitive may hit, applies single hits and
 * distance-scaled area blasts, and breaks terrain with an explosion that touches blocks only.
 * direct is the one place damage is dealt. blast computes an amount for each target and routes
 * every hit through direct, so the same amount guard and optional cooldown bypass apply. terrain
 * starts a ManagedExplosion, and the subscribed filterTerrain handler clears that explosion's
 * entity list when the Detonate event fires, so blast is the only source of entity effects here.
 */
package mivitec.militaryarmscore.common.combat;

import mivitec.militaryarmscore.api.combat.HitHandling;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Shared predicates and bounded damage helpers for every damage-dealing primitive. */
@Mod.EventBusSubscriber(modid = "military_arms_core")
public final class CombatDamage {
    /**
     * The owner is hit only with self-damage enabled; without friendly fire, players and tamed
     * animals are spared. Spectators are never hit.
     */
    public static boolean canHit(LivingEntity victim, UUID ownerId, boolean damageSelf,
                                 boolean friendlyFire) {
        // The owner check comes first, so damageSelf overrides the friendly-fire rules below. With
        // damageSelf false the owner is never hit, even when friendly fire is on.
        if (victim.m_20148_().equals(ownerId)) return damageSelf && !victim.m_5833_();
        // With friendly fire off, any Player is spared, owner or not. Horses and tamable animals
        // are spared only when their m_30614_ or m_21824_ check is true, and every other entity
        // falls through to the final check.
        if (!friendlyFire) {
            if (victim instanceof Player) return false;
            if (victim instanceof AbstractHorse horse && horse.m_30614_()) return false;
            if (victim instanceof TamableAnimal pet && pet.m_21824_()) return false;
        }
        return !victim.m_5833_();
    }

    /** Applies one direct hit, optionally bypassing temporary entity-specific invulnerability. */
    @SuppressWarnings("deprecation")
    public static boolean direct(Entity victim, DamageSource source, double amount, HitHandling handling) {
        // NaN, infinite, zero and negative amounts are rejected before the entity is touched, and
        // false is returned just as for a hit that did not land.
        if (!Double.isFinite(amount) || amount <= 0) return false;
        // The field is saved before it is zeroed so the finally block can restore it; a non-living
        // victim has no such field and uses 0.
        int saved = victim instanceof LivingEntity living ? living.f_19802_ : 0;
        if (handling == HitHandling.INDEPENDENT_HIT && victim instanceof LivingEntity living) living.f_19802_ = 0;
        try {
            return victim.m_6469_(source, (float) amount);
        } finally {
            // Restoring the larger of the saved and post-hit values means an independent hit never
            // shortens a cooldown that was already running, while any cooldown the hit itself set
            // is kept. The finally block also runs if the damage call throws.
            if (handling == HitHandling.INDEPENDENT_HIT && victim instanceof LivingEntity living) {
                living.f_19802_ = Math.max(saved, living.f_19802_);
            }
        }
    }

    /**
     * Damages living entities in range, scaled by the distance to their nearest box point and by
     * cover between the visibility origin and their eyes; optionally pushes hit entities away.
     */
    public static void blast(ServerLevel level, Entity source, Vec3 pos, Vec3 obscuredFrom, double radius,
                             double base, DamageSource sourceDamage, Predicate<LivingEntity> canHit,
                             HitHandling handling, boolean pushPrimary) {
        // A non-finite or non-positive radius, or a non-finite or negative base, does nothing. A
        // base of 0 still scans, but every amount is then 0, which direct rejects.
        if (!Double.isFinite(radius) || radius <= 0 || !Double.isFinite(base) || base < 0) return;
        // Candidates come from a cube of half-width radius plus a tiny epsilon around pos. The
        // cube's corners lie outside the sphere, so the exact distance check below filters them
        // out.
        for (LivingEntity target : level.m_45976_(LivingEntity.class,
                new AABB(pos, pos).m_82400_(radius + 1.0E-7))) {
            if (!canHit.test(target)) continue;
            AABB box = target.m_20191_();
            // Clamping each coordinate of pos into the target box gives the box point nearest pos,
            // so large entities are measured to their edge and an entity containing pos gets
            // distance 0. For example, pos x 5 with box x 6..7 clamps to 6.
            Vec3 nearest = new Vec3(Mth.m_14008_(pos.f_82479_, box.f_82288_, box.f_82291_),
                    Mth.m_14008_(pos.f_82480_, box.f_82289_, box.f_82292_),
                    Mth.m_14008_(pos.f_82481_, box.f_82290_, box.f_82293_));
            double distance = nearest.m_82554_(pos);
            if (distance > radius) continue;
            // Cover is traced from obscuredFrom, not from pos, to the target against block
            // colliders with fluids ignored; any block hit counts as covered.
            BlockHitResult cover = level.m_45547_(new ClipContext(obscuredFrom, target.m_146892_(),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source));
            // The scaling rule lives in BlastDamageMath.multiplier, which receives the distance,
            // the radius and the covered flag.
            double amount = base * BlastDamageMath.multiplier(distance, radius,
                    cover.m_6662_() != HitResult.Type.MISS);
            // Knockback is applied only when pushPrimary is set and direct reports that the damage
            // landed.
            if (direct(target, sourceDamage, amount, handling) && pushPrimary) {
                // The unit direction from pos to the target is scaled by 0.7 at distance 0, 0.35
                // at half the radius and 0 at the radius. Only its x and z are used; the vertical
                // push is fixed at 0.2.
                Vec3 push = target.m_20182_().m_82546_(pos).m_82541_()
                        .m_82490_(0.7 * (1.0 - distance / radius));
                target.m_5997_(push.f_82479_, 0.2, push.f_82481_);
            }
        }
    }

    /** Breaks terrain with an explosion whose entity effects are removed by filterTerrain. */
    public static void terrain(ServerLevel level, Entity source, Vec3 pos, float radius) {
        // A non-finite or non-positive radius leaves terrain untouched.
        if (!Float.isFinite(radius) || radius <= 0) return;
        // The GameRules flag read here chooses between DESTROY_WITH_DECAY and DESTROY.
        Explosion.BlockInteraction behavior = level.m_46469_().m_46207_(GameRules.f_254705_)
                ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.DESTROY;
        Explosion explosion = new ManagedExplosion(level, source, pos, radius, behavior);
        // If the Forge start event cancels the explosion, nothing happens; otherwise the two
        // explosion steps run in this order.
        if (!ForgeEventFactory.onExplosionStart(level, explosion)) {
            explosion.m_46061_();
            explosion.m_46075_(false);
        }
    }

    /**
     * This marker subclass is how filterTerrain recognises explosions started by terrain, so only
     * those have their entity list cleared.
     */
    private static final class ManagedExplosion extends Explosion {
        ManagedExplosion(ServerLevel level, Entity source, Vec3 pos, float radius,
                         BlockInteraction behavior) {
            super(level, source, pos.f_82479_, pos.f_82480_, pos.f_82481_, radius, false, behavior);
        }
    }

    /** Managed explosions affect blocks only, never entities. */
    @SubscribeEvent
    public static void filterTerrain(ExplosionEvent.Detonate event) {
        // Clearing the affected-entity list at Detonate keeps the block effects while no entity is
        // processed by the explosion.
        if (event.getExplosion() instanceof ManagedExplosion) event.getAffectedEntities().clear();
    }

    private CombatDamage() {}
}
