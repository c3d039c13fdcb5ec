// Stand-in for Create Nuclear's BiomeIrradiationService: irradiating an area turns its chunk's biome and records
// the chunk in PersistentIrradiatedZones; restoreArea gives the chunk its original biome back (the zone record is
// the caller's to clear).
package net.nuclearteam.createnuclear.infrastructure.worldgen.biome;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class BiomeIrradiationService {
    private static final Map<LevelChunk, String> ORIGINAL = new HashMap<>();

    public static void irradiateArea(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = level.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        ORIGINAL.putIfAbsent(chunk, chunk.biome);
        chunk.biome = "createnuclear:irradiated_plains";
        PersistentIrradiatedZones.get(level).addChunk(new ChunkPos(pos));
    }

    public static void restoreArea(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = level.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        String original = ORIGINAL.remove(chunk);
        if (original != null) chunk.biome = original;
    }
}
