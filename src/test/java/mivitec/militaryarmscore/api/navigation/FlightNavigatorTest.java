/*
 * Runs FlightNavigator against mobs that move only where the agent places them, ticking the host
 * between steps. The first test flies a clear line with no search, then detours around a stone
 * wall while checking every step with FlightCollision.clear. It then gives up on a goal sealed in
 * stone. The second test shows that searches by many navigators in one tick draw from one shared
 * node budget, and that navigators left with nothing are served first on the next tick.
 */
package mivitec.militaryarmscore.api.navigation;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class FlightNavigatorTest {
    final Host host = Host.start();

    @AfterEach
    void stop() { host.stop(); }

    /** The calling mod's body: a mob without physics that its moveTo places. */
    static FlightAgent agent(Mob mob) {
        mob.f_19794_ = true;
        return new FlightAgent() {
            public Entity entity() { return mob; }
            // moveTo places the mob directly, so its position after a tick is exactly where the
            // navigator put it.
            public boolean moveTo(Vec3 to) { mob.m_146884_(to); return true; }
        };
    }

    void wall(int x) {
        for (int y = 0; y < 10; y++) for (int z = -4; z <= 4; z++) host.level().m_46597_(new BlockPos(x, y, z), Blocks.STONE.defaultState());
    }

    @Test
    void fliesStraightThenAroundAWallAndGivesUpOnASealedGoal() {
        Mob mob = host.mob(new Vec3(-24.5, 3, 0.5));
        FlightAgent body = agent(mob);
        FlightNavigator nav = new FlightNavigator();
        Vec3 open = new Vec3(-14.5, 3, 0.5);
        for (int i = 0; i < 25; i++) { nav.tick(body, List.of(open), 0.5, 1, false); host.tick(1); }
        assertEquals(0, mob.m_20182_().m_82554_(open), 1e-9);
        // A clear straight line is flown without any path search.
        assertEquals(0, nav.searches());

        wall(-8);
        Vec3 behind = new Vec3(-2.5, 3, 0.5);
        // The wall at x -8, spanning y 0 to 9 and z -4 to 4, crosses the straight line from open
        // to behind, so a search is needed.
        assertFalse(FlightCollision.clear(mob, open, behind, true));
        for (int i = 0; i < 200 && mob.m_20182_().m_82554_(behind) > 1e-9; i++) {
            Vec3 from = mob.m_20182_();
            nav.tick(body, List.of(behind), 0.5, 1, false);
            // Each tick's move is checked for clearance, so a step that cut through the wall fails
            // here.
            assertTrue(FlightCollision.clear(mob, from, mob.m_20182_(), true), "step " + i + " through a block");
            host.tick(1);
        }
        assertEquals(0, mob.m_20182_().m_82554_(behind), 1e-9);
        assertTrue(nav.searches() >= 1 && nav.expanded() > 0);
        assertFalse(nav.unreachable());

        // The stone box from x 4 to 8, y 0 to 6 and z -2 to 2 encloses the goal at (6.5, 3, 0.5)
        // on every side.
        for (int x = 4; x <= 8; x++) for (int y = 0; y <= 6; y++) for (int z = -2; z <= 2; z++)
            host.level().m_46597_(new BlockPos(x, y, z), Blocks.STONE.defaultState());
        Vec3 sealed = new Vec3(6.5, 3, 0.5);
        for (int i = 0; i < 300 && !nav.unreachable(); i++) { nav.tick(body, List.of(sealed), 0.5, 1, false); host.tick(1); }
        assertTrue(nav.unreachable());
        // The mob never entered the box, which starts at x 4.
        assertTrue(mob.m_20182_().f_82479_ < 4);
    }

    @Test
    void searchesShareOneBudgetPerTick() {
        wall(-8);
        List<FlightNavigator> navs = new ArrayList<>();
        List<FlightAgent> bodies = new ArrayList<>();
        for (int i = 0; i < 20; i++) { bodies.add(agent(host.mob(new Vec3(-12.5, 3, 0.5)))); navs.add(new FlightNavigator()); }
        List<Vec3> goal = List.of(new Vec3(-2.5, 3, 0.5));
        for (int i = 0; i < 20; i++) navs.get(i).tick(bodies.get(i), goal, 0.5, 1, false);
        int total = navs.stream().mapToInt(FlightNavigator::expanded).sum();
        // All twenty mobs start behind the same wall and need a search. Their total stays within
        // 2048 while some navigators get none, so the budget is shared within the tick rather than
        // given to each navigator.
        assertTrue(total <= 2048 && total > 1500, "expanded " + total);
        long starved = navs.stream().filter(n -> n.expanded() == 0).count();
        assertTrue(starved > 0);
        host.tick(1);
        // next tick the budget is held back for the navigators denied before, though they ask last
        for (int i = 0; i < 20; i++) navs.get(i).tick(bodies.get(i), goal, 0.5, 1, false);
        assertTrue(navs.stream().allMatch(n -> n.expanded() > 0), navs.stream().map(n -> "" + n.expanded()).toList().toString());
    }
}
