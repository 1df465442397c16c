/* Stand-in for Forge 47's EventPriority (stubs/): listeners run from HIGHEST to LOWEST; not Forge's code. */
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
