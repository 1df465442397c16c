/*
 * Server-side flame jet helpers. pulse damages each eligible, visible target inside a FlameVolume
 * and ignites only those the damage call reports as hit. It then sends an active Flame message for
 * the stream to players within 256 blocks. stop sends a message for the same stream id with zero
 * length, widths of 0.1 and the final flag false instead of true.
 */
package mivitec.militaryarmscore.api.combat;

import mivitec.militaryarmscore.common.combat.CombatDamage;
import mivitec.militaryarmscore.common.combat.DamageSources;
import mivitec.militaryarmscore.common.network.EffectNetwork;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class Flames {
    /**
     * Shorthand that uses a two-second burn.
     */
    public static void pulse(ServerLevel level, Entity source, UUID owner, UUID stream,
                             FlameVolume volume, double damage, double visualSpeed,
                             int ttl, boolean selfDamage, boolean friendlyFire) {
        pulse(level, source, owner, stream, volume, damage, visualSpeed,
                ttl, selfDamage, friendlyFire, 2);
    }

    public static void pulse(ServerLevel level, Entity source, UUID owner, UUID stream,
                             FlameVolume volume, double damage, double visualSpeed,
                             int ttl, boolean selfDamage, boolean friendlyFire,
                             int burnSeconds) {
        // Validated before the loop, so an invalid burn time throws before any target is damaged
        // or any message is sent.
        EntityIgnition.validateSeconds(burnSeconds);
        for (LivingEntity target : volume.visibleTargets(level, source,
                v -> CombatDamage.canHit(v, owner, selfDamage, friendlyFire))) {
            // A fresh flame damage source is built for each target; targets the damage call
            // reports as not hit are skipped, so they are not ignited.
            if (!CombatDamage.direct(target, DamageSources.flame(level, source, owner), damage,
                    HitHandling.INDEPENDENT_HIT))
                continue;
            EntityIgnition.apply(target, burnSeconds);
        }
        EffectNetwork.nearby(level, volume.from(), 256.0,
                new EffectNetwork.Flame(stream, source.m_19879_(), volume.from(), volume.end(),
                        volume.near(), volume.width(), visualSpeed, ttl, true));
    }

    public static void stop(ServerLevel level, Entity source, UUID stream) {
        EffectNetwork.nearby(level, source.m_20182_(), 256.0,
                new EffectNetwork.Flame(stream, source.m_19879_(), source.m_20182_(), source.m_20182_(),
                        0.1, 0.1, 20.0, 1, false));
    }

    private Flames() {
    }
}
