/* Stand-in for Forge 47's SimpleChannel (stubs/): messages encoded, decoded and handled on the reached clients; not Forge's code. */
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(Class<M> type, int index, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new ConcurrentHashMap<>();
    private final Map<Integer, Message<?>> byIndex = new ConcurrentHashMap<>();

    /**
     * The version string and both predicates are ignored, so no connection is ever refused for a
     * mismatched protocol version; Forge checks them when a client connects.
     */
    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
    }

    public ResourceLocation getName() { return name; }
    /** The registered message classes by index. */
    public Map<Integer, Class<?>> messages() {
        Map<Integer, Class<?>> all = new java.util.TreeMap<>();
        byIndex.forEach((i, m) -> all.put(i, m.type()));
        return all;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(type, index, direction);
    }

    /** Encodes the message once per reached connection; the client decodes it and runs its handler on its main thread. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<?> m = byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        for (NetworkRegistry.Connection c : NetworkRegistry.CONNECTIONS)
            if (target.reaches().test(c.player())) {
                byte[] wire = encode(m, message);
                c.client().execute(() -> receive(wire));
            }
    }

    @SuppressWarnings("unchecked")
    private static <M> byte[] encode(Message<M> m, Object message) {
        ByteBuf raw = Unpooled.buffer();
        FriendlyByteBuf buf = new FriendlyByteBuf(raw);
        // The message index goes out as a four-byte int ahead of the payload, where Forge writes a
        // single discriminator byte, so the wire bytes differ from Forge's.
        buf.writeInt(m.index);
        m.encoder.accept((M) message, buf);
        byte[] wire = new byte[raw.readableBytes()];
        raw.getBytes(raw.readerIndex(), wire);
        return wire;
    }

    private void receive(byte[] wire) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(wire));
        handle(byIndex.get(buf.readInt()), buf);
    }

    private static <M> void handle(Message<M> m, FriendlyByteBuf buf) {
        M message = m.decoder.apply(buf);
        var context = new NetworkEvent.Context(m.direction);
        m.consumer.accept(message, () -> context);
        context.setPacketHandled(true);
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type, int index, NetworkDirection direction) { this.type = type; this.index = index; this.direction = direction; }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        /** The handler runs on the receiving side's main thread (the connection's executor). */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) { this.consumer = handler; return this; }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) throw new IllegalStateException("Incomplete message " + type.getName());
            var m = new Message<>(type, index, direction, encoder, decoder, consumer);
            if (byIndex.putIfAbsent(index, m) != null) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
            byType.put(type, m);
        }
    }
}
