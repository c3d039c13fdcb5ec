// Stand-in for NeoForge's SleepFinishedTimeEvent: every player slept through the night.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.Event;

public class SleepFinishedTimeEvent extends Event {
    private final ServerLevel level;

    public SleepFinishedTimeEvent(ServerLevel level) { this.level = level; }

    public LevelAccessor getLevel() { return level; }
}
