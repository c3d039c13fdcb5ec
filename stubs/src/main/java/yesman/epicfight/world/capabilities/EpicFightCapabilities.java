// Stand-in for Epic Fight's EpicFightCapabilities: the patch attached to each server player.
package yesman.epicfight.world.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class EpicFightCapabilities {
    private static final Map<UUID, ServerPlayerPatch> PATCHES = new HashMap<>();

    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        // Non-players get null here; Epic Fight patches mobs too.
        Object patch = entity instanceof ServerPlayer ? PATCHES.computeIfAbsent(entity.getUUID(), id -> new ServerPlayerPatch()) : null;
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
