// Stand-in for Simulated's PhysicsStaffServerHandler: the sub-levels a Physics Staff holds locked.
package dev.simulated_team.simulated.content.physics_staff;

import dev.ryanhcode.sable.sublevel.SubLevel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;

public class PhysicsStaffServerHandler {
    private static final Map<ServerLevel, PhysicsStaffServerHandler> BY_LEVEL = new HashMap<>();
    public final Set<UUID> locks = new HashSet<>();

    public static PhysicsStaffServerHandler get(ServerLevel level) {
        return BY_LEVEL.computeIfAbsent(level, l -> new PhysicsStaffServerHandler());
    }

    public void applyLockIfNeeded(SubLevel subLevel) {
        if (locks.contains(subLevel.getUniqueId())) subLevel.locked = true;
    }
}
