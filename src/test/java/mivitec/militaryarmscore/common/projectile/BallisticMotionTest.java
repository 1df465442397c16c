/*
 * Checks BallisticMotion: the per-tick velocity update, drop time, the launch velocity that covers
 * an offset in a whole number of ticks, and capped turning through steer and turnTowards.
 */
package mivitec.militaryarmscore.common.projectile;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BallisticMotionTest {
    /**
     * Compares all three components at once, within 1e-9.
     */
    static void near(Vec3 v, double x, double y, double z) {
        assertArrayEquals(new double[] {x, y, z}, new double[] {v.f_82479_, v.f_82480_, v.f_82481_}, 1e-9);
    }

    @Test
    void gravityThenDragAndDropTime() {
        // Gravity is applied before drag: vy goes from 0 to −0.1 and is then halved to −0.05,
        // while vx 1 is halved to 0.5.
        near(BallisticMotion.advanceVelocity(new Vec3(1, 0, 0), 0.1, 0.5), 0.5, -0.05, 0);
        assertEquals(1.5, BallisticMotion.dropTime(1, 0, 0.5), 1e-12);
        assertEquals(0, BallisticMotion.dropTime(0, 3, 0.5));
        assertEquals(0, BallisticMotion.dropTime(-2, 0, 0.5));
        // With zero gravity the drop time is capped at 600. A zero or negative first argument
        // gives 0.
        assertEquals(600, BallisticMotion.dropTime(5, 0, 0));
    }

    @Test
    void ballisticCoversDeltaInTicks() {
        // vy = (0 + 0.5*4*5/2)/4 = 1.25; flying 4 ticks: 4*1.25 - 0.5*(1+2+3+4) = 0
        near(BallisticMotion.ballistic(new Vec3(10, 0, -20), 4, 0.5), 2.5, 1.25, -5);
        assertThrows(IllegalArgumentException.class, () -> BallisticMotion.ballistic(new Vec3(1, 1, 1), 0, 0.1));
    }

    @Test
    void steeringTurnsAtMostTheLimit() {
        // A zero second vector leaves the first unchanged, keeping its length of 3. A 90° limit
        // reaches the target fully at speed 2, a 30° limit stops at (cos 30°, sin 30°), and a
        // negative limit turns nothing.
        near(BallisticMotion.steer(new Vec3(3, 0, 0), new Vec3(0, 0, 0), 5, 10), 3, 0, 0);
        near(BallisticMotion.steer(new Vec3(1, 0, 0), new Vec3(0, 4, 0), 2, 90), 0, 2, 0);
        near(BallisticMotion.steer(new Vec3(1, 0, 0), new Vec3(0, 4, 0), 1, 30), Math.sqrt(3) / 2, 0.5, 0);
        near(BallisticMotion.steer(new Vec3(1, 0, 0), new Vec3(0, 4, 0), 1, -10), 1, 0, 0);
        // a zero current direction counts as +Z
        near(BallisticMotion.turnTowards(new Vec3(0, 0, 0), new Vec3(1, 0, 0), Math.PI / 6), 0.5, 0, Math.sqrt(3) / 2);
        // Both starts must turn by exactly the π/3 limit, whose cosine is the expected 0.5. The
        // second start, (1e-8, 3, 0), lies almost on the y axis.
        for (Vec3 from : new Vec3[] {new Vec3(2, 0, 0), new Vec3(1e-8, 3, 0)}) {
            Vec3 u = from.m_82541_(), r = BallisticMotion.turnTowards(from, from.m_82490_(-1), Math.PI / 3);
            assertEquals(1, r.m_82553_(), 1e-9);
            assertEquals(0.5, r.m_82526_(u), 1e-12);
        }
    }
}
