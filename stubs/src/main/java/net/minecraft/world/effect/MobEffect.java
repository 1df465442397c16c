/* Stand-in for Minecraft 1.20.1's MobEffect (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.effect;

/** A kind of status effect. */
public class MobEffect {
    private final String name;
    public MobEffect(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
