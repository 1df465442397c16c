/*
 * Fires one flame pulse from a player along +x and checks who burns. FlameVolume.trace builds the
 * cone from the player's eye and stops it at a stone column. Flames.pulse then damages and ignites
 * the living entities inside the cone that the column does not hide. Mobs are placed to cover each
 * case: one in range, one under MobEffects.f_19607_, one of a type the test expects to be spared,
 * one off to the side, one behind the column, and the shooter itself.
 */
package mivitec.militaryarmscore.api.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Ghoul;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

class FlamesTest {
    /**
     * Built with m_20719_ in its chain; mobs of this type are expected to take no damage and not
     * ignite.
     */
    private static final EntityType<Ghoul> FIRE_IMMUNE = EntityType.Builder.m_20704_(Ghoul::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F).m_20719_().m_20712_("standin:fire_immune_ghoul");

    @Test
    void aPulseBurnsTheVisibleTargetsInTheCone() {
        Host host = Host.start();
        try {
            ServerLevel level = host.level();
            ServerPlayer player = host.player();
            for (int y = 0; y < 3; y++) level.m_46597_(new BlockPos(8, y, 0), Blocks.STONE.defaultState());
            Ghoul burning = host.mob(new Vec3(4.5, 0, 0.5)), resistant = host.mob(new Vec3(6.5, 0, 0.5)),
                    outside = host.mob(new Vec3(4.5, 0, 6.5)), walled = host.mob(new Vec3(10.5, 0, 0.5));
            resistant.addEffect(MobEffects.f_19607_, 200);
            Ghoul immune = new Ghoul(FIRE_IMMUNE, level);
            immune.m_146884_(new Vec3(5.5, 0, 0.5));
            level.m_7967_(immune);
            Vec3 eye = player.m_146892_();
            FlameVolume volume = FlameVolume.trace(level, player, eye, eye.m_82520_(1, 0, 0), 12, 0.5, 2);
            // The stone column at x 8 cuts the 12-block reach down to 7.5.
            assertEquals(7.5, volume.length(), 0.05);
            UUID stream = UUID.randomUUID();
            Flames.pulse(level, player, player.m_20148_(), stream, volume, 5, 20, 20, false, false);
            assertEquals(15F, burning.m_21223_());
            assertTrue(burning.m_6060_());
            // The mob under the effect also ends at 15 health like the burning one, but it is not
            // set on fire.
            assertEquals(15F, resistant.m_21223_());
            // The shooter is among the spared, so the pulse leaves its own source untouched.
            for (LivingEntity spared : new LivingEntity[] { outside, walled, immune, player }) assertEquals(spared.m_21233_(), spared.m_21223_(), spared.toString());
            assertFalse(resistant.m_6060_() || immune.m_6060_() || outside.m_6060_() || walled.m_6060_());
        } finally {
            host.stop();
        }
    }
}
