// Stand-in for Sable's SubLevel: a moving piece of world with an id, a position and a lock flag.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;
import net.minecraft.world.phys.Vec3;

public class SubLevel {
    private final UUID id;
    public Vec3 position;
    public boolean locked;

    public SubLevel(UUID id, Vec3 position) {
        this.id = id;
        this.position = position;
    }

    public UUID getUniqueId() { return id; }
}
