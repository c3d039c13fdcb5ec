// Stand-in for Minecraft's DimensionDataStorage: its cache of loaded SavedData (none are loaded here).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

public class DimensionDataStorage {
    private final Map<String, Object> cache = new HashMap<>();

    public void save() {
    }
}
