// Stand-in for Create Nuclear's BiomeIrradiationService: gives irradiated chunks back their biome.
package net.nuclearteam.createnuclear.infrastructure.worldgen.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public class BiomeIrradiationService {
    public static void restoreArea(ServerLevel level, BlockPos pos) {
        PersistentIrradiatedZones.get(level).removeChunk(new ChunkPos(pos));
    }
}
