/*
 * Contract for a lingering field backed by an entity, exposing its payload, radius, seed,
 * remaining time and a smoke opacity sampled at a given point.
 */
package mivitec.militaryarmscore.api.effect;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public interface PersistentField {
    Entity asEntity();

    FieldPayload effectPayload();

    double radius();

    long seed();

    int remaining();

    float smokeOpacity(Vec3 point);
}
