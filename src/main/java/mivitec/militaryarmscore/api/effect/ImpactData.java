/*
 * Read-only contract describing an impact's category, position, size, surface, environment, random
 * seed and sound gain.
 */
package mivitec.militaryarmscore.api.effect;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;

public interface ImpactData {
    int kind();

    Vec3 center();

    float radius();

    int surface();

    boolean ground();

    boolean water();

    long seed();

    float soundGain();

    /**
     * Returns null unless overridden, so callers must treat null as no sound supplied.
     */
    default SoundEvent kineticSound(double hitRadius) {
        return null;
    }
}
