/* Stand-in for Forge 47's NetworkEvent (stubs/): only the handler context; not Forge's code. */
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {

        public Context(NetworkDirection direction) { }
        public void setPacketHandled(boolean handled) { }
    }
}
