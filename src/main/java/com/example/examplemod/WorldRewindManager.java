package com.example.examplemod;

import com.example.examplemod.compat.CreateKinetics;
import com.example.examplemod.compat.SimulatedRopeCleanup;
import com.example.examplemod.compat.TwilightConquest;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.gameevent.GameEventListener;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;

public class WorldRewindManager {

    private static final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<BlockState>> blockChanges = new HashMap<>();
   private static final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<CompoundTag>> blockEntityChanges = new HashMap<>();

    public static boolean isRewinding = false;


    private static final int MAX_BLOCK_CHANGES = 600_000;
    private static int totalBlockChanges = 0;
    private static boolean capWarned = false;

    public static void reset() {
        TwilightConquest.reset();   // foreste conquistate relative a questa timeline
        blockChanges.clear();
        blockEntityChanges.clear();
        totalBlockChanges = 0;
        capWarned = false;
        totalTickingSnapshots = 0;
        tickingCapWarned = false;
    }

    public static void recordChange(Level level, BlockPos pos, BlockState oldState) {
        if (isRewinding || level == null || level.isClientSide()) return;

        // The cap counts distinct positions across all dimensions. Once it is reached, new
        // positions are ignored, but positions already recorded still revert.
        if (totalBlockChanges >= MAX_BLOCK_CHANGES) {
            if (!capWarned) {
                capWarned = true;
                ReturnByDeath.LOGGER.warn("[RBD] Reached the limit of {} tracked blocks; further changes won't revert until the next checkpoint.", MAX_BLOCK_CHANGES);
            }
            return;
        }

        Long2ObjectOpenHashMap<BlockState> dimMap =
                blockChanges.computeIfAbsent(level.dimension(), k -> new Long2ObjectOpenHashMap<>());

        long key = pos.asLong();

        // Only the first old state per position is kept, so a rewind returns each block to how it
        // was at the checkpoint, not to any intermediate state. Repeat changes to a known position
        // cost nothing against the cap.
        if (!dimMap.containsKey(key)) {
            dimMap.put(key, oldState);
            totalBlockChanges++;
        }
    }

    public static void recordBlockEntityChange(BlockEntity be, Level level) {
        if (isRewinding || be == null || level == null || level.isClientSide()) return;

        Block block = be.getBlockState().getBlock();
        // Sculk blocks are never snapshotted, so their block entities are left as they are during
        // a rewind.
        if (block == Blocks.SCULK_SHRIEKER ||
                block == Blocks.SCULK_SENSOR ||
                block == Blocks.CALIBRATED_SCULK_SENSOR ||
                block == Blocks.SCULK_CATALYST) {
            return;
        }

        Long2ObjectOpenHashMap<CompoundTag> dimMap =
                blockEntityChanges.computeIfAbsent(level.dimension(), k -> new Long2ObjectOpenHashMap<>());

        long key = be.getBlockPos().asLong();

        // If serialisation fails, no entry is stored, so a later call for the same position tries
        // again.
        if (!dimMap.containsKey(key)) {
            try {
                CompoundTag tag = be.saveWithFullMetadata(level.registryAccess());
                // Pin any loot-table seed before snapshotting, so a chest/dispenser that
                // opens in the re-lived window rolls the *same* loot it did in the first pass.
                pinLootTableSeed(tag);
                dimMap.put(key, tag);
            } catch (Exception e) {
                ReturnByDeath.LOGGER.warn("[RBD] Could not serialize BlockEntity at {}: {}", be.getBlockPos(), e.getMessage());
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    //  REWIND
    // ──────────────────────────────────────────────────────────────────────────

    public static void rewind(Level level) {
        // Set before any world change so the setBlock and block-entity loads below are not
        // recorded back into the maps this method iterates. Those maps would otherwise grow during
        // iteration.
        isRewinding = true;
        int restoredBlocks = 0;
        int restoredBEs    = 0;

        MinecraftServer server = level.getServer();

        try {

            // ── FASE 1: Restore blocks with flags 82 ────────────────────────
            // 82 = UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE | UPDATE_MOVE_BY_PISTON:
            //      clients are updated, but neither neighbour updates nor
            //      neighbour shape updates are triggered, which avoids cascades.
            // Neighbour update notifications are deferred to Phase 3c.
            for (var dimEntry : blockChanges.entrySet()) {
                // With no server every dimension is skipped, and the phase restores nothing.
                ServerLevel dimLevel = server == null ? null : server.getLevel(dimEntry.getKey());
                if (dimLevel == null) continue;

                for (var entry : dimEntry.getValue().long2ObjectEntrySet()) {
                    BlockPos pos = BlockPos.of(entry.getLongKey());
                    try {
                        dimLevel.setBlock(pos, entry.getValue(), 82);
                        // The other half of a door/bed may not be in blockChanges;
                        // restore it from this half's state.
                        restoreDoubleBlockPartner(dimLevel, pos, entry.getValue());
                        restoredBlocks++;
                    } catch (Exception e) {
                        ReturnByDeath.LOGGER.warn("[RBD] Could not restore block at {}: {}", pos, e.getMessage());
                    }
                }
            }

            // ── FASE 1b: Reschedula tick fluidi ─────────────────────────────
            for (var dimEntry : blockChanges.entrySet()) {
                ServerLevel dimLevel = server == null ? null : server.getLevel(dimEntry.getKey());
                if (dimLevel == null) continue;
                for (var entry : dimEntry.getValue().long2ObjectEntrySet()) {
                    BlockPos pos = BlockPos.of(entry.getLongKey());
                    rescheduleFluid(dimLevel, pos);
                    for (Direction d : Direction.values()) {
                        rescheduleFluid(dimLevel, pos.relative(d));
                    }
                }
            }

           // ── FASE 2: Restore all BEs via NBT load ────────────────────────
            for (var dimEntry : blockEntityChanges.entrySet()) {
                ServerLevel dimLevel = server == null ? null : server.getLevel(dimEntry.getKey());
                if (dimLevel == null) continue;
                for (var entry : dimEntry.getValue().long2ObjectEntrySet()) {
                    BlockPos pos = BlockPos.of(entry.getLongKey());
                    try {
                        BlockEntity be = dimLevel.getBlockEntity(pos);
                        // If the restored block has no block entity, the snapshot is dropped and
                        // not counted.
                        if (be == null) continue;
                        // A GameEventListener.Provider always takes the replace path, even when
                        // its type matches the snapshot.
                        if (sameType(be, entry.getValue()) && !(be instanceof GameEventListener.Provider)) {
                            // In-place load of the snapshot.
                            be.loadWithComponents(entry.getValue(), dimLevel.registryAccess());
                            be.setChanged();
                        } else {
                            // Different type, or a game-event listener: replace the block entity
                            // with one freshly loaded from the snapshot.
                            dimLevel.removeBlockEntity(pos);
                            BlockEntity fresh = BlockEntity.loadStatic(pos, be.getBlockState(),
                                    entry.getValue(), dimLevel.registryAccess());
                            // If loadStatic yields nothing, the position is left without a block
                            // entity but still counts as restored.
                            if (fresh != null) {
                                dimLevel.setBlockEntity(fresh);
                                fresh.setChanged();
                            }
                        }
                        restoredBEs++;
                    } catch (Exception e) {
                        ReturnByDeath.LOGGER.warn("[RBD] Error restoring BE at {}: {}", pos, e.getMessage());
                    }
                }
            }

            // ── FASE 3c: Notifica neighbour updates ─────────────────────────
           // Done AFTER the BE restore so the BE's restored data
           // is visible to neighbouring blocks during notification.
            int notified = 0;
            for (var dimEntry : blockChanges.entrySet()) {
                ServerLevel dimLevel = server == null ? null : server.getLevel(dimEntry.getKey());
                if (dimLevel == null) continue;
                for (var entry : dimEntry.getValue().long2ObjectEntrySet()) {
                    BlockPos pos = BlockPos.of(entry.getLongKey());
                    BlockState state = entry.getValue();
                    try {
                        // FORCE CLIENT SYNC: manda subito il pacchetto di aggiornamento del blocco
                        dimLevel.sendBlockUpdated(pos, state, state, 3);

                        dimLevel.updateNeighborsAt(pos, state.getBlock());
                        dimLevel.updateNeighbourForOutputSignal(pos, state.getBlock());

                        notified++;
                    } catch (Exception e) {
                        ReturnByDeath.LOGGER.warn("[RBD] Could not update neighbours at {}: {}", pos, e.getMessage());
                    }
                }
            }

            for (var beDim : blockEntityChanges.entrySet()) {
                ServerLevel beLevel = server == null ? null : server.getLevel(beDim.getKey());
                if (beLevel == null) continue;
                Long2ObjectOpenHashMap<BlockState> sameDimBlocks = blockChanges.get(beDim.getKey());
                for (long p : beDim.getValue().keySet()) {
                    // Skip positions already handled in the blockChanges loop above
                    if (sameDimBlocks != null && sameDimBlocks.containsKey(p)) continue;
                    BlockPos bePos = BlockPos.of(p);
                    try {
                        // The live state is used here because a block entity may sit at a position
                        // whose block was never recorded.
                        BlockState beState = beLevel.getBlockState(bePos);
                        beLevel.sendBlockUpdated(bePos, beState, beState, 3);
                        beLevel.updateNeighbourForOutputSignal(bePos, beState.getBlock());
                        notified++;
                    } catch (Exception e) {
                        ReturnByDeath.LOGGER.warn("[RBD] Could not resync block entity at {}: {}", bePos, e.getMessage());
                    }
                }
            }

            // Rebuild the Create kinetic networks touched by the restored blocks and block entities.
            int kinetic = CreateKinetics.rebuild(server, blockChanges, blockEntityChanges);
            if (kinetic > 0) {
                ReturnByDeath.LOGGER.info("[RBD] Create: rebuilt the kinetic networks of {} block entities.", kinetic);
            }

            // Optionally (REMOVE_ORPHAN_CONTRAPTIONS) drop any contraption overlapping the
            // restored region so abandoned pieces can't pile up across loops.
            int orphans = ModConfig.REMOVE_ORPHAN_CONTRAPTIONS.get()
                    ? removeOrphanedContraptions(server) : 0;

            // Create Nuclear explosions from the rewound loop must not linger.
            int blasts = removeByClassName(server,
                    "net.nuclearteam.createnuclear.content.explosion.NuclearExplosionEntity");
            if (blasts > 0) {
                ReturnByDeath.LOGGER.info("[RBD] Removed {} Create Nuclear explosions from the erased loop.", blasts);
            }

            // Twilight Forest: un-conquer the landmarks the loop conquered.
            int conquests = TwilightConquest.rewind(server);
            if (conquests > 0) {
                ReturnByDeath.LOGGER.info("[RBD] Twilight Forest: {} landmarks un-conquered.", conquests);
            }

            // Optionally (REMOVE_ORPHAN_ROPES) sweep the ropes left stranded inside the restored region.
            int orphanRopes = 0;
            for (ResourceKey<Level> dim :
                    ModConfig.REMOVE_ORPHAN_ROPES.get() ? touchedDimensions() : Set.<ResourceKey<Level>>of()) {
                ServerLevel dimLevel = server == null ? null : server.getLevel(dim);
                if (dimLevel != null) {
                    orphanRopes += SimulatedRopeCleanup.removeOrphanedRopes(dimLevel, touchedPositions(dim));
                }
            }
            if (orphanRopes > 0) {
                ReturnByDeath.LOGGER.info("[RBD] Removed {} orphaned rope strands.", orphanRopes);
            }

            ReturnByDeath.LOGGER.info(
                    "[RBD] Rewind: {} blocks, {} BEs restored, {} neighbour updates, {} orphaned contraptions removed.",
                    restoredBlocks, restoredBEs, notified, orphans);

        } finally {
            // Runs even if a phase throws, so a failed rewind still drops its snapshot instead of
            // replaying it on the next death. reset() also clears the Twilight conquest state,
            // which TwilightConquest.rewind already consumed above.
            reset();
            isRewinding = false;
        }
    }


    // ──────────────────────────────────────────────────────────────────────────
    //  DISK SERIALISATION
    // ──────────────────────────────────────────────────────────────────────────

    public static void saveToDisk(MinecraftServer server) {
        try {
            CompoundTag root = new CompoundTag();

            ListTag blockList = new ListTag();
            for (var dimE : blockChanges.entrySet()) {
                String dim = dimE.getKey().location().toString();
                for (var e : dimE.getValue().long2ObjectEntrySet()) {
                    CompoundTag bt = new CompoundTag();
                    bt.putString("dim", dim);
                    bt.putLong("pos", e.getLongKey());
                    // The numeric state id is only meaningful for the same set of registered
                    // blocks. Block.stateById reverses it on load.
                    bt.putInt("stateId", Block.getId(e.getValue()));
                    blockList.add(bt);
                }
            }
            root.put("blocks", blockList);

            ListTag beList = new ListTag();
            for (var dimE : blockEntityChanges.entrySet()) {
                String dim = dimE.getKey().location().toString();
                for (var e : dimE.getValue().long2ObjectEntrySet()) {
                    CompoundTag bet = new CompoundTag();
                    bet.putString("dim", dim);
                    bet.putLong("pos", e.getLongKey());
                    bet.put("nbt", e.getValue());
                    beList.add(bet);
                }
            }
            root.put("blockEntities", beList);

            NbtIo.writeCompressed(root,
                    server.getWorldPath(LevelResource.ROOT).resolve("rbd_rewind.dat"));
        } catch (Exception e) {
            ReturnByDeath.LOGGER.error("[RBD] Error saving rewind to disk: {}", e.getMessage());
        }
    }

    public static void loadFromDisk(MinecraftServer server) {
        try {
            Path file = server.getWorldPath(LevelResource.ROOT).resolve("rbd_rewind.dat");
            if (!Files.exists(file)) return;

            CompoundTag root = NbtIo.readCompressed(file,
                    NbtAccounter.unlimitedHeap());

            // Cleared only after the file was read successfully. A missing or unreadable file
            // leaves the in-memory snapshot untouched. The machine-snapshot counter is not stored,
            // so it restarts at zero.
            reset();

            ListTag blockList = root.getList("blocks", Tag.TAG_COMPOUND);
            for (int i = 0; i < blockList.size(); i++) {
                CompoundTag bt = blockList.getCompound(i);
                ResourceKey<Level> dim = parseDim(bt.getString("dim"));
                // Entries whose dimension string cannot be parsed are skipped, together with their
                // block state.
                if (dim == null) continue;
                blockChanges
                        .computeIfAbsent(dim, k -> new Long2ObjectOpenHashMap<>())
                        .put(bt.getLong("pos"), Block.stateById(bt.getInt("stateId")));
                // Counts file entries, so the cap keeps applying to positions recorded after a
                // reload.
                totalBlockChanges++;
            }

            ListTag beList = root.getList("blockEntities", Tag.TAG_COMPOUND);
            for (int i = 0; i < beList.size(); i++) {
                CompoundTag bet = beList.getCompound(i);
                ResourceKey<Level> dim = parseDim(bet.getString("dim"));
                if (dim == null) continue;
                blockEntityChanges
                        .computeIfAbsent(dim, k -> new Long2ObjectOpenHashMap<>())
                        .put(bet.getLong("pos"), bet.getCompound("nbt"));
            }

            ReturnByDeath.LOGGER.info("[RBD] Loaded {} blocks from disk.", totalBlockChanges);
        } catch (Exception e) {
            ReturnByDeath.LOGGER.error("[RBD] Error loading rewind from disk: {}", e.getMessage());
        }
    }

    /**
     * Returns null for a malformed string, and callers skip such entries.
     */
    private static ResourceKey<Level> parseDim(String s) {
        var loc = ResourceLocation.tryParse(s);
        return loc == null ? null : ResourceKey.create(Registries.DIMENSION, loc);
    }

    /** True if the live BlockEntity is the same registered type as the snapshot's "id". */
    private static boolean sameType(BlockEntity be, CompoundTag tag) {
        var key = BlockEntityType.getKey(be.getType());
        // Relies on the "id" key that saveWithFullMetadata writes. An unregistered type yields
        // false, which sends the block entity down the replace path.
        return key != null && key.toString().equals(tag.getString("id"));
    }

    /** Remove every loaded entity whose class has exactly the given name. */
    private static int removeByClassName(MinecraftServer server, String className) {
        if (server == null) return 0;
        // Entities are collected first and discarded afterwards, so the level's entity iteration
        // is not modified while it runs.
        List<Entity> found = new ArrayList<>();
        for (ServerLevel lvl : server.getAllLevels()) {
            for (Entity e : lvl.getAllEntities()) {
                if (e != null && e.getClass().getName().equals(className)) found.add(e);
            }
        }
        for (Entity e : found) e.discard();
        return found.size();
    }

    private static void rescheduleFluid(ServerLevel level, BlockPos pos) {
        FluidState fs = level.getFluidState(pos);
        if (!fs.isEmpty()) {
            level.scheduleTick(pos, fs.getType(), fs.getType().getTickDelay(level));
        }
    }

    // Shared source of the seeds pinned into loot-table snapshots.
    private static final Random LOOT_SEED_RANDOM = new Random();

    /**
     * If a block entity's snapshot carries a loot table with no pinned seed, freeze one into the
     * snapshot. A missing/0 seed means a fresh random roll on every load, so a container opened
     * both in the original and the re-lived pass of a loop would otherwise hand out different loot.
     * Loading the same snapshot twice with a fixed seed yields the identical roll.
     */
    private static void pinLootTableSeed(CompoundTag beTag) {
        if (beTag.contains("LootTable") && beTag.getLong("LootTableSeed") == 0L) {
            long seed = LOOT_SEED_RANDOM.nextLong();
            if (seed == 0L) seed = 1L; // 0 would mean a random re-roll again
            beTag.putLong("LootTableSeed", seed);
        }
    }

    /** Keeps a 2-block pair (door, bed) whole: sets the partner half matching the restored
     *  state if the level doesn't already hold it. */
    private static void restoreDoubleBlockPartner(Level level, BlockPos pos, BlockState state) {
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            DoubleBlockHalf half = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF);
            BlockPos partnerPos = half == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
            DoubleBlockHalf other = half == DoubleBlockHalf.LOWER ? DoubleBlockHalf.UPPER : DoubleBlockHalf.LOWER;
            BlockState partner = state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, other);
            // Block states are canonical instances, so identity comparison is enough. The partner
            // is written even if a different block now occupies that position.
            if (level.getBlockState(partnerPos) != partner) {
                level.setBlock(partnerPos, partner, 82);
            }
        } else if (state.hasProperty(BlockStateProperties.BED_PART)) {
            // getConnectedDirection points from this part toward the other half of the bed.
            Direction dir = BedBlock.getConnectedDirection(state);
            BlockPos partnerPos = pos.relative(dir);
            BedPart other = state.getValue(BlockStateProperties.BED_PART) == BedPart.HEAD
                    ? BedPart.FOOT : BedPart.HEAD;
            BlockState partner = state.setValue(BlockStateProperties.BED_PART, other);
            if (level.getBlockState(partnerPos) != partner) {
                level.setBlock(partnerPos, partner, 82);
            }
        }
    }

    // Bound on per-block machine snapshots (furnace inventories, etc.).
    private static final int MAX_TICKING_BLOCK_ENTITIES = 60_000;
    private static int totalTickingSnapshots = 0;
    private static boolean tickingCapWarned = false;

    /**
     * Snapshot the machine/inventory state of a block entity in the re-lived window, so a furnace,
     * brewing stand, hopper or similar reverts with the loop. Skipped if the BE is already in the
     * BE rewind set.
     */
    public static void recordTickingBlockEntity(BlockEntity be, Level level) {
        if (isRewinding || be == null || level == null || level.isClientSide()) return;
        var dimMap = blockEntityChanges.get(level.dimension());
        // Already-snapshotted positions return here before the cap check, so a position recorded
        // earlier is never counted twice.
        if (dimMap != null && dimMap.containsKey(be.getBlockPos().asLong())) return;
        if (totalTickingSnapshots >= MAX_TICKING_BLOCK_ENTITIES) {
            if (!tickingCapWarned) {
                tickingCapWarned = true;
                ReturnByDeath.LOGGER.warn("[RBD] Reached the limit of {} tracked machines; further machine state won't revert until the next checkpoint.", MAX_TICKING_BLOCK_ENTITIES);
            }
            return;
        }
        // Compare map sizes because recordBlockEntityChange can silently add nothing: sculk blocks
        // are excluded, and a failed serialisation stores no entry. Only a real new snapshot is
        // counted against the machine cap.
        int before = countRecorded(level);
        recordBlockEntityChange(be, level);
        if (countRecorded(level) > before) totalTickingSnapshots++;
    }

    private static int countRecorded(Level level) {
        var dimMap = blockEntityChanges.get(level.dimension());
        return dimMap == null ? 0 : dimMap.size();
    }

    /** Above this many positions, test only the contraption's block position instead of its
     *  whole box. */
    private static final int MAX_CONTRAPTION_SCAN = 200_000;

    /**
     * Removes every contraption entity that overlaps a restored block position. Contraptions
     * sharing no restored position are left alone.
     */
    private static int removeOrphanedContraptions(MinecraftServer server) {
        if (server == null) return 0;
        int removed = 0;
        // Only blockChanges positions count as the restored region. A position present only in
        // blockEntityChanges never causes a contraption to be removed.
        for (var dimEntry : blockChanges.entrySet()) {
            ServerLevel dimLevel = server.getLevel(dimEntry.getKey());
            Long2ObjectOpenHashMap<BlockState> restored = dimEntry.getValue();
            if (dimLevel == null || restored.isEmpty()) continue;

            // Bounding box of the restored region, queried once per dimension.
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            for (long key : restored.keySet()) {
                BlockPos p = BlockPos.of(key);
                minX = Math.min(minX, p.getX()); maxX = Math.max(maxX, p.getX());
                minY = Math.min(minY, p.getY()); maxY = Math.max(maxY, p.getY());
                minZ = Math.min(minZ, p.getZ()); maxZ = Math.max(maxZ, p.getZ());
            }
            // Block coordinates are lower corners, so max+1 is the far edge of the region. The
            // extra -1/+1 is a one-block margin. Example: restored x from 10 to 12 gives a box
            // from 9 to 14, which covers blocks 9 to 13.
            AABB searchBox = new AABB(minX - 1, minY - 1, minZ - 1, maxX + 2, maxY + 2, maxZ + 2);

            for (Entity e : dimLevel.getEntities((Entity) null, searchBox,
                    WorldRewindManager::isContraption)) {
                if (!overlapsRestored(e, restored)) continue;
                e.discard();
                removed++;
            }
        }
        return removed;
    }

    /** True for Create contraption entities — they all extend
     *  {@code AbstractContraptionEntity}. Matched by class name so Create is not
     *  referenced directly. */
    private static boolean isContraption(Entity e) {
        // Walks the superclass chain, so every subclass of the contraption base matches.
        // removeByClassName, by contrast, matches only the exact class.
        for (Class<?> c = e.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().equals("com.simibubi.create.content.contraptions.AbstractContraptionEntity")) {
                return true;
            }
        }
        return false;
    }

    /** True if any block position under {@code e} was part of the restored region. Large
     *  contraptions are tested by their block position only. */
    private static boolean overlapsRestored(Entity e, Long2ObjectOpenHashMap<BlockState> restored) {
        AABB box = e.getBoundingBox();
        // Volume in whole blocks covered by the box. Example: minX 0.2 and maxX 3.5 floor to 0 and
        // 3, giving 4 columns.
        long volume = (long) (Math.floor(box.maxX) - Math.floor(box.minX) + 1)
                * (long) (Math.floor(box.maxY) - Math.floor(box.minY) + 1)
                * (long) (Math.floor(box.maxZ) - Math.floor(box.minZ) + 1);
        // Huge boxes would mean iterating hundreds of thousands of positions. They fall back to
        // the one block at the entity's position, so overlaps elsewhere in the box are missed.
        if (volume > MAX_CONTRAPTION_SCAN) {
            return restored.containsKey(e.blockPosition().asLong());
        }
        // betweenClosed includes both ends, so a box ending exactly on a block boundary also tests
        // the next block.
        for (BlockPos p : BlockPos.betweenClosed(
                Mth.floor(box.minX), Mth.floor(box.minY),
                Mth.floor(box.minZ), Mth.floor(box.maxX),
                Mth.floor(box.maxY), Mth.floor(box.maxZ))) {
            if (restored.containsKey(p.asLong())) return true;
        }
        return false;
    }

    /** Dimensions the loop changed. */
    private static Set<ResourceKey<Level>> touchedDimensions() {
        Set<ResourceKey<Level>> dims = new HashSet<>(blockChanges.keySet());
        dims.addAll(blockEntityChanges.keySet());
        return dims;
    }

    /** Positions the loop changed in one dimension (packed longs). */
    private static LongOpenHashSet touchedPositions(ResourceKey<Level> dim) {
        LongOpenHashSet all = new LongOpenHashSet();
        var blocks = blockChanges.get(dim);
        if (blocks != null) all.addAll(blocks.keySet());
        var bes = blockEntityChanges.get(dim);
        if (bes != null) all.addAll(bes.keySet());
        return all;
    }
}
