/* Stand-in for Minecraft 1.20.1's MobEffects (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.effect;

public final class MobEffects {
    /** Fire resistance. */
    public static final MobEffect f_19607_ = new MobEffect("fire_resistance");
    private MobEffects() {}
}
