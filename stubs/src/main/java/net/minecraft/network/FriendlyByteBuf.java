/* Stand-in for Minecraft 1.20.1's FriendlyByteBuf (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.SwappedByteBuf;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;

/**
 * A netty ByteBuf over the given buffer (same bytes, same indices, big-endian) plus the game's extra types.
 * SwappedByteBuf is netty's public full delegate; swapping the little-endian view gives the buffer's own order back.
 */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends SwappedByteBuf {
    public FriendlyByteBuf(ByteBuf buf) { super(buf.order(ByteOrder.LITTLE_ENDIAN)); }

    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        writeByte(v);
        return this;
    }
    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift > 28) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }
    public String m_130277_() {
        byte[] bytes = new byte[m_130242_()];
        readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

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
