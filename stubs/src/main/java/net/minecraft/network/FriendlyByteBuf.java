/* Stand-in for Minecraft 1.20.1's FriendlyByteBuf (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.SwappedByteBuf;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteOrder;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;

/**
 * A netty ByteBuf over the given buffer (same bytes, same indices, big-endian) plus the game's extra types.
 * SwappedByteBuf is netty's public full delegate; swapping the little-endian view gives the buffer's own order back.
 */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends SwappedByteBuf {
    public FriendlyByteBuf(ByteBuf buf) { super(buf.order(ByteOrder.LITTLE_ENDIAN)); }

    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    /** A tag, or null (written as a single 0). */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        writeBoolean(tag != null);
        if (tag != null) {
            try { tag.write(new ByteBufOutputStream(this)); } catch (IOException e) { throw new UncheckedIOException(e); }
        }
        return this;
    }
    public CompoundTag m_130260_() {
        if (!readBoolean()) return null;
        try { return CompoundTag.read(new ByteBufInputStream(this)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
