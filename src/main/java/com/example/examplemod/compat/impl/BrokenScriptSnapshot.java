package com.example.examplemod.compat.impl;

import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.IStorageSnapshot;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.fml.ModList;

/**
The Broken Script: after a rewind, the mod's player and map variables are pushed to the client again
so its mirror matches the server state.

Everything goes through reflection over the mod's API classes (net.thebrokenscript.api). If those are
missing or changed, only a warning is logged; the rest of the rewind keeps working.
*/
public class BrokenScriptSnapshot implements IStorageSnapshot {
	/**
	 * Null until the first check; the mod list is queried only once and the answer is cached.
	 */
	private static Boolean modPresent = null;

	// Cached reflection hooks (null if the API is not there or changed)
	private static boolean resolved = false;
	private static Object playerExt;
	private static Object levelExt;
	private static Method syncPlayerVars; // PlayerExt.syncVars(Player): pushes a player's variables to themselves
	private static Method syncMapVarsTo; // LevelExt.syncVarsTo(LevelAccessor, ServerPlayer): map variables

	@Override
	public String name() {
		return "TheBrokenScript";
	}

	@Override
	public boolean isApplicable(ServerPlayer player) {
		if (modPresent == null) modPresent = ModList.get().isLoaded("thebrokenscript");
		return modPresent;
	}

	/**
	Nothing to copy: the tag is only a marker so that restore runs and resyncs the client.
	*/
	@Override
	public CompoundTag capture(ServerPlayer player) {
		CompoundTag tag = new CompoundTag();
		// Restore never reads this tag; it only has to exist for restore to run.
		tag.putBoolean("resync", true);
		return tag;
	}

	@Override
	public void restore(ServerPlayer player, CompoundTag data) {
		resolve();

		// Push the restored server state to the client mirror.
		if (syncPlayerVars != null) {
			// Each sync has its own catch, so a failing player sync does not prevent the map sync.
			try { syncPlayerVars.invoke(playerExt, player); }
			catch (Exception e) { ReturnByDeath.LOGGER.warn("[RBD][TBS] PlayerExt.syncVars failed: {}", e.toString()); }
		}

		if (syncMapVarsTo != null) {
			try { syncMapVarsTo.invoke(levelExt, player.level(), player); }
			catch (Exception e) { ReturnByDeath.LOGGER.warn("[RBD][TBS] LevelExt.syncVarsTo failed: {}", e.toString()); }
		}
	}

	private static void resolve() {
		if (resolved) return;
		// Set before the lookups, so a failed lookup is not retried on every restore and the hooks
		// it missed stay null.
		resolved = true;

		try {
			Class<?> pe = Class.forName("net.thebrokenscript.api.ext.PlayerExt");
			// INSTANCE is read as a static field, hence the null receiver.
			playerExt = pe.getField("INSTANCE").get(null);
			syncPlayerVars = pe.getMethod("syncVars", Player.class);

			// If only this second class is missing, the player hooks found above are kept and
			// still used.
			Class<?> le = Class.forName("net.thebrokenscript.api.ext.LevelExt");
			levelExt = le.getField("INSTANCE").get(null);
			syncMapVarsTo = le.getMethod("syncVarsTo", LevelAccessor.class, ServerPlayer.class);
		} catch (Throwable t) {
			// API missing or changed: the server state is rewound anyway, only the live client mirror lags until relog.
			ReturnByDeath.LOGGER.warn("[RBD][TBS] Sync API not found ({}). Server state still rewinds; the client mirror may lag until relog.", t.toString());
		}
	}
}
