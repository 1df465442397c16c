/* Stand-in for Minecraft 1.20.1's CompoundTag (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Named values. A missing key (or one of another type) reads as 0, "", false or an empty tag. */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean m_128441_(String key) { return values.containsKey(key); }

    public void m_128405_(String key, int v) { values.put(key, v); }
    public void m_128356_(String key, long v) { values.put(key, v); }
    public void m_128347_(String key, double v) { values.put(key, v); }
    public void m_128379_(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }
    public void m_128359_(String key, String v) { values.put(key, v); }
    public void m_128362_(String key, UUID v) { values.put(key, v); }
    /**
     * Returns the tag just stored, unlike Minecraft's put, which returns the value the key held
     * before, or null.
     */
    public Tag m_128365_(String key, Tag v) { values.put(key, v); return v; }

    private Number number(String key) { return values.get(key) instanceof Number n ? n : 0; }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    public boolean m_128403_(String key) { return values.get(key) instanceof UUID; }
    public UUID m_128342_(String key) {
        if (values.get(key) instanceof UUID u) return u;
        throw new IllegalArgumentException("No UUID under " + key);
    }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    /** Binary form used by FriendlyByteBuf: count, then name, type letter and value of each entry. */
    public void write(DataOutput out) throws IOException {
        // Minecraft's own CompoundTag.write has no leading count: it writes each entry's numeric
        // type id, then its name and value, and ends with a zero byte.
        out.writeInt(values.size());
        for (Map.Entry<String, Object> e : values.entrySet()) {
            out.writeUTF(e.getKey());
            Object v = e.getValue();
            if (v instanceof Byte b) { out.writeByte('b'); out.writeByte(b); }
            else if (v instanceof Integer i) { out.writeByte('i'); out.writeInt(i); }
            else if (v instanceof Long l) { out.writeByte('l'); out.writeLong(l); }
            else if (v instanceof Double d) { out.writeByte('d'); out.writeDouble(d); }
            else if (v instanceof String s) { out.writeByte('s'); out.writeUTF(s); }
            else if (v instanceof UUID u) { out.writeByte('u'); out.writeLong(u.getMostSignificantBits()); out.writeLong(u.getLeastSignificantBits()); }
            else if (v instanceof CompoundTag t) { out.writeByte('c'); t.write(out); }
            else throw new IOException("Unsupported tag value " + v.getClass());
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int n = in.readInt(); n > 0; n--) {
            String key = in.readUTF();
            int type = in.readByte();
            tag.values.put(key, switch (type) {
                case 'b' -> in.readByte();
                case 'i' -> in.readInt();
                case 'l' -> in.readLong();
                case 'd' -> in.readDouble();
                case 's' -> in.readUTF();
                case 'u' -> new UUID(in.readLong(), in.readLong());
                case 'c' -> read(in);
                default -> throw new IOException("Unknown tag type " + type);
            });
        }
        return tag;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
