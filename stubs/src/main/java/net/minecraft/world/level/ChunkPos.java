// Stand-in for Minecraft's ChunkPos.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x, z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public ChunkPos(long packed) { this((int) packed, (int) (packed >>> 32)); }

    public ChunkPos(BlockPos pos) { this(pos.getX() >> 4, pos.getZ() >> 4); }

    public long toLong() { return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32; }

    public int getMiddleBlockX() { return (x << 4) + 7; }

    public int getMiddleBlockZ() { return (z << 4) + 7; }

    public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }

    public int hashCode() { return Long.hashCode(toLong()); }

    public String toString() { return "[" + x + ", " + z + "]"; }
}
