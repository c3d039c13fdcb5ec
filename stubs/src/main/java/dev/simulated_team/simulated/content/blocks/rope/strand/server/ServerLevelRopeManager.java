// Stand-in for Simulated's ServerLevelRopeManager: the rope strands of one level.
package dev.simulated_team.simulated.content.blocks.rope.strand.server;

import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBlockEntity;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class ServerLevelRopeManager {
    private static final Map<Level, ServerLevelRopeManager> BY_LEVEL = new HashMap<>();
    private final Level level;
    private final Map<UUID, ServerRopeStrand> strands = new LinkedHashMap<>();

    private ServerLevelRopeManager(Level level) { this.level = level; }

    public static ServerLevelRopeManager getOrCreate(Level level) {
        return BY_LEVEL.computeIfAbsent(level, ServerLevelRopeManager::new);
    }

    public Collection<ServerRopeStrand> getAllStrands() { return strands.values(); }

    public void removeStrand(UUID id) { strands.remove(id); }

    public ServerRopeStrand addStrand(BlockPos... ends) {
        ServerRopeStrand strand = new ServerRopeStrand(ends);
        strands.put(strand.getUUID(), strand);
        for (BlockPos p : ends) {
            if (level.getBlockEntity(p) instanceof RopeStrandHolderBlockEntity holder) holder.getBehavior().attachedRopeID = strand.getUUID();
        }
        return strand;
    }
}
