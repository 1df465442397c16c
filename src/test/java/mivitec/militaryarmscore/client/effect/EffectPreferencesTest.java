/*
 * Checks that EffectPreferences.PARTICLE_LIMIT reads its supplier live. Changing the AtomicInteger
 * between ticks changes how many secondary signal particles ClientDeploymentEffects may emit in
 * the next tick. The finally block restores a supplier of 512 for later tests.
 */
package mivitec.militaryarmscore.client.effect;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import mivitec.militaryarmscore.api.effect.DeploymentStyle;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

class EffectPreferencesTest {
    @Test
    void sourcedLimitIsReadLive() {
        Host host = Host.start();
        ClientEffects.reset(); // the budget left by an earlier world
        AtomicInteger limit = new AtomicInteger(8);
        // The limit is taken from this supplier rather than copied, so later limit.set calls take
        // effect.
        EffectPreferences.PARTICLE_LIMIT.source(limit::get);
        try {
            host.tick(1);
            long before = ClientDeploymentEffects.emitted();
            // signal particles are secondary: a quarter of the limit per tick
            ClientDeploymentEffects.signal(Vec3.f_82478_, 1, 10, false, 16, DeploymentStyle.CYAN);
            // With limit 8 the secondary share is 8 / 4 = 2, although the call asked for 16.
            assertEquals(2, ClientDeploymentEffects.emitted() - before);
            limit.set(40);
            host.tick(1);
            ClientDeploymentEffects.signal(Vec3.f_82478_, 1, 10, false, 16, DeploymentStyle.CYAN);
            // After limit 40 and a new tick the share is 40 / 4 = 10, so the total since the
            // baseline reaches 2 + 10 = 12.
            assertEquals(12, ClientDeploymentEffects.emitted() - before);
            // A null supplier is refused at once with NullPointerException.
            assertThrows(NullPointerException.class, () -> EffectPreferences.PARTICLE_LIMIT.source(null));
        } finally {
            EffectPreferences.PARTICLE_LIMIT.source(() -> 512);
            host.stop();
        }
    }
}
