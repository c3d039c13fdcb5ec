// Stand-in for Sable's SubLevelContainer: the sub-levels of a level, removed in a batch.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;

public class SubLevelContainer {
    private static final Map<ServerLevel, ServerSubLevelContainer> BY_LEVEL = new HashMap<>();
    protected final List<ServerSubLevel> subLevels = new ArrayList<>();
    private final List<SubLevel> removals = new ArrayList<>();

    public static ServerSubLevelContainer getContainer(ServerLevel level) {
        return BY_LEVEL.computeIfAbsent(level, l -> new ServerSubLevelContainer());
    }

    public void removeSubLevel(SubLevel subLevel, SubLevelRemovalReason reason) { removals.add(subLevel); }

    public void processSubLevelRemovals() {
        subLevels.removeAll(removals);
        removals.clear();
    }
}
