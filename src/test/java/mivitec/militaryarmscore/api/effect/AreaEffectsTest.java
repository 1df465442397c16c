/*
 * Spawns napalm fields through AreaEffects.spawn and checks damage, ignition, the client copy and
 * how fields end. The first test walls one mob off and leaves one outside the radius. It also
 * overlaps a weaker field on the mob inside, showing that only the strongest rate applies and that
 * hits repeat every interval. The second test ends fields in water and by expiry, and refuses a
 * position outside the loaded chunks. It then counts fire blocks to show that block ignition is
 * capped at IgnitionScanner.PLACEMENT_LIMIT per tick.
 */
package mivitec.militaryarmscore.api.effect;

import static org.junit.jupiter.api.Assertions.*;

import mivitec.militaryarmscore.common.combat.IgnitionScanner;
import mivitec.militaryarmscore.common.projectile.CoreAreaField;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

class AreaEffectsTest {
    private static AreaParameters napalm(int duration) {
        // Napalm of radius 3 dealing 4 damage every 20 ticks with 3 burn seconds, for the given
        // duration.
        return new AreaParameters(FieldPayload.Type.NAPALM, 3, duration, 4, 20, true, false, false, 3);
    }

    private static int fires(ServerLevel level) {
        int fires = 0;
        for (BlockPos pos : BlockPos.m_121976_(-8, 1, 12, 8, 1, 28)) if (level.m_8055_(pos).getBlock() == Blocks.FIRE) fires++;
        return fires;
    }

    @Test
    void napalmBurnsWhatItCoversOncePerIntervalAndIgnitesPlanksWhileFireTicks() {
        Host host = Host.start();
        try {
            ServerLevel level = host.level();
            level.m_46597_(new BlockPos(18, 0, 0), Blocks.PLANKS.defaultState());
            level.m_46597_(new BlockPos(20, 0, 2), Blocks.STONE.defaultState());
            level.m_46597_(new BlockPos(20, 1, 2), Blocks.STONE.defaultState());
            // The game rule GameRules.f_46131_ starts off, and no fire appears until it is turned
            // back on later.
            level.m_46469_().set(GameRules.f_46131_, false);
            host.clientLevel().setGameTime(1000);
            Mob inside = host.mob(new Vec3(21, 0, 0.5)), walled = host.mob(new Vec3(20.5, 0, 3)), outside = host.mob(new Vec3(26, 0, 0.5));
            // A weaker field over the same mob, joined first: only the strongest rate hits.
            AreaEffects.spawn(level, new Vec3(22.5, 0, 0.5), null, new AreaParameters(FieldPayload.Type.NAPALM, 2, 200, 1, 10, false, false, false));
            CoreAreaField field = AreaEffects.spawn(level, new Vec3(20.5, 0, 0.5), null, napalm(200));
            host.tick(1);
            // Health drops from 20 to 16, so only the stronger field's 4 damage lands; the weaker
            // field's 1 is not added on top.
            assertEquals(16F, inside.m_21223_());
            assertTrue(inside.m_6060_());
            for (Mob spared : new Mob[] { walled, outside }) assertEquals(20F, spared.m_21223_(), spared.toString());
            assertFalse(walled.m_6060_() || outside.m_6060_());
            // The client's copy counts down from the same remaining time on its own clock.
            CoreAreaField copy = (CoreAreaField) host.clientCopy(field);
            assertEquals(field.remaining(), copy.remaining());
            host.tick(19);
            assertEquals(16F, inside.m_21223_());
            host.tick(1);
            // Damage repeats only after the full 20-tick interval: 19 ticks later health is
            // unchanged, and on the 20th tick it drops to 12.
            assertEquals(12F, inside.m_21223_());
            // The block beside the planks at x 18 stays air while the fire rule is off.
            assertTrue(level.m_8055_(new BlockPos(19, 0, 0)).m_60795_());
            level.m_46469_().set(GameRules.f_46131_, true);
            host.tick(1);
            assertSame(Blocks.FIRE, level.m_8055_(new BlockPos(19, 0, 0)).getBlock());
        } finally {
            host.stop();
        }
    }

    @Test
    void napalmEndsInWaterAndAtExpiryAndNeedsALoadedPosition() {
        Host host = Host.start();
        try {
            ServerLevel level = host.level();
            CoreAreaField wet = AreaEffects.spawn(level, new Vec3(10.5, 0, 10.5), null, napalm(200));
            CoreAreaField brief = AreaEffects.spawn(level, new Vec3(-10.5, 0, -10.5), null, napalm(5));
            host.tick(1);
            assertNotNull(host.clientCopy(brief));
            // Water at the field's own block position ends it on the next tick.
            level.m_46597_(wet.m_20183_(), Blocks.WATER.defaultState());
            host.tick(1);
            assertTrue(wet.m_213877_());
            assertFalse(brief.m_213877_());
            host.tick(4);
            // The 5-tick field survives 2 ticks and is gone after 6, and its client copy goes with
            // it.
            assertTrue(brief.m_213877_());
            assertNull(host.clientCopy(brief));
            // x 200 lies outside the loaded chunks, so spawning there throws.
            assertThrows(IllegalArgumentException.class, () -> AreaEffects.spawn(level, new Vec3(200, 0, 0), null, napalm(5)));
            // On a floor of planks every column can burn: placements stop at the per-tick budget.
            for (BlockPos pos : BlockPos.m_121976_(-7, 0, 13, 7, 0, 27)) level.m_46597_(pos, Blocks.PLANKS.defaultState());
            AreaEffects.spawn(level, new Vec3(0.5, 1, 20.5), null, new AreaParameters(FieldPayload.Type.NAPALM, 6, 200, 1, 20, true, false, false));
            host.tick(1);
            // One tick places exactly the limit and the next tick adds the same again, so the cap
            // applies per tick.
            assertEquals(IgnitionScanner.PLACEMENT_LIMIT, fires(level));
            host.tick(1);
            assertEquals(2 * IgnitionScanner.PLACEMENT_LIMIT, fires(level));
        } finally {
            host.stop();
        }
    }
}
