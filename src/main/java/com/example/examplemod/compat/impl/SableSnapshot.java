package com.example.examplemod.compat.impl;

import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.WorldRewindManager;
import com.example.examplemod.compat.IStorageSnapshot;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

/**
Sable sub-levels.

Capture serializes every loaded sub-level of the player's level and records the ids of the sub-levels
held in unloaded storage. Restore, in the captured dimension:

  - removes the loaded sub-levels, except those that were in unloaded storage at capture time and have
    no saved copy;
  - reloads every saved sub-level from its captured data, unless it is in unloaded storage now and was
    not removed above;
  - re-applies a Physics Staff lock on each reloaded sub-level, if that mod is present.

All access to Sable is reflective.
*/
public class SableSnapshot implements IStorageSnapshot {
	private static final String CONTAINER = "dev.ryanhcode.sable.api.sublevel.SubLevelContainer";
	private static final String SERIALIZER = "dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelSerializer";
	private static final String SUB_LEVEL = "dev.ryanhcode.sable.sublevel.SubLevel";
	private static final String SERVER_SUB_LEVEL = "dev.ryanhcode.sable.sublevel.ServerSubLevel";
	private static final String DATA = "dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelData";
	private static final String REASON = "dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason";
	private static final String SERVER_CONTAINER = "dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer";
	private static final String HOLDING_MAP = "dev.ryanhcode.sable.sublevel.storage.holding.SubLevelHoldingChunkMap";

	/**
	Restore runs at most once per game tick and dimension; a second call for the same moment would only
	reload on top of the first.
	*/
	private static long lastRestoreTick = Long.MIN_VALUE;
	private static ResourceKey<?> lastRestoreDim;

	@Override
	public String name() {
		return "Sable";
	}

	@Override
	public boolean isApplicable(ServerPlayer player) {
		return ModList.get().isLoaded("sable");
	}

	@Override
	public CompoundTag capture(ServerPlayer player) {
		CompoundTag tag = new CompoundTag();

		try {
			ServerLevel level = player.serverLevel();
			Object container = container(level);
			// No container gives a null tag rather than an empty one, and restore ignores null
			// data.
			if (container == null) return null;

			Method toData = Class.forName(SERIALIZER).getMethod("toData", Class.forName(SERVER_SUB_LEVEL), List.class);
			Method fullTag = Class.forName(DATA).getMethod("fullTag");
			ListTag loaded = new ListTag();

			for (Object sub : subLevels(container)) {
				Object data = toData.invoke(null, sub, List.of());
				// Copied so later changes to the live sub-level's tag do not reach the snapshot.
				loaded.add(((CompoundTag)fullTag.invoke(data)).copy());
			}

			ListTag holding = new ListTag();
			// createUUID writes an int-array tag, which is why restore reads "holding" as
			// TAG_INT_ARRAY.
			for (UUID id : holdingIds(container)) holding.add(NbtUtils.createUUID(id));

			tag.putString("dim", level.dimension().location().toString());
			tag.put("loaded", loaded);
			tag.put("holding", holding);
		} catch (Throwable t) {
			ReturnByDeath.LOGGER.warn("[RBD][Sable] Could not capture sub-levels: {}", t.toString());
			return null;
		}

		return tag;
	}

	@Override
	public void restore(ServerPlayer player, CompoundTag data) {
		if (data == null || !data.contains("loaded") || player.server == null) return;

		// The captured dimension is used, not the player's current one.
		ServerLevel level = player.server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(data.getString("dim"))));
		if (level == null) return;

		// Only the last tick and dimension are remembered, so restores that alternate between two
		// dimensions in the same tick all run.
		if (level.getGameTime() == lastRestoreTick && level.dimension().equals(lastRestoreDim)) return;
		// Recorded before any work, so a restore that fails is not retried in the same tick.
		lastRestoreTick = level.getGameTime();
		lastRestoreDim = level.dimension();

		boolean wasRewinding = WorldRewindManager.isRewinding;
		// Other rewind-aware hooks skip recording while sub-levels are removed and reloaded. The
		// previous value is put back in finally, so a restore running inside an outer rewind
		// leaves that rewind's flag set.
		WorldRewindManager.isRewinding = true;
		int removed = 0, reloaded = 0, skipped = 0;

		try {
			Object container = container(level);
			// The finally block still resets the flag, but the summary log below is skipped on
			// this early return.
			if (container == null) return;

			// Captured sub-levels keyed by their uuid.
			Map<UUID, CompoundTag> saved = new LinkedHashMap<>();
			ListTag loaded = data.getList("loaded", Tag.TAG_COMPOUND);
			for (int i = 0; i < loaded.size(); i++) {
				CompoundTag sub = loaded.getCompound(i);
				// Captured entries without a uuid are dropped and never reloaded.
				if (sub.hasUUID("uuid")) saved.put(sub.getUUID("uuid"), sub);
			}

			Set<UUID> holdingThen = new HashSet<>();
			for (Tag id : data.getList("holding", Tag.TAG_INT_ARRAY)) holdingThen.add(NbtUtils.loadUUID(id));

			Class<?> reasonClass = Class.forName(REASON);
			// Raw cast, needed for Enum.valueOf on a class known only at runtime; a missing
			// constant throws and is caught below.
			Object removedReason = Enum.valueOf((Class)reasonClass, "REMOVED");
			MethodHandle remove = virtual(CONTAINER, "removeSubLevel", MethodType.methodType(void.class, Class.forName(SUB_LEVEL), reasonClass));
			Method uniqueId = Class.forName(SUB_LEVEL).getMethod("getUniqueId");

			Set<UUID> loadedNow = new HashSet<>();

			// Iterating a copy, so the loop does not depend on whether removeSubLevel changes the
			// container's own list.
			for (Object sub : new ArrayList<>(subLevels(container))) {
				UUID id = (UUID)uniqueId.invoke(sub);

				// Was in unloaded storage at capture time and has no saved copy: keep it.
				if (holdingThen.contains(id) && !saved.containsKey(id)) continue;

				remove.invoke(container, sub, removedReason);
				// loadedNow holds every id removed here, saved or not; "removed" counts only those
				// missing from the snapshot.
				loadedNow.add(id);
				if (!saved.containsKey(id)) removed++;
			}

			// Apply the queued removals now instead of on the container's next update.
			virtual(CONTAINER, "processSubLevelRemovals", MethodType.methodType(void.class)).invoke(container);

			// Read after the removals are applied, so it reflects storage as it is now.
			Set<UUID> holdingNow = holdingIds(container);

			Method fromData = Class.forName(SERIALIZER).getMethod("fromData", CompoundTag.class);
			Method fullyLoad = Class.forName(SERIALIZER).getMethod("fullyLoad", ServerLevel.class, Class.forName(DATA));

			for (Map.Entry<UUID, CompoundTag> entry : saved.entrySet()) {
				// In unloaded storage now and not removed above: leave it there.
				if (holdingNow.contains(entry.getKey()) && !loadedNow.contains(entry.getKey())) { skipped++; continue; }

				// Each reload has its own catch, so one bad sub-level does not stop the rest.
				try {
					// A copy goes to fromData, keeping the snapshot tag unchanged for a later
					// rewind.
					Object reborn = fullyLoad.invoke(null, level, fromData.invoke(null, entry.getValue().copy()));
					reapplyPhysicsStaffLock(level, reborn);
					reloaded++;
				} catch (Throwable t) {
					ReturnByDeath.LOGGER.warn("[RBD][Sable] Could not reload sub-level {}: {}", entry.getKey(), t.toString());
				}
			}
		} catch (Throwable t) {
			ReturnByDeath.LOGGER.warn("[RBD][Sable] Could not restore sub-levels: {}", t.toString());
		} finally {
			WorldRewindManager.isRewinding = wasRewinding;
		}

		ReturnByDeath.LOGGER.info("[RBD][Sable] Rewind: {} sub-levels restored, {} made during the loop removed, {} left in unloaded storage.", reloaded, removed, skipped);
	}

	/**
	Asks the Physics Staff handler (Simulated) to re-apply its lock on a reloaded sub-level. Reflective, so
	nothing happens when that mod is not installed.
	*/
	private static void reapplyPhysicsStaffLock(ServerLevel level, Object subLevel) {
		try {
			Class<?> handlerClass = Class.forName("dev.simulated_team.simulated.content.physics_staff.PhysicsStaffServerHandler");
			Object handler = handlerClass.getMethod("get", ServerLevel.class).invoke(null, level);
			handlerClass.getMethod("applyLockIfNeeded", Class.forName(SUB_LEVEL)).invoke(handler, subLevel);
		} catch (ClassNotFoundException absent) {
			// Physics Staff not installed: there was never a lock to re-apply.
		} catch (Throwable t) {
			ReturnByDeath.LOGGER.warn("[RBD][Sable] Could not reapply a Physics Staff lock: {}", t.toString());
		}
	}

	private static MethodHandle virtual(String owner, String name, MethodType type) throws Exception {
		// publicLookup finds public members only.
		return MethodHandles.publicLookup().findVirtual(Class.forName(owner), name, type);
	}

	private static Object container(ServerLevel level) throws Throwable {
		return MethodHandles.publicLookup()
			.findStatic(Class.forName(CONTAINER), "getContainer", MethodType.methodType(Class.forName(SERVER_CONTAINER), ServerLevel.class))
			.invoke(level);
	}

	@SuppressWarnings("unchecked")
	private static List<?> subLevels(Object container) throws Throwable {
		return (List<?>)virtual(SERVER_CONTAINER, "getAllSubLevels", MethodType.methodType(List.class)).invoke(container);
	}

	/** Ids of the sub-levels in unloaded storage; empty if they cannot be read. */
	@SuppressWarnings("unchecked")
	private static Set<UUID> holdingIds(Object container) {
		try {
			Object map = virtual(SERVER_CONTAINER, "getHoldingChunkMap", MethodType.methodType(Class.forName(HOLDING_MAP))).invoke(container);
			// getDeclaredField looks only at the runtime class itself, not its superclasses.
			Field all = map.getClass().getDeclaredField("allHoldingSubLevels");
			all.setAccessible(true);
			Set<UUID> ids = new HashSet<>();
			for (Object key : ((Map<?, ?>)all.get(map)).keySet()) ids.add((UUID)key);
			return ids;
		} catch (Throwable t) {
			// An empty set means capture records no held ids, and restore then removes every
			// loaded sub-level and treats none as held.
			return new HashSet<>();
		}
	}
}
