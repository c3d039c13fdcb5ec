package com.example.examplemod.compat;

import com.example.examplemod.ReturnByDeath;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Create compat: restoring block and block-entity data does not tell Create's
 * {@code TorquePropagator} about the restored machines, so they end up without
 * speed or stress. This rebuilds the kinetic networks around the restored
 * positions through reflection.
 */
public final class CreateKinetics {

    private static final String KINETIC = "com.simibubi.create.content.kinetics.base.KineticBlockEntity";
    private static final String GENERATING = "com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity";
    private static final String TORQUE = "com.simibubi.create.content.kinetics.TorquePropagator";
    private static final String NETWORK = "com.simibubi.create.content.kinetics.KineticNetwork";

    /**
     * null until the first check. After that the result is kept for the rest of the session.
     */
    private static Boolean present;

    private CreateKinetics() {
    }

    /**
     * Rebuild the in-memory networks for the restored positions: every
     * affected network is dissolved and its members rebuilt from a clean
     * slate, generators first so their rotation reaches the consumers.
     *
     * @return the number of kinetic block entities rebuilt
     */
    public static int rebuild(MinecraftServer server,
                              Map<ResourceKey<Level>, ? extends Long2ObjectMap<?>> blocks,
                              Map<ResourceKey<Level>, ? extends Long2ObjectMap<?>> blockEntities) {
        // Without Create nothing is touched and 0 is returned.
        if (server == null || !present()) return 0;
        int total = 0;
        try {
            Class<?> kinetic = Class.forName(KINETIC);
            Class<?> generating = Class.forName(GENERATING);
            Class<?> network = Class.forName(NETWORK);
            // A static field, read with get(null). It maps each level to that level's networks,
            // keyed by network id.
            Field networksField = Class.forName(TORQUE).getDeclaredField("networks");
            networksField.setAccessible(true);
            Map<?, ?> allNetworks = (Map<?, ?>) networksField.get(null);
            // getField only finds public fields, unlike the declared lookup used for networks.
            Field networkId = kinetic.getField("network");
            Field members = network.getField("members");
            Field sources = network.getField("sources");
            Method clear = kinetic.getMethod("clearKineticInformation");
            Method attach = kinetic.getMethod("attachKinetics");
            Method generate = generating.getMethod("updateGeneratedRotation");
            Method send = kinetic.getMethod("sendData");

            // Every dimension with restored blocks or block entities.
            Set<ResourceKey<Level>> dims = new HashSet<>(blocks.keySet());
            dims.addAll(blockEntities.keySet());
            for (ResourceKey<Level> dim : dims) {
                ServerLevel level = server.getLevel(dim);
                if (level == null) {
                    continue;
                }
                LongOpenHashSet positions = new LongOpenHashSet();
                if (blocks.get(dim) != null) positions.addAll(blocks.get(dim).keySet());
                if (blockEntities.get(dim) != null) positions.addAll(blockEntities.get(dim).keySet());

                // Loaded kinetic block entities at those positions, deduplicated by identity.
                Set<BlockEntity> touched = Collections.newSetFromMap(new IdentityHashMap<>());
                for (long pos : positions) {
                    BlockPos bp = BlockPos.of(pos);
                    // Only positions in loaded chunks are examined.
                    if (!level.isLoaded(bp)) {
                        continue;
                    }
                    BlockEntity be = level.getBlockEntity(bp);
                    // isInstance is false for null, so positions without a block entity drop out
                    // here.
                    if (kinetic.isInstance(be)) {
                        touched.add(be);
                    }
                }
                if (touched.isEmpty()) {
                    continue;
                }

                // The restored set plus every member and source of the networks it touches.
                Set<BlockEntity> affected = Collections.newSetFromMap(new IdentityHashMap<>());
                affected.addAll(touched);
                Map<?, ?> levelNetworks = (Map<?, ?>) allNetworks.get(level);
                if (levelNetworks != null) {
                    Set<Object> ids = new HashSet<>();
                    for (BlockEntity be : touched) {
                        Object id = networkId.get(be);
                        if (id != null) {
                            ids.add(id);
                        }
                    }
                    // Networks are removed through the iterator, so the map can change during the
                    // scan.
                    Iterator<? extends Map.Entry<?, ?>> it = levelNetworks.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<?, ?> entry = it.next();
                        // A network is hit if a touched entity carries its id or
                        // it lists a touched entity as member or source.
                        Map<?, ?> networkMembers = (Map<?, ?>) members.get(entry.getValue());
                        Map<?, ?> networkSources = (Map<?, ?>) sources.get(entry.getValue());
                        boolean hit = ids.contains(entry.getKey());
                        for (BlockEntity be : touched) {
                            if (hit) {
                                break;
                            }
                            hit = networkMembers.containsKey(be) || networkSources.containsKey(be);
                        }
                        if (hit) {
                            // Take over its members and sources, then drop the network.
                            for (Object be : networkMembers.keySet()) {
                                affected.add((BlockEntity) be);
                            }
                            for (Object be : networkSources.keySet()) {
                                affected.add((BlockEntity) be);
                            }
                            // The network leaves Create's map. Its members are rebuilt below and
                            // form new networks from scratch.
                            it.remove();
                        }
                    }
                }

                List<BlockEntity> live = new ArrayList<>();
                for (BlockEntity be : affected) {
                    // Members taken from dropped networks may already be gone or replaced, so only
                    // the block entity currently at its own position is kept.
                    if (be.isRemoved() || be.getLevel() != level
                            || level.getBlockEntity(be.getBlockPos()) != be) {
                        continue;
                    }
                    // Only entities still present in this level at their own position.
                    live.add(be);
                }
                // Clear everything, then update generators before attaching the rest.
                for (BlockEntity be : live) {
                    // Everything is cleared first, so no entity still points into a dissolved
                    // network when the generators start.
                    clear.invoke(be);
                }
                for (BlockEntity be : live) {
                    if (generating.isInstance(be)) {
                        // Generators are updated before anything attaches, so their rotation
                        // exists for consumers to pick up.
                        generate.invoke(be);
                    }
                }
                for (BlockEntity be : live) {
                    if (!generating.isInstance(be)) {
                        attach.invoke(be);
                    }
                }
                // Sync every rebuilt entity.
                for (BlockEntity be : live) {
                    send.invoke(be);
                }
                // The count covers every live entity, touched or only pulled in through a network.
                total += live.size();
            }
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD] Create: could not rebuild kinetic networks: {}", t.toString());
        }
        return total;
    }

    private static boolean present() {
        if (present == null) {
            try {
                Class.forName(KINETIC);
                present = true;
            } catch (Throwable t) {
                present = false;
            }
        }
        return present;
    }
}
