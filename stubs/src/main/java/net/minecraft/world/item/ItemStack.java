// Stand-in for Minecraft's ItemStack: an item and a count, saved as {id, count}.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public record ItemStack(Item getItem, int getCount) {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    public boolean isEmpty() { return getItem == Items.AIR || getCount <= 0; }

    /**
     * Empty stacks are written too here, while Minecraft's save throws for an empty stack.
     */
    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", getItem.id);
        tag.putInt("count", getCount);
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        Item item = Item.REGISTRY.get(tag.getString("id"));
        return item == null ? EMPTY : new ItemStack(item, tag.getInt("count"));
    }
}
