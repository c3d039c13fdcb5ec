// Stand-in for Create Nuclear's PersistentIrradiatedZones: the irradiated chunks of each level.
package net.nuclearteam.createnuclear.infrastructure.worldgen.biome;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public class PersistentIrradiatedZones {
    private static final Map<ServerLevel, PersistentIrradiatedZones> BY_LEVEL = new HashMap<>();
    private final Set<ChunkPos> chunks = new HashSet<>();

    public static PersistentIrradiatedZones get(ServerLevel level) {
        return BY_LEVEL.computeIfAbsent(level, l -> new PersistentIrradiatedZones());
    }

    public void addChunk(ChunkPos pos) { chunks.add(pos); }

    public boolean containsChunk(ChunkPos pos) { return chunks.contains(pos); }

    public void removeChunk(ChunkPos pos) { chunks.remove(pos); }
}
