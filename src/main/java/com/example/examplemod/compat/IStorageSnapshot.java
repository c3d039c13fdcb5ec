package com.example.examplemod.compat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** A mod's storage, captured with a player's checkpoint and put back after the player is restored. */
public interface IStorageSnapshot {
	/** Key of the captured data and of the config switch. */
	String name();

	/**
	 * False when the provider cannot act for this player, e.g. when its mod is not loaded.
	 */
	boolean isApplicable(ServerPlayer player);

	/** Null or empty when there is nothing to keep. */
	CompoundTag capture(ServerPlayer player);

	/**
	 * The implementations here catch and log their own failures instead of throwing.
	 */
	void restore(ServerPlayer player, CompoundTag data);
}
