// Stand-in for Create's GeneratingKineticBlockEntity: a motor that starts a network at its generated speed.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class GeneratingKineticBlockEntity extends KineticBlockEntity {
    public static final BlockEntityType<GeneratingKineticBlockEntity> TYPE = new BlockEntityType<>("create:motor", GeneratingKineticBlockEntity::new);
    public static final Block MOTOR = new KineticBlock("create:motor", TYPE);

    public float generatedSpeed = 16;

    GeneratingKineticBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

    // As Create's: a generator standing still starts turning on a new network of its own and passes it on.
    public void updateGeneratedRotation() {
        if (speed != 0) return;
        join(worldPosition.asLong(), generatedSpeed);
        net().sources.put(this, generatedSpeed);
    }
}
