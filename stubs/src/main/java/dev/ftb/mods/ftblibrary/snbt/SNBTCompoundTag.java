// Stand-in for FTB Library's SNBTCompoundTag: a CompoundTag meant to be written as SNBT.
package dev.ftb.mods.ftblibrary.snbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class SNBTCompoundTag extends CompoundTag {
    public static SNBTCompoundTag of(Tag tag) {
        SNBTCompoundTag snbt = new SNBTCompoundTag();
        CompoundTag from = (CompoundTag) tag;
        for (String key : from.getAllKeys()) snbt.put(key, from.get(key).copy());
        return snbt;
    }
}
