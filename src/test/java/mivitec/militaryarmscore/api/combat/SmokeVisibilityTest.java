/*
 * Checks that a smoke field between a mob and a player breaks the mob's targeting. The mob first
 * locks onto the player and has a path. SmokeVisibility.blocks then reports the smoke in the way,
 * and the next tick clears both the target and the path. A hit from the player through
 * CombatDamage.direct lifts the block, and the mob retargets on the following tick.
 */
package mivitec.militaryarmscore.api.combat;

import static org.junit.jupiter.api.Assertions.*;

import mivitec.militaryarmscore.api.effect.AreaEffects;
import mivitec.militaryarmscore.api.effect.AreaParameters;
import mivitec.militaryarmscore.api.effect.FieldPayload;
import mivitec.militaryarmscore.common.combat.CombatDamage;
import mivitec.militaryarmscore.common.combat.DamageSources;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

class SmokeVisibilityTest {
    @Test
    void smokeHidesThePlayerFromAMobUnlessThePlayerJustHurtIt() {
        Host host = Host.start();
        try {
            ServerPlayer player = host.player();
            Mob mob = host.mob(new Vec3(12.5, 0, 0.5));
            host.tick(2);
            assertSame(player, mob.m_5448_());
            assertFalse(mob.m_21573_().m_26571_());
            AreaEffects.spawn(host.level(), new Vec3(6.5, 0, 0.5), null,
                    new AreaParameters(FieldPayload.Type.SMOKE, 2, 400, 0, 20, false, false, false));
            // The smoke at x 6.5, radius 2, sits on the line from the mob at x 12.5 to the player.
            assertTrue(SmokeVisibility.blocks(mob, player));
            host.tick(1);
            // Dropped on its tick, and its own AI could not pick the player again behind the smoke.
            assertNull(mob.m_5448_());
            assertTrue(mob.m_21573_().m_26571_());
            CombatDamage.direct(mob, DamageSources.kinetic(host.level(), player, player.m_20148_()), 1, HitHandling.VANILLA);
            // Being hurt by the player makes blocks return false at once, before any tick runs.
            assertFalse(SmokeVisibility.blocks(mob, player));
            host.tick(1);
            assertSame(player, mob.m_5448_());
        } finally {
            host.stop();
        }
    }
}
