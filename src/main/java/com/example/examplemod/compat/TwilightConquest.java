package com.example.examplemod.compat;

import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.WorldRewindManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
Twilight Forest keeps a "conquered" flag on its landmark structure starts. A rewind does not undo it on
its own, so this records the value each flag had before it was first changed and writes it back
reflectively through the start's setConquered(boolean, LevelAccessor).
*/
public final class TwilightConquest {
	/**
	 * One landmark is identified by dimension, packed chunk position and structure, so repeated
	 * reports for the same start share one key.
	 */
	private record Key(ResourceKey<Level> dimension, long chunk, Structure structure) {}

	/** Every conquest flag observed before it was touched, rewound at the death fade. */
	private static final Map<Key, Boolean> BEFORE = new HashMap<>();

	private TwilightConquest() {}

	/**
	Records the value a landmark's conquest flag had before it changes. Only the first value per landmark
	is kept, and nothing is recorded while a rewind is running or outside a server level.
	*/
	public static void record(StructureStart start, boolean was, LevelAccessor accessor) {
		// Skipped while rewinding, so writes made by the rewind itself are never taken as new
		// "before" values.
		if (WorldRewindManager.isRewinding || !(accessor instanceof ServerLevel level)) return;

		// putIfAbsent keeps the earliest value: a landmark conquered and then released again still
		// restores to its first recorded state.
		BEFORE.putIfAbsent(new Key(level.dimension(), start.getChunkPos().toLong(), start.getStructure()), was);
	}

	/**
	Restores the recorded conquest flag of every landmark and returns how many were restored.
	*/
	public static int rewind(MinecraftServer server) {
		if (server == null) return 0;

		int restored = 0;

		// Entries stay in the map after restoring; only reset() clears them, so a second rewind
		// writes the same values again.
		for (Map.Entry<Key, Boolean> entry : BEFORE.entrySet()) {
			ServerLevel level = server.getLevel(entry.getKey().dimension());
			if (level == null) continue;

			ChunkPos chunk = new ChunkPos(entry.getKey().chunk());

			try {
				StructureStart start = level.getChunk(chunk.x, chunk.z).getStartForStructure(entry.getKey().structure());
				// No start of that structure in the chunk: skipped and not counted.
				if (start == null) continue;

				// Any failure, including a missing method, is caught per entry, so one landmark
				// cannot stop the others from being restored.
				start.getClass().getMethod("setConquered", boolean.class, LevelAccessor.class).invoke(start, entry.getValue(), level);
				restored++;
			} catch (Exception e) {
				ReturnByDeath.LOGGER.warn("[RBD] Twilight Forest: could not restore a landmark at {}: {}", chunk, e.toString());
			}
		}

		return restored;
	}

	/** Forgets all recorded values. */
	public static void reset() {
		BEFORE.clear();
	}
}
