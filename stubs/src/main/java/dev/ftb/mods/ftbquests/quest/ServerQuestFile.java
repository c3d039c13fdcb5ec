// Stand-in for FTB Quests' ServerQuestFile: the quest progress of each team (here one team per player).
package dev.ftb.mods.ftbquests.quest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.Entity;

public class ServerQuestFile {
    public static ServerQuestFile INSTANCE = new ServerQuestFile();
    private final Map<UUID, TeamData> teams = new HashMap<>();

    public TeamData getOrCreateTeamData(Entity player) {
        return teams.computeIfAbsent(player.getUUID(), id -> new TeamData());
    }
}
