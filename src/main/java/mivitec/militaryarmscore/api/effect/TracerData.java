/*
 * Read-only contract describing a tracer's launch point, velocity, age, radius, scale and
 * heavy-kinetic flag.
 */
package mivitec.militaryarmscore.api.effect;

import net.minecraft.world.phys.Vec3;

public interface TracerData {
    int entityId();

    Vec3 start();

    Vec3 velocity();

    int ticks();

    double radius();

    boolean heavyKinetic();

    double visualScale();

    /**
     * Returns positive infinity unless an implementation overrides it with a finite limit.
     */
    default double maximumDistance() {
        return Double.POSITIVE_INFINITY;
    }
}
