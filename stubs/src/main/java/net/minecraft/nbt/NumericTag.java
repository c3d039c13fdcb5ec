// Stand-in for Minecraft's numeric NBT tags (byte, int, float, double; LongTag has its own class), equal by value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class NumericTag implements Tag {
    final byte id;
    final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public byte getId() { return id; }

    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    public Tag copy() { return this; }

    public long getAsLong() { return value.longValue(); }

    public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }

    public int hashCode() { return 31 * id + value.hashCode(); }
}
