package com.example.examplemod.compat;

import com.example.examplemod.ReturnByDeath;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Simulated (the rope mod) compat: a rope strand is tracked by the server-level
 * {@code ServerLevelRopeManager} independently of the holder blocks it hangs from.
 * When those blocks are restored away, the strand would stay behind connected to
 * nothing, so it is removed here.
 *
 * <p>A strand is treated as orphaned once at least one of its anchors lies in the touched
 * positions AND no holder at any of its anchors still binds that strand id. Reflection over
 * cached members; a safe no-op when Simulated is absent.
 */
public final class SimulatedRopeCleanup {

    private static final String MANAGER =
            "dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerLevelRopeManager";
    private static final String STRAND =
            "dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerRopeStrand";
    private static final String ATTACHMENT =
            "dev.simulated_team.simulated.content.blocks.rope.strand.server.RopeAttachment";
    private static final String HOLDER_BE =
            "dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBlockEntity";

    /**
     * null means not yet resolved. A false result is never retried, and neither are the handles
     * below, which are only set when it is true.
     */
    private static Boolean present;
    private static Method getOrCreate, getAllStrands, removeStrand, getUUID;
    private static Method blockAttachment, getBehavior;
    private static Field attachmentsField, attachedRopeIdField;

    private SimulatedRopeCleanup() {
    }

    private static boolean resolve() {
        if (present != null) {
            return present;
        }
        try {
            Class<?> manager = Class.forName(MANAGER);
            Class<?> strand = Class.forName(STRAND);
            Class<?> attachment = Class.forName(ATTACHMENT);
            Class<?> holderBe = Class.forName(HOLDER_BE);
            Class<?> behaviour = Class.forName("dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBehavior");
            getOrCreate = manager.getMethod("getOrCreate", Level.class);
            getAllStrands = manager.getMethod("getAllStrands");
            removeStrand = manager.getMethod("removeStrand", UUID.class);
            getUUID = strand.getMethod("getUUID");
            blockAttachment = attachment.getMethod("blockAttachment");
            getBehavior = holderBe.getMethod("getBehavior");
            attachmentsField = strand.getDeclaredField("attachments");
            attachmentsField.setAccessible(true);
            attachedRopeIdField = behaviour.getDeclaredField("attachedRopeID");
            attachedRopeIdField.setAccessible(true);
            present = true;
        } catch (ClassNotFoundException absent) {
            present = false;
        } catch (Throwable t) {
            // Simulated present but its rope API changed shape: stay out rather
            // than risk pruning a live rope.
            present = false;
            ReturnByDeath.LOGGER.warn("[RBD] Create: Simulated present but its rope API changed shape; skipping rope cleanup: {}", t.toString());
        }
        return present;
    }

    /**
     * Remove the orphaned strands among those with an anchor inside {@code touched}.
     *
     * @return the number of orphaned strands removed
     */
    public static int removeOrphanedRopes(ServerLevel level, LongOpenHashSet touched) {
        // Without Simulated, or with nothing touched, no strand is examined.
        if (!resolve() || touched.isEmpty()) {
            return 0;
        }
        int removed = 0;
        try {
            Object mgr = getOrCreate.invoke(null, level);
            if (mgr == null) {
                return 0;
            }
            // Iterates over a copy, so removeStrand cannot change the collection being walked.
            for (Object strand : ((Collection<?>) getAllStrands.invoke(mgr)).toArray()) {
                UUID id = (UUID) getUUID.invoke(strand);
                if (id == null) {
                    continue;
                }
                Map<?, ?> attachments = (Map<?, ?>) attachmentsField.get(strand);
                // With no anchors there is no way to judge the strand, so it is kept.
                if (attachments == null || attachments.isEmpty()) {
                    continue;
                }
                boolean anyEndTouched = false;
                boolean stillClaimed = false;
                for (Object att : attachments.values()) {
                    BlockPos p = (BlockPos) blockAttachment.invoke(att);
                    if (p == null) {
                        continue;
                    }
                    if (touched.contains(p.asLong())) {
                        anyEndTouched = true;
                    }
                    // Claims are checked at every anchor, not only the touched ones. An untouched
                    // holder that still binds the strand keeps it alive.
                    if (claims(level, p, id)) {
                        stillClaimed = true;
                    }
                }
                // One end touched and no holder left binding the strand.
                if (anyEndTouched && !stillClaimed) {
                    removeStrand.invoke(mgr, id);
                    removed++;
                }
            }
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD] Create: Simulated: could not clean up orphaned ropes: {}", t.toString());
        }
        return removed;
    }

    /**
     * Does the anchor at {@code p} still bind strand {@code strandId}? An unloaded position or
     * an unexpected failure counts as claiming (never prune a rope we cannot prove orphaned);
     * no block entity, no behaviour, or a block entity that is not a holder
     * ({@link IllegalArgumentException}) does NOT claim.
     */
    private static boolean claims(ServerLevel level, BlockPos p, UUID strandId) {
        // Unloaded counts as claiming, so a rope is never removed over a chunk that cannot be
        // checked.
        if (!level.isLoaded(p)) {
            return true;
        }
        BlockEntity be = level.getBlockEntity(p);
        if (be == null) {
            return false;
        }
        try {
            Object behaviour = getBehavior.invoke(be);
            if (behaviour == null) {
                return false;
            }
            // If no rope id is bound, equals returns false and the anchor does not claim.
            return strandId.equals(attachedRopeIdField.get(behaviour));
        } catch (IllegalArgumentException notAHolder) {
            return false;
        } catch (Throwable t) {
            return true;
        }
    }
}
