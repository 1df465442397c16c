/* Stand-in for Minecraft 1.20.1's SimpleSoundInstance (stubs/): a sound played once at a point; not the game's code. */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random, double x, double y, double z) {
        super(sound, source, random);
        f_119573_ = volume; f_119574_ = pitch; f_119575_ = x; f_119576_ = y; f_119577_ = z;
    }
}
