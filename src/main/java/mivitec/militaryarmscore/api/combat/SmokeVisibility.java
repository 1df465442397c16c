/*
 * Makes smoke fields block mobs' sight of their targets on the server, with a grace exception for
 * mobs retaliating against an attacker. Join and leave events keep a per-level registry of smoke
 * fields keyed by entity id. Damage events record each victim's latest attacker with a game-time
 * deadline. blocks tests the segment between the two entities' m_146892_ points against each live
 * field's volume. Target changes it blocks are cancelled, and each mob tick clears the target and
 * brain memories smoke now hides. Level unload and server stop empty the shared static maps.
 */
package mivitec.militaryarmscore.api.combat;

import mivitec.militaryarmscore.api.effect.FieldPayload;
import mivitec.militaryarmscore.api.effect.PersistentField;
import mivitec.militaryarmscore.common.effect.SmokeMath;
import mivitec.militaryarmscore.common.effect.SmokeVolumeMath;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "military_arms_core")
public final class SmokeVisibility {
    /**
     * attacker is the entity that last hurt the victim; graceUntil is the game time up to which
     * the victim may see it regardless of smoke.
     */
    private record Retaliation(UUID attacker, long graceUntil) {}

    /**
     * Identity maps keyed by level instance. Inner field maps keep insertion order. Entries are
     * removed on leave, level unload and server stop.
     */
    private static final Map<ServerLevel, Map<Integer, PersistentField>> FIELDS = new IdentityHashMap<>();
    /**
     * Per level, maps a victim's UUID to the latest attacker that hurt it; a new hit replaces the
     * earlier entry.
     */
    private static final Map<ServerLevel, Map<UUID, Retaliation>> RETALIATION = new IdentityHashMap<>();

    public static boolean blocks(Entity observer, Entity target) {
        // Null or identical entities, entities in different levels and non-server levels never
        // count as blocked, so callers can pass an absent target safely.
        if (observer == null || target == null || observer == target
                || observer.m_9236_() != target.m_9236_()
                || !(observer.m_9236_() instanceof ServerLevel level)) return false;
        Map<Integer, PersistentField> fields = FIELDS.get(level);
        // A mob that was just hit by the target still sees it through smoke
        if (fields == null || fields.isEmpty() || retaliating(observer, target, level)) return false;
        Vec3 a = observer.m_146892_();
        Vec3 b = target.m_146892_();
        for (PersistentField field : fields.values()) {
            // Fields with remaining() of zero or less are ignored here but stay registered until
            // their leave event or a level unload.
            if (field.asEntity().m_213877_() || field.remaining() <= 0) continue;
            // Any one field crossing the segment is enough; the height comes from SmokeMath for
            // the field's radius.
            if (SmokeVolumeMath.intersects(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_,
                    field.asEntity().m_20185_(), field.asEntity().m_20186_(), field.asEntity().m_20189_(),
                    field.radius(), SmokeMath.height(field.radius())))
                return true;
        }
        return false;
    }

    private static boolean fighting(Mob mob, UUID attacker) {
        if (mob.m_5448_() != null && attacker.equals(mob.m_5448_().m_20148_())) return true;
        Brain<?> brain = mob.m_6274_();
        return brain.m_21874_(MemoryModuleType.f_26372_)
                && brain.m_21952_(MemoryModuleType.f_26372_)
                .filter(t -> attacker.equals(t.m_20148_())).isPresent();
    }

    private static boolean retaliating(Entity observer, Entity target, ServerLevel level) {
        Map<UUID, Retaliation> map = RETALIATION.get(level);
        Retaliation r = map == null ? null : map.get(observer.m_20148_());
        // The exception only applies when the recorded attacker is exactly this target and the
        // target passes its m_6084_ check.
        if (r == null || !r.attacker.equals(target.m_20148_()) || !target.m_6084_()) return false;
        // Inside the grace window any observer keeps sight; after it, only a mob still fighting
        // the attacker does. Example: a hit at game time 1000 gives grace until 1100, and at 1101
        // a mob aimed elsewhere loses the exception.
        return level.m_46467_() <= r.graceUntil
                || observer instanceof Mob mob && fighting(mob, r.attacker);
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof PersistentField field)
                || field.effectPayload().type() != FieldPayload.Type.SMOKE) return;
        // Keyed by entity id, so a re-joining entity replaces its old entry; only SMOKE payloads
        // are tracked.
        FIELDS.computeIfAbsent(level, key -> new LinkedHashMap<>()).put(event.getEntity().m_19879_(), field);
    }

    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Map<Integer, PersistentField> fields = FIELDS.get(level);
        // Runs for every leaving entity, removing it both as a smoke field and as a retaliating
        // victim; unknown ids are ignored.
        if (fields != null) fields.remove(event.getEntity().m_19879_());
        Map<UUID, Retaliation> reactions = RETALIATION.get(level);
        if (reactions != null) reactions.remove(event.getEntity().m_20148_());
    }

    /**
     * Lowest priority runs after other listeners, so the final amount is checked; non-positive
     * amounts, non-living attackers and self damage record nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damaged(LivingDamageEvent event) {
        if (event.getAmount() <= 0f
                || !(event.getEntity().m_9236_() instanceof ServerLevel level)
                || !(event.getSource().m_7639_() instanceof LivingEntity attacker)
                || attacker == event.getEntity()) return;
        // Grace period of 100 ticks during which the victim can see its attacker through smoke
        RETALIATION.computeIfAbsent(level, key -> new HashMap<>())
                .put(event.getEntity().m_20148_(),
                        new Retaliation(attacker.m_20148_(), level.m_46467_() + 100L));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void targetChanged(LivingChangeTargetEvent event) {
        // A null new target makes blocks return false, so clearing a target is never cancelled.
        if (event.getEntity() instanceof Mob && blocks(event.getEntity(), event.getNewTarget()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)) return;
        Map<UUID, Retaliation> reactions = RETALIATION.get(level);
        if (reactions != null) {
            Retaliation r = reactions.get(mob.m_20148_());
            // Expired entries are pruned only once the mob stops fighting the attacker; entries
            // for victims that are not mobs stay until leave or unload.
            if (r != null && level.m_46467_() > r.graceUntil && !fighting(mob, r.attacker)) reactions.remove(mob.m_20148_());
        }
        Map<Integer, PersistentField> fields = FIELDS.get(level);
        // With no smoke fields in the level nothing can block, so the mob's target and memories
        // are left untouched.
        if (fields == null || fields.isEmpty()) return;
        boolean lost = false;
        // Losing the target or the brain memory sets lost; the two player memories in the loop are
        // cleared without setting it.
        if (mob.m_5448_() != null && blocks(mob, mob.m_5448_())) {
            mob.m_6710_(null);
            lost = true;
        }
        Brain<?> brain = mob.m_6274_();
        if (brain.m_21874_(MemoryModuleType.f_26372_)
                && blocks(mob, brain.m_21952_(MemoryModuleType.f_26372_).orElse(null))) {
            brain.m_21936_(MemoryModuleType.f_26372_);
            lost = true;
        }
        for (MemoryModuleType<Player> memory : List.of(
                MemoryModuleType.f_26368_, MemoryModuleType.f_148206_)) {
            if (brain.m_21874_(memory) && blocks(mob, brain.m_21952_(memory).orElse(null)))
                brain.m_21936_(memory);
        }
        if (lost) {
            // When sight is lost, two further brain memories are erased and m_26573_ is called on
            // the mob's m_21573_, so all state tied to the hidden target is reset in the same
            // tick.
            brain.m_21936_(MemoryModuleType.f_26370_);
            brain.m_21936_(MemoryModuleType.f_26371_);
            mob.m_21573_().m_26573_();
        }
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Removing both entries lets the unloaded level instance be released, since the static
            // maps hold it strongly.
            FIELDS.remove(level);
            RETALIATION.remove(level);
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Clears every level's data at once, including levels whose entries were not removed by an
        // unload event.
        FIELDS.clear();
        RETALIATION.clear();
    }

    private SmokeVisibility() {}
}
