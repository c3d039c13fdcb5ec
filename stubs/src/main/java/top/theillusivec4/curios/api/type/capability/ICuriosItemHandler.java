// Stand-in for Curios' ICuriosItemHandler: an entity's equipped curios, by slot, saved as one tag.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public interface ICuriosItemHandler {
    Map<String, ItemStack> equipped();

    Tag writeTag();

    void readTag(Tag tag);
}
