/*
 * Snapshot provider for the player patch, reached through reflection so the mod stays optional.
 * The patch is looked up from the player and the patch class. Capture stores the patch's writeData
 * output under "data" and its stamina under "stamina". Restore reads the data back and then sets
 * the stamina. Failures are logged, never thrown.
 */
package com.example.examplemod.compat.impl;

import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.IStorageSnapshot;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

/** Epic Fight: the player patch's data and stamina, kept outside the player's NBT. Reflective. */
public class EpicFightSnapshot implements IStorageSnapshot {
	private static final String PATCH = "yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch";

	private static Boolean modPresent = null;

	@Override
	public String name() {
		return "EpicFight";
	}

	@Override
	public boolean isApplicable(ServerPlayer player) {
		if (modPresent == null) modPresent = ModList.get().isLoaded("epicfight");
		return modPresent;
	}

	@Override
	public CompoundTag capture(ServerPlayer player) {
		try {
			Class<?> patchClass = Class.forName(PATCH);
			Object patch = patch(player, patchClass);
			// writeData fills data, and tag holds that data together with the stamina.
			CompoundTag tag = new CompoundTag(), data = new CompoundTag();
			patchClass.getMethod("writeData", CompoundTag.class).invoke(patch, data);
			tag.put("data", data);
			// invoke returns the stamina boxed, hence the cast to Float.
			tag.putFloat("stamina", (Float)patchClass.getMethod("getStamina").invoke(patch));
			return tag;
		} catch (Throwable t) {
			ReturnByDeath.LOGGER.warn("[RBD][EpicFight] Could not capture the player patch: {}", t.toString());
			return null;
		}
	}

	@Override
	public void restore(ServerPlayer player, CompoundTag data) {
		try {
			Class<?> patchClass = Class.forName(PATCH);
			Object patch = patch(player, patchClass);
			// getCompound yields an empty tag if "data" is missing.
			patchClass.getMethod("readData", CompoundTag.class).invoke(patch, data.getCompound("data"));
			// Stamina is set after readData, so the captured value is the one left in place;
			// float.class matches the method's primitive parameter.
			patchClass.getMethod("setStamina", float.class).invoke(patch, data.getFloat("stamina"));
		} catch (Throwable t) {
			ReturnByDeath.LOGGER.warn("[RBD][EpicFight] Could not restore the player patch: {}", t.toString());
		}
	}

	private static Object patch(ServerPlayer player, Class<?> patchClass) throws Exception {
		// The lookup method is static, so the receiver is null.
		return Class.forName("yesman.epicfight.world.capabilities.EpicFightCapabilities")
			.getMethod("getEntityPatch", Entity.class, Class.class).invoke(null, player, patchClass);
	}
}
