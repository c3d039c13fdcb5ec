// Stand-in for Minecraft's Blocks: the few blocks the mod and its tests use.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air");
    public static final Block STONE = new Block("minecraft:stone");
    public static final Block WATER = new Block("minecraft:water", Fluids.WATER);
    public static final Block OAK_DOOR = new Block("minecraft:oak_door", BlockStateProperties.DOUBLE_BLOCK_HALF);
    public static final Block RED_BED = new BedBlock("minecraft:red_bed");
    /**
     * One state only here, while Minecraft's chest also has facing, type and waterlogged
     * properties.
     */
    public static final Block CHEST = new EntityBlockImpl("minecraft:chest");
    /**
     * Plain blocks here, while Minecraft's sculk sensors, shrieker and catalyst are entity blocks.
     */
    public static final Block SCULK_SENSOR = new Block("minecraft:sculk_sensor");
    public static final Block CALIBRATED_SCULK_SENSOR = new Block("minecraft:calibrated_sculk_sensor");
    public static final Block SCULK_SHRIEKER = new Block("minecraft:sculk_shrieker");
    public static final Block SCULK_CATALYST = new Block("minecraft:sculk_catalyst");

    private static final class EntityBlockImpl extends Block implements EntityBlock {
        EntityBlockImpl(String id) { super(id); }

        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
    }
}
