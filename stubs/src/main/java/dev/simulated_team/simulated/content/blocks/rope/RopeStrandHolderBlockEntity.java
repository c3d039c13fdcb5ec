// Stand-in for Simulated's RopeStrandHolderBlockEntity: a block a rope strand hangs from.
package dev.simulated_team.simulated.content.blocks.rope;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class RopeStrandHolderBlockEntity extends BlockEntity {
    public static final BlockEntityType<RopeStrandHolderBlockEntity> TYPE =
            new BlockEntityType<>("simulated:rope_strand_holder", RopeStrandHolderBlockEntity::new);
    public static final Block HOLDER = new Holder();

    private final RopeStrandHolderBehavior behavior = new RopeStrandHolderBehavior();

    RopeStrandHolderBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

    public RopeStrandHolderBehavior getBehavior() { return behavior; }

    static class Holder extends Block implements EntityBlock {
        Holder() { super("simulated:rope_strand_holder"); }

        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return TYPE.create(pos, state); }
    }
}
