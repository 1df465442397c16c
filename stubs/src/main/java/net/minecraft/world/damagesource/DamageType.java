/* Stand-in for Minecraft 1.20.1's DamageType (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.damagesource;

/** A kind of damage as a data pack defines it, known here by its message id. */
public record DamageType(String msgId) {}
