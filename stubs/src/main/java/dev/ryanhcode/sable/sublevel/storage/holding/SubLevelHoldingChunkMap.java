// Stand-in for Sable's SubLevelHoldingChunkMap: the sub-levels kept in unloaded storage, by id.
package dev.ryanhcode.sable.sublevel.storage.holding;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;

public class SubLevelHoldingChunkMap {
    private final Map<UUID, CompoundTag> allHoldingSubLevels = new HashMap<>();
}
