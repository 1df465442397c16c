/*
 * Immutable, validated settings for an area field. The eight-argument constructor delegates with
 * entityBurnSeconds set to 0, so only callers that name a NAPALM type can supply a nonzero burn
 * time.
 */
package mivitec.militaryarmscore.api.effect;

import mivitec.militaryarmscore.api.combat.EntityIgnition;

public record AreaParameters(FieldPayload.Type type, double radius, int duration, double damage, int interval,
                             boolean ignite, boolean selfDamage, boolean friendlyFire, int entityBurnSeconds) {
    public AreaParameters(
            FieldPayload.Type type,
            double radius,
            int duration,
            double damage,
            int interval,
            boolean ignite,
            boolean selfDamage,
            boolean friendlyFire
    ) {
        this(type, radius, duration, damage, interval, ignite, selfDamage, friendlyFire, 0);
    }

    public AreaParameters {
        // The burn time goes through EntityIgnition.validateSeconds first. Because of this order,
        // a null type with a nonzero burn time fails on the napalm rule, while a null type with
        // zero burn time passes that rule and fails on the range check below.
        EntityIgnition.validateSeconds(entityBurnSeconds);
        if (type != FieldPayload.Type.NAPALM && entityBurnSeconds != 0) {
            throw new IllegalArgumentException("Entity burning is only used by napalm");
        }
        // Accepted ranges are radius in (0, 256], duration 1 to 72000, damage 0 to 140000 and
        // interval 1 to 12000. A NaN fails isFinite before any comparison runs, so it never slips
        // through.
        if (type == null || !Double.isFinite(radius) || radius <= 0 || radius > 256 || duration < 1 || duration > 72000
                || !Double.isFinite(damage) || damage < 0 || damage > 140000 || interval < 1 || interval > 12000) {
            throw new IllegalArgumentException("Area parameters");
        }
    }
}
