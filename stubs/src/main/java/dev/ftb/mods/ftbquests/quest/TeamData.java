// Stand-in for FTB Quests' TeamData: a team's progress on each task, saved as SNBT.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;

public class TeamData {
    public final Map<String, Long> progress = new LinkedHashMap<>();
    public boolean dirty;

    /**
     * Writes only task progress, unlike FTB Quests' fuller team data.
     */
    public SNBTCompoundTag serializeNBT() {
        SNBTCompoundTag tag = new SNBTCompoundTag();
        CompoundTag tasks = new CompoundTag();
        progress.forEach(tasks::putLong);
        tag.put("task_progress", tasks);
        return tag;
    }

    public void deserializeNBT(SNBTCompoundTag tag) {
        progress.clear();
        CompoundTag tasks = tag.getCompound("task_progress");
        for (String task : tasks.getAllKeys()) progress.put(task, tasks.getLong(task));
    }

    public void markDirty() { dirty = true; }
}
