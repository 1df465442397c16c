/*
 * Checks IgnitionScanner.igniteVisible on the Host's server level. Fire is placed beside planks
 * when nothing blocks the line from the eye. No fire is placed behind a stone wall. When a Forge
 * EntityPlaceEvent for the igniting entity is cancelled, the call returns false and the cell stays
 * air.
 */
package mivitec.militaryarmscore.common.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Ghoul;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;
import standin.Host;

class IgnitionScannerTest {
    /**
     * The cancel listener matches this fixed UUID, so only the entity given it is refused.
     */
    private static final UUID REFUSED = UUID.randomUUID();

    @Test
    void fireGoesBesideAFlammableBlockInSightAndACancelledPlacementIsUndone() {
        Host host = Host.start();
        try {
            ServerLevel level = host.level();
            ServerPlayer player = host.player();
            // Planks at (3,0,0) and (3,0,6) give each target cell a flammable neighbour.
            level.m_46597_(new BlockPos(3, 0, 0), Blocks.PLANKS.defaultState());
            level.m_46597_(new BlockPos(3, 0, 6), Blocks.PLANKS.defaultState());
            // A stone wall at z 4, x -1 to 4 and y 0 to 3, lies between the first target at z 0
            // and the second at z 6.
            for (int x = -1; x <= 4; x++) for (int y = 0; y < 4; y++) level.m_46597_(new BlockPos(x, y, 4), Blocks.STONE.defaultState());
            Vec3 eye = player.m_146892_();
            assertTrue(IgnitionScanner.igniteVisible(level, player, player.m_20148_(), eye, new BlockPos(2, 0, 0)));
            assertSame(Blocks.FIRE, level.m_8055_(new BlockPos(2, 0, 0)).getBlock());
            assertFalse(IgnitionScanner.igniteVisible(level, player, player.m_20148_(), eye, new BlockPos(2, 0, 6)));
            assertTrue(level.m_8055_(new BlockPos(2, 0, 6)).m_60795_());
            // This listener stays on the event bus; keying it to REFUSED lets every other entity
            // keep placing fire.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, BlockEvent.EntityPlaceEvent.class,
                    e -> { if (REFUSED.equals(e.getEntity().m_20148_())) e.setCanceled(true); });
            Ghoul refused = new Ghoul(Ghoul.TYPE, level);
            refused.m_20084_(REFUSED);
            // The owner UUID passed here is null; (3,1,0) sits on the planks at (3,0,0), and the
            // cancelled event leaves it air.
            assertFalse(IgnitionScanner.igniteVisible(level, refused, null, eye, new BlockPos(3, 1, 0)));
            assertTrue(level.m_8055_(new BlockPos(3, 1, 0)).m_60795_());
        } finally {
            host.stop();
        }
    }
}
