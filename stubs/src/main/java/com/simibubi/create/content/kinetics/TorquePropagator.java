// Stand-in for Create's TorquePropagator: each level's kinetic networks, by id.
package com.simibubi.create.content.kinetics;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.Level;

public class TorquePropagator {
    private static final Map<Level, Map<Long, KineticNetwork>> networks = new HashMap<>();

    public static KineticNetwork getOrCreateNetwork(Level level, Long id) {
        return networks.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(id, i -> new KineticNetwork());
    }
}
