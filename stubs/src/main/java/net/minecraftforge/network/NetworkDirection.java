/* Stand-in for Forge 47's NetworkDirection (stubs/): not Forge's code. */
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_CLIENT }
