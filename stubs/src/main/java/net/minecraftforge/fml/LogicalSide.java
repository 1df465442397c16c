/* Stand-in for Forge 47's LogicalSide (stubs/): not Forge's code. */
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;
}
