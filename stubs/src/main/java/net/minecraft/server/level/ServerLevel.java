// Stand-in for Minecraft's ServerLevel: a dimension of a server, ticking its entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.ticks.LevelTicks;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        server.addLevel(this);
    }

    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /**
     * Fixed at 63; the game takes it from the level's chunk generator.
     */
    public int getSeaLevel() { return 63; }

    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    /**
     * The delay is dropped; the game runs the scheduled tick that many ticks later.
     */
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) { fluidTicks.schedule(pos, fluid); }

    public LevelTicks<Fluid> getFluidTicks() { return fluidTicks; }

    public void tick() {
        gameTime++;
        for (Entity e : getAllEntities()) {
            if (e.isRemoved() || e.level() != this) continue;
            e.tickCount++;
            e.tick();
        }
    }
}
