/* Stand-in for Forge 47's NetworkRegistry (stubs/): channels, and the connections the host opens; not Forge's code. */
package net.minecraftforge.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    /** A joined client: the server player it plays as, and its main thread, where handlers run. */
    public record Connection(ServerPlayer player, Executor client) {}

    public static final List<Connection> CONNECTIONS = new CopyOnWriteArrayList<>();
    /** Every channel made, in order. */
    public static final List<SimpleChannel> CHANNELS = new CopyOnWriteArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        var channel = new SimpleChannel(name, version.get(), clientAccepted, serverAccepted);
        CHANNELS.add(channel);
        return channel;
    }
    private NetworkRegistry() {}
}
