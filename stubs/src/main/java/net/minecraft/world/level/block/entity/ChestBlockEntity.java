// Stand-in for Minecraft's ChestBlockEntity: 27 slots and an optional loot table with its seed.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity {
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
    private String lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state); }

    public ItemStack getItem(int slot) { return items.get(slot); }

    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    public void setLootTable(String table, long seed) {
        lootTable = table;
        lootTableSeed = seed;
    }

    public long getLootTableSeed() { return lootTableSeed; }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        if (lootTable != null) {
            tag.putString("LootTable", lootTable);
            if (lootTableSeed != 0) tag.putLong("LootTableSeed", lootTableSeed);
            return;
        }
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            CompoundTag slot = (CompoundTag) items.get(i).save(registries);
            // Slot is written as an int here, while Minecraft writes it as a byte.
            slot.putInt("Slot", i);
            list.add(slot);
        }
        tag.put("Items", list);
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        items.clear();
        lootTable = tag.contains("LootTable") ? tag.getString("LootTable") : null;
        lootTableSeed = tag.getLong("LootTableSeed");
        ListTag list = tag.getList("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            // A slot outside 0 to 26 throws here, while Minecraft's loader skips it.
            items.set(list.getCompound(i).getInt("Slot"), ItemStack.parseOptional(registries, list.getCompound(i)));
        }
    }
}
