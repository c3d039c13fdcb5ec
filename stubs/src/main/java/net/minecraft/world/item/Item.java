// Stand-in for Minecraft's Item: a registered id.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class Item {
    static final Map<String, Item> REGISTRY = new HashMap<>();
    final String id;

    public Item(String id) {
        this.id = id;
        REGISTRY.put(id, this);
    }
}
