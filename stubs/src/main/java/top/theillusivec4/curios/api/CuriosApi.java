// Stand-in for Curios' CuriosApi: one curios inventory per living entity.
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosApi {
    private static final Map<UUID, ICuriosItemHandler> INVENTORIES = new HashMap<>();

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Always present here, where Curios gives empty for entities without curios slots.
        return Optional.of(INVENTORIES.computeIfAbsent(entity.getUUID(), id -> new Handler(entity, new LinkedHashMap<>())));
    }

    private record Handler(LivingEntity entity, Map<String, ItemStack> equipped) implements ICuriosItemHandler {
        public Tag writeTag() {
            CompoundTag tag = new CompoundTag();
            equipped.forEach((slot, stack) -> tag.put(slot, stack.save(entity.level().registryAccess())));
            return tag;
        }

        public void readTag(Tag tag) {
            equipped.clear();
            CompoundTag slots = (CompoundTag) tag;
            for (String slot : slots.getAllKeys()) {
                equipped.put(slot, ItemStack.parseOptional(entity.level().registryAccess(), slots.getCompound(slot)));
            }
        }
    }
}
