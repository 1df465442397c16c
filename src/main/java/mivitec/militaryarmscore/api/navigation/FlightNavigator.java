/*
 * Thin facade over FlyingPathfinder. Each navigator owns one engine: tick advances it toward the
 * goals at the given speeds, and the query methods report the state that tick leaves behind.
 * resetBudget is static, so it acts on the pathfinder class rather than on any one navigator. The
 * nested Lifecycle class is registered on the event bus for the mod id and calls resetBudget when
 * the server is stopping.
 */
package mivitec.militaryarmscore.api.navigation;

import mivitec.militaryarmscore.common.navigation.FlyingPathfinder;

import java.util.List;

import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class FlightNavigator {
    /**
     * Every instance method delegates to this engine, so each navigator reads back the state
     * produced by its own tick calls.
     */
    private final FlyingPathfinder engine = new FlyingPathfinder();

    public boolean tick(FlightAgent body, List<Vec3> goals, double speed, double verticalSpeed, boolean following) {
        return engine.tick(body, goals, speed, verticalSpeed, following);
    }

    public void reset() {
        engine.reset();
    }

    /**
     * The caller supplies the current time, and it is passed through unchanged to the engine.
     */
    public void waitingForChunks(long now) {
        engine.waitingForChunks(now);
    }

    public boolean unreachable() {
        return engine.unreachable();
    }

    public boolean searching() {
        return engine.searching();
    }

    public Vec3 destination() {
        return engine.destination();
    }

    public int searches() {
        return engine.searches();
    }

    public int revisions() {
        return engine.revisions();
    }

    public int expanded() {
        return engine.expanded();
    }

    /**
     * Being static, this call touches FlyingPathfinder's class-level state shared by all
     * navigators, not a single instance.
     */
    public static void resetBudget() {
        FlyingPathfinder.resetBudget();
    }

    @Mod.EventBusSubscriber(modid = "military_arms_core")
    public static final class Lifecycle {
        /**
         * Forge registers this static handler through the EventBusSubscriber annotation on the
         * enclosing class; no manual registration is needed.
         */
        @SubscribeEvent
        public static void stopping(ServerStoppingEvent event) {
            FlightNavigator.resetBudget();
        }

        private Lifecycle() {
        }
    }
}
