package com.example.examplemod.compat;

import com.example.examplemod.ModConfig;
import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.impl.BrokenScriptSnapshot;
import com.example.examplemod.compat.impl.CorpseSnapshot;
import com.example.examplemod.compat.impl.CreateNuclearSnapshot;
import com.example.examplemod.compat.impl.CuriosSnapshot;
import com.example.examplemod.compat.impl.EpicFightSnapshot;
import com.example.examplemod.compat.impl.FtbQuestsSnapshot;
import com.example.examplemod.compat.impl.SableSnapshot;
import com.example.examplemod.compat.impl.SavedDataSnapshot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Orchestrates all storage-carrying mod compat snapshot providers.
 *
 * Captures and restores player data, one compound entry per provider name.
 */
public class StorageSnapshotRegistry {

    /**
     * Capture and restore run in registration order. Entries are keyed by name(), so a later
     * provider with the same name overwrites an earlier one's capture.
     */
    private static final List<IStorageSnapshot> providers = new ArrayList<>();
    private static boolean initialized = false;

    /** Registers all built-in providers once. */
    public static void init() {
        // Calling init again is harmless. register has no such guard, so it adds a duplicate each
        // time it is called.
        if (initialized) return;
        initialized = true;

        register(new CuriosSnapshot());
        register(new SavedDataSnapshot());
        register(new FtbQuestsSnapshot());
        register(new EpicFightSnapshot());
        register(new CorpseSnapshot());
        register(new CreateNuclearSnapshot());
        register(new BrokenScriptSnapshot());
        register(new SableSnapshot());

        ReturnByDeath.LOGGER.info("[RBD] StorageSnapshotRegistry: {} providers registered.", providers.size());
    }

    public static void register(IStorageSnapshot provider) {
        providers.add(provider);
    }

    /** Gather data from all enabled, applicable providers. */
    public static CompoundTag captureAll(ServerPlayer player) {
        CompoundTag root = new CompoundTag();
        for (IStorageSnapshot p : providers) {
            try {
                // The config is checked on each call, so toggling a compat takes effect on the
                // next capture or restore.
                if (!ModConfig.isCompatEnabled(p.name())) continue;
                if (!p.isApplicable(player)) continue;
                CompoundTag data = p.capture(player);
                // Null or empty data leaves no entry, and restoreAll then skips that provider.
                if (data != null && !data.isEmpty()) {
                    root.put(p.name(), data);
                }
            } catch (Exception e) {
                // A failing provider is logged by message only and does not stop the others.
                ReturnByDeath.LOGGER.error("[RBD] Error capturing provider '{}': {}", p.name(), e.getMessage());
            }
        }
        return root;
    }

    /**
     * Restore all enabled, applicable providers from a captured data compound.
     */
    public static void restoreAll(ServerPlayer player, CompoundTag data) {
        // With nothing captured, no provider's restore runs.
        if (data == null || data.isEmpty()) return;
        for (IStorageSnapshot p : providers) {
            try {
                if (!ModConfig.isCompatEnabled(p.name())) continue;
                if (!p.isApplicable(player)) continue;
                // A provider with no entry in data is not restored, so its current state is left
                // as it is.
                if (data.contains(p.name())) {
                    p.restore(player, data.getCompound(p.name()));
                }
            } catch (Exception e) {
                ReturnByDeath.LOGGER.error("[RBD] Error restoring provider '{}': {}", p.name(), e.getMessage());
            }
        }
    }
}
