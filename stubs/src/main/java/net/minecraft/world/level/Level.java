// Stand-in for Minecraft's Level: block states, block entities, entities and chunks kept in maps.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("the_nether"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Long2ObjectOpenHashMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectOpenHashMap<BlockEntity> blockEntities = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return clientSide; }

    public MinecraftServer getServer() { return null; }

    /**
     * Null here, while Minecraft's levels always return their registry access.
     */
    public HolderLookup.Provider registryAccess() { return null; }

    public DamageSources damageSources() { return damageSources; }

    public long getGameTime() { return gameTime; }

    /**
     * Every position counts as loaded here, while Minecraft checks bounds and whether the chunk is
     * loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    /** Sets the state; a new block replaces the block entity, a new state of the same block keeps it. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        Block old = getBlockState(pos).getBlock();
        blocks.put(pos.asLong(), state);
        BlockEntity be = getBlockEntity(pos);
        if (be != null && old == state.getBlock()) {
            be.setBlockState(state);
        } else {
            if (be != null) removeBlockEntity(pos);
            if (state.getBlock() instanceof EntityBlock eb) setBlockEntity(eb.newBlockEntity(pos, state));
        }
        // Always true here, while Minecraft returns false when the position is out of bounds or
        // the state is unchanged.
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.asLong()); }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        BlockEntity old = blockEntities.put(be.getBlockPos().asLong(), be);
        if (old != null && old != be) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.asLong());
        if (be != null) be.setRemoved();
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Neighbors get no update here, unlike Minecraft, which notifies the adjacent blocks.
     */
    public void updateNeighborsAt(BlockPos pos, Block block) {
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    /**
     * An absent chunk is created empty here, with no generation or loading.
     */
    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(new ChunkPos(x, z).toLong(), k -> new LevelChunk());
    }

    public boolean addFreshEntity(Entity e) {
        e.setLevel(this);
        entities.put(e.getId(), e);
        return true;
    }

    public void removeEntity(Entity e) { entities.remove(e.getId(), e); }

    public Entity getEntity(int id) { return entities.get(id); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) found.add(e);
        }
        return found;
    }
}
