/*
 * Contract a flying entity implements so the navigator can steer it. Only entity and moveTo are
 * required. The other methods are hooks whose defaults allow everything, so an agent that does not
 * override them never vetoes a route or a move.
 */
package mivitec.militaryarmscore.api.navigation;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public interface FlightAgent {
    Entity entity();

    boolean moveTo(Vec3 target);

    default boolean clear(Vec3 from, Vec3 to) {
        // By default the check runs against the agent's own entity with water treated as blocking.
        return FlightCollision.clear(entity(), from, to, true);
    }

    default boolean additionalClearance(Vec3 from, Vec3 to, boolean following) {
        return true;
    }

    default boolean prepareRoute(Vec3 from, List<Vec3> goals, int margin) {
        return true;
    }

    default boolean prepareMove(Vec3 from, Vec3 to, double radius) {
        return true;
    }

    default boolean chunksReady() {
        return true;
    }
}
