// Stand-in for Simulated's ServerRopeStrand: a rope with an id and its attachments.
package dev.simulated_team.simulated.content.blocks.rope.strand.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;

public class ServerRopeStrand {
    private final UUID id = UUID.randomUUID();
    private final Map<Integer, RopeAttachment> attachments = new LinkedHashMap<>();

    ServerRopeStrand(BlockPos... ends) {
        for (BlockPos p : ends) attachments.put(attachments.size(), new RopeAttachment(p));
    }

    public UUID getUUID() { return id; }
}
