// Stand-in for Minecraft's BedBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class BedBlock extends Block {
    public BedBlock(String id) { super(id, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.BED_PART); }

    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        return state.getValue(BlockStateProperties.BED_PART) == BedPart.HEAD ? facing.getOpposite() : facing;
    }
}
