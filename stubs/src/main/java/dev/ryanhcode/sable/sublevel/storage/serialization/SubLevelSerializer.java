// Stand-in for Sable's SubLevelSerializer: a sub-level to NBT and back into its level.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class SubLevelSerializer {
    public static SubLevelData toData(ServerSubLevel subLevel, List<?> extra) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("uuid", subLevel.getUniqueId());
        tag.putDouble("x", subLevel.position.x);
        tag.putDouble("y", subLevel.position.y);
        tag.putDouble("z", subLevel.position.z);
        return new SubLevelData(tag);
    }

    public static SubLevelData fromData(CompoundTag tag) { return new SubLevelData(tag); }

    public static ServerSubLevel fullyLoad(ServerLevel level, SubLevelData data) {
        CompoundTag tag = data.fullTag();
        ServerSubLevel subLevel = new ServerSubLevel(tag.getUUID("uuid"), new Vec3(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z")));
        SubLevelContainer.getContainer(level).getAllSubLevels().add(subLevel);
        return subLevel;
    }
}
