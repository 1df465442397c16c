/*
 * Applies periodic damage and burning from DamageArea entities on server levels. Join and leave
 * events keep a per-level, insertion-ordered index of live fields keyed by m_19879_(). On each
 * level tick's END phase, pulse damages every covered living entity once, using the field with the
 * highest damage rate, then IgnitionScanner sees the same field snapshot. A per-level cooldown map
 * keyed by m_20148_() stops a target from being hit again before its chosen field's interval
 * passes. Server stop and level unload drop all of this state.
 */
package mivitec.militaryarmscore.common.combat;

import mivitec.militaryarmscore.api.combat.DamageArea;
import mivitec.militaryarmscore.api.combat.EntityIgnition;
import mivitec.militaryarmscore.api.combat.HitHandling;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "military_arms_core")
public final class AreaDamageSystem {
    /**
     * Identity keys give each ServerLevel instance its own map. Join order decides iteration
     * order, so when rates tie, the earlier field keeps the target, because the comparison in
     * pulse is strict.
     */
    private static final Map<ServerLevel, LinkedHashMap<Integer, DamageArea>> FIELDS = new IdentityHashMap<>();
    /**
     * Maps a target's m_20148_() to the game time it may next be damaged. The cooldown is shared
     * by every field in the level, not kept per field.
     */
    private static final Map<ServerLevel, Map<UUID, Long>> NEXT = new IdentityHashMap<>();

    /**
     * Returns a copy, so join or leave events fired while a pulse runs cannot change the list
     * being iterated; an unknown level yields an empty list.
     */
    public static List<DamageArea> active(ServerLevel level) { return List.copyOf(FIELDS.getOrDefault(level, new LinkedHashMap<>()).values()); }

    @SubscribeEvent public static void join(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level && event.getEntity() instanceof DamageArea area) FIELDS.computeIfAbsent(level, ignored -> new LinkedHashMap<>()).put(event.getEntity().m_19879_(), area);
    }

    @SubscribeEvent public static void leave(EntityLeaveLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level && event.getEntity() instanceof DamageArea) {
            LinkedHashMap<Integer, DamageArea> fields = FIELDS.get(level);
            if (fields != null) fields.remove(event.getEntity().m_19879_());
        }
    }

    public static void pulse(ServerLevel level) {
        long now = level.m_46467_(); Map<UUID, Long> next = NEXT.computeIfAbsent(level, ignored -> new HashMap<>());
        // Expired entries are purged first, so containsKey below means only "still cooling down".
        // A target hit at time 100 with interval 20 stores 120 and is eligible again at tick 120.
        next.entrySet().removeIf(entry -> entry.getValue() <= now);
        Map<LivingEntity, DamageArea> hit = new HashMap<>();
        Map<LivingEntity, Integer> burn = new HashMap<>();
        for (DamageArea field : active(level)) {
            if (field.asEntity().m_213877_() || field.remaining() == 0 || !field.activeForDamage()) continue;
            Vec3 at = field.asEntity().m_20182_();
            // Coarse query box reaching radius sideways, 0.5 below and 3.0 above the field;
            // field.covers then makes the exact decision.
            AABB box = new AABB(at.f_82479_ - field.radius(), at.f_82480_ - 0.5, at.f_82481_ - field.radius(), at.f_82479_ + field.radius(), at.f_82480_ + 3.0, at.f_82481_ + field.radius());
            for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
                if (next.containsKey(target.m_20148_()) || target.m_5825_() || !field.covers(target)) continue;
                // Burn time is the maximum over every covering field, including fields that lose
                // the damage choice below.
                burn.merge(target, field.entityBurnSeconds(), Math::max);
                // Each target takes damage only from the field with the highest damage rate
                DamageArea stored = hit.get(target);
                double fieldRate = field.damagePerPulse() / field.damageInterval();
                double storedRate = stored == null ? -1.0 : stored.damagePerPulse() / stored.damageInterval();
                if (stored == null || fieldRate > storedRate) hit.put(target, field);
            }
        }
        for (Map.Entry<LivingEntity, DamageArea> entry : hit.entrySet()) {
            DamageArea field = entry.getValue();
            // Ignition follows only when CombatDamage.direct reports the hit landed, with 0
            // seconds when no burn was recorded.
            if (CombatDamage.direct(entry.getKey(), field.damageSource(), field.damagePerPulse(), HitHandling.VANILLA)) EntityIgnition.apply(entry.getKey(), burn.getOrDefault(entry.getKey(), 0));
            // The cooldown is set whether or not the damage landed, using the chosen field's
            // interval.
            next.put(entry.getKey().m_20148_(), now + field.damageInterval());
        }
    }

    @SubscribeEvent public static void tick(TickEvent.LevelTickEvent event) {
        // Runs once per tick, after the level's own END-phase work and only on the server, so
        // pulse and ignition share one snapshot.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            pulse(level);
            IgnitionScanner.tick(level, active(level));
        }
    }

    @SubscribeEvent public static void stopped(ServerStoppedEvent event) {
        // Clearing on server stop keeps level instances from one server from lingering into the
        // next.
        FIELDS.clear();
        NEXT.clear();
        IgnitionScanner.reset();
    }

    @SubscribeEvent public static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Dropping an unloaded level's entries releases its fields and cooldowns along with
            // that level instance.
            FIELDS.remove(level);
            NEXT.remove(level);
            IgnitionScanner.unload(level);
        }
    }
    private AreaDamageSystem() {}
}
