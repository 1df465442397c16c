/* Stand-in for Minecraft 1.20.1's AbstractSoundInstance (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected float f_119573_ = 1, f_119574_ = 1;
    protected double f_119575_, f_119576_, f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        // Drops the source and random, which the game keeps for the sound.
        this.location = sound.m_11660_();
    }
    @Override public ResourceLocation m_7904_() { return location; }
    @Override public float m_7769_() { return f_119573_; }
    @Override public double m_7772_() { return f_119575_; }
    @Override public double m_7780_() { return f_119576_; }
    @Override public double m_7778_() { return f_119577_; }
    @Override public String toString() { return "SoundInstance[" + location + "]"; }
}
