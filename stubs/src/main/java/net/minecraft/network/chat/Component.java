/* Stand-in for Minecraft 1.20.1's Component (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.network.chat;

/** A piece of text (plain text only in the stand-in). */
public interface Component {
    String getString();

    static Component m_237113_(String text) {
        return new Component() {
            @Override public String getString() { return text; }
            @Override public String toString() { return text; }
        };
    }
}
