/* Stand-in for Minecraft 1.20.1's RandomSource (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.util;

import java.util.Random;

/** Seeded random numbers (java.util.Random underneath). */
public class RandomSource {
    private final Random random;

    protected RandomSource(long seed) { random = new Random(seed); }

    public static RandomSource m_216335_(long seed) { return new RandomSource(seed); }
    public static RandomSource m_216327_() { return new RandomSource(System.nanoTime()); }

    public int m_188503_(int bound) { return random.nextInt(bound); }
    public long m_188505_() { return random.nextLong(); }
    public float m_188501_() { return random.nextFloat(); }
    public double m_188500_() { return random.nextDouble(); }
}
