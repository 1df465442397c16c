/*
 * Read-only contract describing a flame stream between two points, tied to a mission id and an
 * entity id, with width, speed, time to live and an active flag.
 */
package mivitec.militaryarmscore.api.effect;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public interface FlameData {
    UUID mission();

    int entityId();

    Vec3 from();

    Vec3 end();

    double near();

    double width();

    double speed();

    int ttl();

    boolean active();
}
