// Stand-in for Sable's ServerSubLevel: a sub-level on the server side.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;
import net.minecraft.world.phys.Vec3;

public class ServerSubLevel extends SubLevel {
    public ServerSubLevel(UUID id, Vec3 position) { super(id, position); }
}
