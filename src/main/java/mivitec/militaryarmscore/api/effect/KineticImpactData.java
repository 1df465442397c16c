/*
 * Links an entity id to its ImpactData plus a hit radius and direction.
 */
package mivitec.militaryarmscore.api.effect;

import net.minecraft.world.phys.Vec3;

public interface KineticImpactData {
    int entityId();

    ImpactData effect();

    double radius();

    Vec3 direction();
}
