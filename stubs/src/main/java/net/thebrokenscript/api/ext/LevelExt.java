// Stand-in for The Broken Script's LevelExt: each level's map variables on the server and each client's copy of them.
package net.thebrokenscript.api.ext;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.LevelAccessor;

public class LevelExt {
    public static final LevelExt INSTANCE = new LevelExt();
    public final Map<LevelAccessor, CompoundTag> vars = new HashMap<>();
    public final Map<UUID, CompoundTag> clientVars = new HashMap<>();

    public void syncVarsTo(LevelAccessor level, ServerPlayer player) {
        clientVars.put(player.getUUID(), vars.getOrDefault(level, new CompoundTag()).copy());
    }
}
