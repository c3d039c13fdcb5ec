/*
 * Captures and restores Create: Nuclear irradiation state around the player. Both capture and
 * restore scan the same square of chunks through irradiatedChunksNear, so the two sets of chunks
 * can be compared. Each call looks up the zone record and its methods again by reflection; only
 * the presence check is cached. Restore compares the chunks irradiated now against the stored set
 * and undoes only the newer ones.
 */
package com.example.examplemod.compat.impl;

import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.IStorageSnapshot;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/**
Irradiated zones (Create: Nuclear).

At capture time the irradiated chunks around the player (PersistentIrradiatedZones) are recorded. On
restore in the same dimension, every chunk nearby that is irradiated now but was not back then gets
BiomeIrradiationService.restoreArea and is removed from the zone record. All access is reflective.
*/
public class CreateNuclearSnapshot implements IStorageSnapshot {
	private static final String ZONES = "net.nuclearteam.createnuclear.infrastructure.worldgen.biome.PersistentIrradiatedZones";
	private static final String SERVICE = "net.nuclearteam.createnuclear.infrastructure.worldgen.biome.BiomeIrradiationService";

	/**
	 * Stays null until the first isApplicable call, then caches whether both classes could be
	 * loaded; if either fails, the snapshot stays off for the rest of the run.
	 */
	private static Boolean present;

	@Override
	public String name() {
		return "CreateNuclear";
	}

	@Override
	public boolean isApplicable(ServerPlayer player) {
		if (present == null) {
			try {
				Class.forName(ZONES);
				Class.forName(SERVICE);
				present = true;
			} catch (Throwable t) {
				present = false;
			}
		}
		return present;
	}

	@Override
	public CompoundTag capture(ServerPlayer player) {
		CompoundTag tag = new CompoundTag();

		// If the zone scan throws, nothing is put and the tag stays empty, so restore later
		// returns at its first check.
		try {
			ListTag list = new ListTag();
			for (ChunkPos pos : irradiatedChunksNear(player)) list.add(LongTag.valueOf(pos.toLong()));

			tag.put("irradiated", list);
			tag.putString("dim", player.level().dimension().location().toString());
		} catch (Throwable t) {
			ReturnByDeath.LOGGER.warn("[RBD] Create Nuclear: could not capture irradiated zones: {}", t.toString());
		}

		return tag;
	}

	@Override
	public void restore(ServerPlayer player, CompoundTag data) {
		if (data == null || !data.contains("irradiated")) return;
		if (!player.level().dimension().location().toString().equals(data.getString("dim"))) return; // recorded in another dimension

		try {
			Set<Long> wasIrradiated = new HashSet<>();
			ListTag list = data.getList("irradiated", Tag.TAG_LONG);
			for (int i = 0; i < list.size(); i++) wasIrradiated.add(((LongTag)list.get(i)).getAsLong());

			ServerLevel level = player.serverLevel();
			Object zones = Class.forName(ZONES).getMethod("get", ServerLevel.class).invoke(null, level);
			Method removeChunk = zones.getClass().getMethod("removeChunk", ChunkPos.class);
			Method restoreArea = Class.forName(SERVICE).getMethod("restoreArea", ServerLevel.class, BlockPos.class);

			for (ChunkPos pos : irradiatedChunksNear(player)) {
				// Chunks are compared by their packed long, so a chunk irradiated at both capture
				// and restore is left as it is; only newly contaminated chunks are cleaned.
				if (wasIrradiated.contains(pos.toLong())) continue; // was already contaminated back then

				// The area is identified by the chunk's middle column at sea level: chunk (2, -1)
				// gives block (39, sea level, -9).
				restoreArea.invoke(null, level, new BlockPos(pos.getMiddleBlockX(), level.getSeaLevel(), pos.getMiddleBlockZ()));
				// Dropped from the zone record after its area is restored, so a later scan no
				// longer reports it.
				removeChunk.invoke(zones, pos);
			}
		} catch (Throwable t) {
			// A failure partway through keeps the chunks already handled cleaned and leaves the
			// rest untouched.
			ReturnByDeath.LOGGER.warn("[RBD] Create Nuclear: could not restore irradiated zones: {}", t.toString());
		}
	}

	/** Irradiated chunks within 16 chunks of the player's chunk. */
	private static Set<ChunkPos> irradiatedChunksNear(ServerPlayer player) throws Exception {
		Set<ChunkPos> found = new HashSet<>();
		ServerLevel level = player.serverLevel();
		Object zones = Class.forName(ZONES).getMethod("get", ServerLevel.class).invoke(null, level);
		Method containsChunk = zones.getClass().getMethod("containsChunk", ChunkPos.class);

		ChunkPos centre = player.chunkPosition();
		// Scans a 33 by 33 square of chunks, 1089 in all, with one reflective call per chunk.
		for (int dx = -16; dx <= 16; dx++) {
			for (int dz = -16; dz <= 16; dz++) {
				ChunkPos pos = new ChunkPos(centre.x + dx, centre.z + dz);
				if ((Boolean)containsChunk.invoke(zones, pos)) found.add(pos);
			}
		}
		return found;
	}
}
