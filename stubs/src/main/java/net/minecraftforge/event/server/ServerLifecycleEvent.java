/* Stand-in for Forge 47's ServerLifecycleEvent (stubs/): not Forge's code. */
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerLifecycleEvent extends Event {

    public ServerLifecycleEvent(MinecraftServer server) { }
}
