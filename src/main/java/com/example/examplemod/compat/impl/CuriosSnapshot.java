/*
 * Snapshot provider for equipped curios, called through reflection so the mod stays optional. The
 * player's curios item handler comes from the API's static getCuriosInventory. Capture stores the
 * handler's writeTag output under "curios", and restore passes that tag back to readTag. Failures
 * are logged, never thrown.
 */
package com.example.examplemod.compat.impl;

import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.IStorageSnapshot;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

/** Curios: the player's equipped curios, written and read whole by its curios item handler. Reflective. */
public class CuriosSnapshot implements IStorageSnapshot {
	private static final String HANDLER = "top.theillusivec4.curios.api.type.capability.ICuriosItemHandler";

	private static Boolean modPresent = null;

	@Override
	public String name() {
		return "Curios";
	}

	@Override
	public boolean isApplicable(ServerPlayer player) {
		// The loaded check runs once and is cached for later calls.
		if (modPresent == null) modPresent = ModList.get().isLoaded("curios");
		return modPresent;
	}

	@Override
	public CompoundTag capture(ServerPlayer player) {
		try {
			CompoundTag tag = new CompoundTag();
			tag.put("curios", (Tag)Class.forName(HANDLER).getMethod("writeTag").invoke(handler(player)));
			return tag;
		} catch (Throwable t) {
			ReturnByDeath.LOGGER.warn("[RBD][Curios] Could not capture curios: {}", t.toString());
			// Null tells the caller there is nothing to keep.
			return null;
		}
	}

	@Override
	public void restore(ServerPlayer player, CompoundTag data) {
		try {
			Class.forName(HANDLER).getMethod("readTag", Tag.class).invoke(handler(player), data.get("curios"));
		} catch (Throwable t) {
			ReturnByDeath.LOGGER.warn("[RBD][Curios] Could not restore curios: {}", t.toString());
		}
	}

	private static Object handler(ServerPlayer player) throws Exception {
		// This is a static call with a null receiver. An empty Optional throws from orElseThrow,
		// and the calling method catches and logs it.
		return ((Optional<?>)Class.forName("top.theillusivec4.curios.api.CuriosApi")
			.getMethod("getCuriosInventory", LivingEntity.class).invoke(null, player)).orElseThrow();
	}
}
