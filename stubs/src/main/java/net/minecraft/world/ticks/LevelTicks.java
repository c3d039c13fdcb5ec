// Stand-in for Minecraft's LevelTicks: the ticks scheduled in a level.
package net.minecraft.world.ticks;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;

public class LevelTicks<T> {
    private final Map<BlockPos, T> scheduled = new HashMap<>();

    public void schedule(BlockPos pos, T type) { scheduled.put(pos, type); }

    public boolean hasScheduledTick(BlockPos pos, T type) { return type.equals(scheduled.get(pos)); }
}
