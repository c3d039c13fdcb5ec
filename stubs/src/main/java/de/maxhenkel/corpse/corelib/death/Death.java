// Stand-in for Corpse's Death: the items a player had when it died.
package de.maxhenkel.corpse.corelib.death;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Death {
    private final NonNullList<ItemStack> main = NonNullList.withSize(36, ItemStack.EMPTY), armor = NonNullList.withSize(4, ItemStack.EMPTY),
            offHand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<ItemStack> additional = new ArrayList<>();

    public NonNullList<ItemStack> getMainInventory() { return main; }

    public NonNullList<ItemStack> getArmorInventory() { return armor; }

    public NonNullList<ItemStack> getOffHandInventory() { return offHand; }

    public List<ItemStack> getAdditionalItems() { return additional; }
}
