/*
 * Snapshot provider for corpse entities, reached entirely through reflection so the mod stays
 * optional. Capture stores the UUIDs of the player's corpses in the player's current level.
 * Restore discards every corpse of the player in that level whose UUID was not stored, after first
 * clearing its item lists. Whether the mod is present is checked once and cached, and any failure
 * is logged and swallowed.
 */
package com.example.examplemod.compat.impl;

import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.IStorageSnapshot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

/**
Corpse: the player's corpses left during the loop are removed, emptied first, since a removed corpse drops
its items and the player's inventory is already restored. Reflective.
*/
public class CorpseSnapshot implements IStorageSnapshot {
	/**
	 * Getter names on the corpse's death object; each returns a list that restore empties.
	 */
	private static final String[] ITEM_LISTS = {"getMainInventory", "getArmorInventory", "getOffHandInventory", "getAdditionalItems"};

	/**
	 * Null until the first check, after which it caches whether the mod is loaded.
	 */
	private static Boolean modPresent = null;

	@Override
	public String name() {
		return "Corpse";
	}

	@Override
	public boolean isApplicable(ServerPlayer player) {
		if (modPresent == null) modPresent = ModList.get().isLoaded("corpse");
		return modPresent;
	}

	/** Ids of the player's corpses; an empty list still lets restore run. */
	@Override
	public CompoundTag capture(ServerPlayer player) {
		try {
			ListTag ids = new ListTag();
			for (Entity corpse : corpsesOf(player)) ids.add(NbtUtils.createUUID(corpse.getUUID()));

			CompoundTag tag = new CompoundTag();
			tag.put("corpses", ids);
			return tag;
		} catch (Throwable t) {
			ReturnByDeath.LOGGER.warn("[RBD][Corpse] Could not capture corpses: {}", t.toString());
			// Null tells the caller there is nothing to keep for this player.
			return null;
		}
	}

	@Override
	public void restore(ServerPlayer player, CompoundTag data) {
		// With no list, no corpse is touched.
		if (!data.contains("corpses")) return;

		try {
			Set<UUID> kept = new HashSet<>();
			// createUUID writes each id as an int array, hence the element type used to read the
			// list.
			for (Tag id : data.getList("corpses", Tag.TAG_INT_ARRAY)) kept.add(NbtUtils.loadUUID(id));

			for (Entity corpse : corpsesOf(player)) {
				// Corpses that already existed at the checkpoint stay.
				if (kept.contains(corpse.getUUID())) continue;

				Object death = corpse.getClass().getMethod("getDeath").invoke(corpse);
				// Every list is cleared before discard, so the removed corpse has nothing left to
				// drop.
				for (String list : ITEM_LISTS) ((List<?>)death.getClass().getMethod(list).invoke(death)).clear();
				corpse.discard();
			}
		} catch (Throwable t) {
			ReturnByDeath.LOGGER.warn("[RBD][Corpse] Could not remove corpses: {}", t.toString());
		}
	}

	private static List<Entity> corpsesOf(ServerPlayer player) throws Exception {
		Class<?> corpseClass = Class.forName("de.maxhenkel.corpse.entities.CorpseEntity");
		List<Entity> found = new ArrayList<>();
		// Only the player's current level is searched, so corpses in other dimensions are neither
		// recorded nor removed.
		for (Entity e : player.serverLevel().getAllEntities()) {
			// A corpse counts when its getCorpseUUID Optional holds the player's UUID; an empty
			// Optional never matches.
			if (corpseClass.isInstance(e) && ((Optional<?>)corpseClass.getMethod("getCorpseUUID").invoke(e)).filter(player.getUUID()::equals).isPresent()) found.add(e);
		}
		return found;
	}
}
