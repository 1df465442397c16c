/* Stand-in for Minecraft 1.20.1's DamageType (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.damagesource;

/** A kind of damage as a data pack defines it; effects and death message type may be null. */
public record DamageType(String msgId, String scaling, float exhaustion, String effects, String deathMessageType) {}
