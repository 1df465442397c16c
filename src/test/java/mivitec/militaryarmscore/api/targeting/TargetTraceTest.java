/*
 * Checks TargetTrace.designate against an entity, a wall and open sky, and checks frameAligned
 * against the player's facing. It then tests TargetTrace.loaded for chunk loading, and
 * SurfaceProjection.top for column height on both the server and client levels.
 */
package mivitec.militaryarmscore.api.targeting;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class TargetTraceTest {
    final Host host = Host.start();

    @AfterEach
    void stop() { host.stop(); }

    @Test
    void designatesMobsWallsAndSky() {
        ServerPlayer player = host.player();
        Mob mob = host.mob(new Vec3(6.5, 0, 0.5));
        mob.f_19794_ = true;
        player.m_146922_(-90); // looking along +x
        TargetTrace.Hit hit = TargetTrace.designate(player, 32, 0, e -> true);
        assertEquals(TargetTrace.ENTITY, hit.type());
        assertEquals(mob.m_19879_(), hit.entityId());
        assertEquals(mob.m_7755_().getString(), hit.name());
        // The hit lands on the near side of the mob's box, 0.3 short of its centre at x 6.5.
        assertEquals(6.2, hit.point().f_82479_, 1e-6);
        assertTrue(TargetTrace.frameAligned(player, hit, 32, 0, 0.8));
        TargetTrace.Hit skipped = TargetTrace.designate(player, 32, 0, e -> e != mob);
        // With the mob filtered out, the ray hits nothing; its end at x 32.5 is 32 blocks from an
        // eye at x 0.5.
        assertFalse(skipped.hit());
        assertEquals(-1, skipped.entityId());
        assertEquals(32.5, skipped.point().f_82479_, 1e-9); // the ray's end

        player.m_146922_(90); // looking away
        assertFalse(TargetTrace.frameAligned(player, hit, 32, 0, 0.8));
        player.m_146922_(-90);
        for (int y = 0; y < 4; y++) host.level().m_46597_(new BlockPos(4, y, 0), Blocks.STONE.defaultState());
        TargetTrace.Hit wall = TargetTrace.designate(player, 32, 0, e -> true);
        assertEquals(TargetTrace.BLOCK, wall.type());
        // The stone at x 4 is struck on its west face, at exactly x 4.
        assertEquals(4, wall.point().f_82479_, 1e-9);

        player.m_146926_(-90); // into the sky
        TargetTrace.Hit sky = TargetTrace.designate(player, 32, 0, e -> true);
        assertEquals(TargetTrace.NONE, sky.type());
        // Pitch -90 points straight up, so the miss point is 32 blocks above the eye.
        assertEquals(player.m_146892_().f_82480_ + 32, sky.point().f_82480_, 1e-9);
    }

    @Test
    void loadedChunksAndSurfaceTop() {
        // chunks -2..2 are loaded: block x -32 is in chunk -2, -33 in chunk -3
        assertTrue(TargetTrace.loaded(host.clientLevel(), new Vec3(-31.5, 0, 0)));
        assertFalse(TargetTrace.loaded(host.clientLevel(), new Vec3(-32.5, 0, 0)));
        assertFalse(TargetTrace.loaded(host.level(), new Vec3(0, 0, 200)));

        assertEquals(0, SurfaceProjection.top(host.level(), 3.5, 3.5));
        host.level().m_46597_(new BlockPos(-1, 4, -1), Blocks.STONE.defaultState());
        // -0.5 floors to column -1, where the stone at y 4 makes the top 5; the column at 0.5
        // floors to 0 and keeps a top of 0.
        assertEquals(5, SurfaceProjection.top(host.level(), -0.5, -0.5));
        // The client level sees the same stone and reports the same top.
        assertEquals(5, SurfaceProjection.top(host.clientLevel(), -0.5, -0.5));
        assertEquals(0, SurfaceProjection.top(host.level(), 0.5, 0.5));
    }
}
