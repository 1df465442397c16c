/*
 * Checks ClientDeploymentEffects.signal. One call with a second argument of 1 adds a ring of 16
 * SignalParticle instances around the centre. They are counted both by the emitted() counter and
 * in the particle engine. A second argument of 10 or -0.1 adds nothing.
 */
package mivitec.militaryarmscore.client.effect;

import static org.junit.jupiter.api.Assertions.*;

import mivitec.militaryarmscore.api.effect.DeploymentStyle;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

class ClientDeploymentEffectsTest {
    /**
     * Only SignalParticle instances are counted, so any other particle kinds in the engine stay
     * out of the totals.
     */
    static long signals() {
        return Minecraft.m_91087_().f_91061_.particles().stream().filter(SignalParticle.class::isInstance).count();
    }

    @Test
    void signalRingsTheCentre() {
        Host host = Host.start();
        ClientEffects.reset(); // the budget left by an earlier world (the game resets it on a client tick without a level)
        try {
            Vec3 c = new Vec3(3, 1, 3);
            // emitted() is read as a difference from this baseline, so counts left by earlier
            // tests do not matter.
            long before = ClientDeploymentEffects.emitted();
            ClientDeploymentEffects.signal(c, 1, 10, false, 40, DeploymentStyle.CYAN);
            assertEquals(16, ClientDeploymentEffects.emitted() - before);
            assertEquals(16, signals());
            for (Particle p : Minecraft.m_91087_().f_91061_.particles()) // shrinking: radius 0.7 - 0.5 * 0.1
                assertEquals(0.65, Math.hypot(p.x() - 3, p.z() - 3), 1e-9);
            // Calls with a second argument of 10 and of -0.1 emit nothing, so the engine still
            // holds only the first 16.
            ClientDeploymentEffects.signal(c, 10, 10, false, 8, DeploymentStyle.CYAN);
            ClientDeploymentEffects.signal(c, -0.1, 10, false, 8, DeploymentStyle.CYAN);
            assertEquals(16, signals());
        } finally {
            host.stop();
        }
    }
}
