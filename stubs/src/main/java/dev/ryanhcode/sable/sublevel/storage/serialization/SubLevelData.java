// Stand-in for Sable's SubLevelData: a sub-level as NBT.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import net.minecraft.nbt.CompoundTag;

public record SubLevelData(CompoundTag fullTag) {
}
