/* Stand-in for Forge 47's ClientPlayerNetworkEvent (stubs/): only the log-out event this mod subscribes to; not Forge's code. */
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client leaves its world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
