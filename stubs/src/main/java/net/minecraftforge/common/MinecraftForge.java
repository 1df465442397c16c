/* Stand-in for Forge 47's MinecraftForge (stubs/): the game's event bus; not Forge's code. */
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus();
    private MinecraftForge() {}
}
