// Stand-in for The Broken Script's PlayerExt: each player's variables on the server and the client's copy of them.
package net.thebrokenscript.api.ext;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class PlayerExt {
    public static final PlayerExt INSTANCE = new PlayerExt();
    public final Map<UUID, CompoundTag> vars = new HashMap<>();
    public final Map<UUID, CompoundTag> clientVars = new HashMap<>();

    public void syncVars(Player player) {
        clientVars.put(player.getUUID(), vars.getOrDefault(player.getUUID(), new CompoundTag()).copy());
    }
}
