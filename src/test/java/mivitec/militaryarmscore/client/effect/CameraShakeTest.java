/*
 * Checks that RenderingHooks.shake moves the Host camera by a sine term faded as 1 - age/12 and
 * that the offset is gone after 13 ticks. It also checks that a hook set through
 * RenderingHooks.camera gets the strength and the camera no longer moves.
 */
package mivitec.militaryarmscore.client.effect;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

class CameraShakeTest {
    @Test
    void shakeTurnsTheCameraAndFades() {
        Host host = Host.start();
        try {
            RenderingHooks.shake(new Vec3(5, 0, 5), 1F);
            host.render(0.5F); // age 0.5 of 12
            // At age 0.5 the fade factor is 1 - 0.5/12, about 0.958, and it multiplies both sine
            // terms; the second axis also carries a 0.7 factor.
            assertEquals(Math.sin(1.05) * (1 - 0.5 / 12), host.camera().m_90589_(), 1e-5);
            assertEquals(Math.sin(0.85) * (1 - 0.5 / 12) * 0.7, host.camera().m_90590_(), 1e-5);
            // Thirteen ticks take the age past the 12-tick fade, so the next render leaves no
            // offset.
            host.tick(13);
            host.render(0F);
            assertEquals(0, host.camera().m_90589_());

            List<Float> received = new ArrayList<>();
            RenderingHooks.camera((at, strength) -> received.add(strength));
            RenderingHooks.shake(new Vec3(5, 0, 5), 0.7F);
            host.render(0F);
            assertEquals(List.of(0.7F), received);
            assertEquals(0, host.camera().m_90589_());
            assertThrows(NullPointerException.class, () -> RenderingHooks.camera(null));
        } finally {
            // This puts the default hook back even when an assertion fails, so later tests see the
            // camera move again.
            RenderingHooks.camera(CameraShake::add);
            host.stop();
        }
    }
}
