// Stand-in for Minecraft's NbtAccounter: no size quota is kept.
package net.minecraft.nbt;

public final class NbtAccounter {
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
