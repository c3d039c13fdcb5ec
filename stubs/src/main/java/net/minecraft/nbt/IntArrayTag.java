// Stand-in for Minecraft's IntArrayTag, equal by value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record IntArrayTag(int[] value) implements Tag {
    public byte getId() { return TAG_INT_ARRAY; }

    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int i : value) out.writeInt(i);
    }

    public Tag copy() { return new IntArrayTag(value.clone()); }

    public boolean equals(Object o) { return o instanceof IntArrayTag a && Arrays.equals(a.value, value); }

    public int hashCode() { return Arrays.hashCode(value); }
}
