/*
 * Snapshot provider for team quest data, reached through reflection so the mod stays optional. The
 * team data comes from the server quest file's static INSTANCE. Capture returns that data's
 * serialized tag as the whole snapshot. Restore wraps the stored tag in the library's SNBT
 * compound type, deserializes it into the same team data and marks the data dirty. Failures are
 * logged and swallowed.
 */
package com.example.examplemod.compat.impl;

import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.IStorageSnapshot;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

/** FTB Quests: the progress of the player's team (shared by its members), through its TeamData. Reflective. */
public class FtbQuestsSnapshot implements IStorageSnapshot {
	private static Boolean modPresent = null;

	@Override
	public String name() {
		return "FTBQuests";
	}

	@Override
	public boolean isApplicable(ServerPlayer player) {
		if (modPresent == null) modPresent = ModList.get().isLoaded("ftbquests");
		return modPresent;
	}

	@Override
	public CompoundTag capture(ServerPlayer player) {
		try {
			Object team = teamData(player);
			// The serialized tag is itself the snapshot, with no wrapping key.
			return (CompoundTag)team.getClass().getMethod("serializeNBT").invoke(team);
		} catch (Throwable t) {
			ReturnByDeath.LOGGER.warn("[RBD][FTBQuests] Could not capture team progress: {}", t.toString());
			return null;
		}
	}

	@Override
	public void restore(ServerPlayer player, CompoundTag data) {
		try {
			Object team = teamData(player);
			Class<?> snbt = Class.forName("dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag");
			// deserializeNBT takes the library's SNBT compound, so the plain tag is first
			// converted with that type's static of method.
			team.getClass().getMethod("deserializeNBT", snbt).invoke(team, snbt.getMethod("of", Tag.class).invoke(null, data));
			// Marking the data dirty gets the restored progress saved.
			team.getClass().getMethod("markDirty").invoke(team);
		} catch (Throwable t) {
			ReturnByDeath.LOGGER.warn("[RBD][FTBQuests] Could not restore team progress: {}", t.toString());
		}
	}

	private static Object teamData(ServerPlayer player) throws Exception {
		Class<?> file = Class.forName("dev.ftb.mods.ftbquests.quest.ServerQuestFile");
		// getOrCreateTeamData makes a team record when none exists, so capture also works for a
		// player with no progress yet.
		return file.getMethod("getOrCreateTeamData", Entity.class).invoke(file.getField("INSTANCE").get(null), player);
	}
}
