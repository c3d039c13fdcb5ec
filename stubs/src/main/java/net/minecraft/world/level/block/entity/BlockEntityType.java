// Stand-in for Minecraft's BlockEntityType: a registered id and a factory.
package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    private static final Map<ResourceLocation, BlockEntityType<?>> REGISTRY = new HashMap<>();

    public static final BlockEntityType<ChestBlockEntity> CHEST = new BlockEntityType<>("minecraft:chest", ChestBlockEntity::new);

    private final ResourceLocation id;
    private final BlockEntitySupplier<? extends T> factory;

    /**
     * Registers itself on construction and takes no valid-block set, so nothing checks which
     * blocks a type belongs to, unlike Minecraft.
     */
    public BlockEntityType(String id, BlockEntitySupplier<? extends T> factory) {
        this.id = ResourceLocation.parse(id);
        this.factory = factory;
        REGISTRY.put(this.id, this);
    }

    public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    public static ResourceLocation getKey(BlockEntityType<?> type) { return type.id; }

    static BlockEntityType<?> byKey(String id) {
        ResourceLocation loc = ResourceLocation.tryParse(id);
        return loc == null ? null : REGISTRY.get(loc);
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
