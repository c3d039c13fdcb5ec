// Stand-in for Minecraft's BlockStateProperties: the properties the mod and the stand-in blocks use.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = new EnumProperty<>(DoubleBlockHalf.class);
    public static final EnumProperty<BedPart> BED_PART = new EnumProperty<>(BedPart.class);
    public static final Property<Direction> HORIZONTAL_FACING =
            new Property<>(List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
}
