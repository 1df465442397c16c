/* Stand-in for Minecraft 1.20.1's SoundInstance (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource m_235150_() { return RandomSource.m_216327_(); }
    ResourceLocation m_7904_();
    float m_7769_();
    double m_7772_();
    double m_7780_();
    double m_7778_();
    /** Whether it may start at volume 0. */
    default boolean m_7784_() { return false; }
}
