package com.example.examplemod.compat.impl;

import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.IStorageSnapshot;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.ModList;

/**
 * Catches-all snapshot for custom {@link net.minecraft.world.level.storage.SavedData}
 * created by mods like SophisticatedBackpacks, Lootr, SereneSeasons, Refined Storage, etc.
 *
 * Strategy: file-based. Every {@code data/*.dat} in the world save whose ID matches a
 * watched prefix gets captured verbatim into the SavedData map. On restore, those files
 * are rewritten on disk and the storage cache is cleared for those IDs, so the next
 * {@code get(...)} call re-reads from the restored file.
 */
public class SavedDataSnapshot implements IStorageSnapshot {
    private static final int MAX_DEPTH = 2; // data/ and data/<namespace>/

    // Prefixes are matched against the namespaced ID (e.g. "sophisticatedbackpacks") and
    // its filename segment, so "data/sophisticatedbackpacks.dat" and
    // "data/sophisticatedbackpacks/wow.dat" both match "sophisticatedbackpacks".
    private static final Set<String> WATCHED_PREFIXES = new HashSet<>(Arrays.asList(
            "sophisticatedbackpacks",
            "sophisticatedstorage",
            "lootr",
            "seasons",
            "eclipticseasons",
            "refinedstorage",
            "refinedstorageaddons",
            "mekanism",
            "storagenetwork",
            "tom_storage",
            "toms_storage",
            "functionalstorage",
            "storagedrawers",
            "drawers",
            "modularrouters",
            "pipez",
            "fluxnetworks",
            "flux",
            "lightmanscurrency",
            "numismatic",
            "gringotts",
            "colossalchests",
            "ironchest",
            "thebrokenscript",
            "the_broken_script_blackout",
            "tbs_player_modified_chunks",
            "aerowarptics",
            "simulated_physics_staff_lock_data",
            "mca"
    ));

    // Mod ids whose presence enables this snapshot; any one of them being loaded is enough.
    private static final String[] STORAGE_MODIDS = {
        "sophisticatedbackpacks", "sophisticatedstorage",
        "lootr", "sereneseasons", "eclipticseasons",
        "refinedstorage", "mekanism", "storagenetwork",
        "toms_storage", "tom_storage", "functionalstorage", "storagedrawers",
        "modularrouters", "pipez",
        "fluxnetworks", "lightmanscurrency", "numismatic-overhaul", "gringotts",
        "colossalchests", "ironchest", "thebrokenscript", "the_broken_script_blackout",
        "aerowarptics", "simulated", "mca"
    };
    /**
     * Null until the first isApplicable call, which checks the loaded mod list once and caches the
     * result for every later call.
     */
    private static Boolean anyStorageModLoaded = null;

    @Override
    public String name() { return "SavedData"; }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        if (anyStorageModLoaded == null) {
            boolean found = false;
            for (String id : STORAGE_MODIDS) {
                if (ModList.get().isLoaded(id)) { found = true; break; }
            }
            anyStorageModLoaded = found;
        }
        return anyStorageModLoaded;
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        if (player.server == null) return null;

        // Force-flush overworld save() first so any dirty SavedData in cache hits disk.
        // Without this, mods that just called setDirty() right before snapshot would have
        // their fresh state missed by the .dat scan.
        try {
            player.server.overworld().getDataStorage().save();
        } catch (Exception e) {
            ReturnByDeath.LOGGER.debug("[RBD][SavedData] pre-capture flush failed: {}", e.getMessage());
        }

        Path dataDir = dataDir(player);
        if (dataDir == null) return null;

        CompoundTag root = new CompoundTag();
        int count = 0;

        // Depth 2 reaches "data/x.dat" (depth 1) and "data/<namespace>/x.dat" (depth 2), but
        // nothing deeper.
        try (Stream<Path> stream = Files.walk(dataDir, MAX_DEPTH)) {
            for (Path p : (Iterable<Path>) stream::iterator) {
                if (!Files.isRegularFile(p)) continue;
                String fname = p.getFileName().toString();
                if (!fname.endsWith(".dat")) continue;

                // Backslashes become '/' so prefix matching and tag keys are the same on every
                // platform.
                String rel = dataDir.relativize(p).toString().replace('\\', '/');
                if (!shouldWatch(rel)) continue;

                try {
                    // Unlimited heap, so large mod data files are not rejected by the NBT size
                    // accounting.
                    CompoundTag nbt = NbtIo.readCompressed(p, NbtAccounter.unlimitedHeap());
                    root.put(sanitize(rel), nbt);
                    count++;
                } catch (Exception e) {
                    // One unreadable file is logged and skipped; the other matches are still
                    // captured.
                    ReturnByDeath.LOGGER.warn("[RBD][SavedData] Skip {}: {}", rel, e.getMessage());
                }
            }
        } catch (Exception e) {
            ReturnByDeath.LOGGER.warn("[RBD][SavedData] Error scanning data/: {}", e.getMessage());
        }

        // Returns null rather than an empty tag when nothing matched or every read failed.
        if (count == 0) return null;
        ReturnByDeath.LOGGER.info("[RBD][SavedData] Snapshot of {} SavedData files.", count);
        return root;
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        if (player.server == null) return;
        Path dataDir = dataDir(player);
        if (dataDir == null) return;

        DimensionDataStorage storage = player.server.overworld().getDataStorage();

        // Each key is restored on its own, so a failure on one file does not stop the rest.
        for (String key : data.getAllKeys()) {
            try {
                String rel = desanitize(key);
                Path dst = dataDir.resolve(rel);
                // The namespace subdirectory may have been deleted since capture, so it is
                // recreated before writing.
                if (dst.getParent() != null) Files.createDirectories(dst.getParent());

                NbtIo.writeCompressed(data.getCompound(key), dst);

                // invalidate the in-memory copy under both the relative id and the bare file name
                String noExt = rel.endsWith(".dat") ? rel.substring(0, rel.length() - 4) : rel;
                // Eviction happens after the write, so a later get re-reads the restored file
                // instead of the stale cached object. For "lootr/chests.dat" this evicts
                // "lootr/chests" and then "chests".
                evictCache(storage, noExt);
                int slash = noExt.lastIndexOf('/');
                if (slash >= 0) evictCache(storage, noExt.substring(slash + 1));
            } catch (Exception e) {
                ReturnByDeath.LOGGER.warn("[RBD][SavedData] Error restoring '{}': {}", key, e.getMessage());
            }
        }
    }

    /**
     * Null when the world has no data directory, so capture and restore both do nothing.
     */
    private Path dataDir(ServerPlayer player) {
        if (player.server == null) return null;
        Path dir = player.server.getWorldPath(LevelResource.ROOT).resolve("data");
        return Files.isDirectory(dir) ? dir : null;
    }

    private boolean shouldWatch(String relPath) {
        String lower = relPath.toLowerCase(Locale.ROOT);
        // For "Lootr/Chests.dat", base is "lootr/chests" and fileOnly is "chests". Matching is by
        // prefix, so "flux" also matches "fluxnetworks..." and "mca" matches any id that starts
        // with "mca".
        String base = lower.endsWith(".dat") ? lower.substring(0, lower.length() - 4) : lower;
        // also strip the directory part for files in subdirectories of data/
        String fileOnly = base.contains("/") ? base.substring(base.lastIndexOf('/') + 1) : base;
        return WATCHED_PREFIXES.stream().anyMatch(p -> base.startsWith(p) || fileOnly.startsWith(p));
    }

    private String sanitize(String relPath) {
        // Encode path separators and dots as markers so the path round-trips as a tag key
        return relPath.replace("/", "__SLASH__").replace(".", "__DOT__");
    }

    private String desanitize(String key) {
        // Reverses sanitize, so a name that holds neither marker round-trips unchanged.
        return key.replace("__DOT__", ".").replace("__SLASH__", "/");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void evictCache(DimensionDataStorage storage, String id) {
        try {
            // The field is looked up again on every eviction. If none is found, the cache is left
            // alone and the file on disk is still restored.
            Field cacheField = findCacheField();
            if (cacheField == null) return;
            cacheField.setAccessible(true);
            Object obj = cacheField.get(storage);
            // A non-Map value is ignored. Only the entry under this exact id is removed.
            if (obj instanceof Map rawMap) {
                rawMap.remove(id);
            }
        } catch (Exception e) {
            ReturnByDeath.LOGGER.warn("[RBD][SavedData] Cache evict '{}' failed: {}", id, e.getMessage());
        }
    }

    private Field findCacheField() {
        try {
            // If no field is named "cache", the first declared Map-typed field is used instead.
            // Null if there is none.
            return DimensionDataStorage.class.getDeclaredField("cache");
        } catch (NoSuchFieldException ignored) {
            for (Field f : DimensionDataStorage.class.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(f.getType())) return f;
            }
            return null;
        }
    }
}
