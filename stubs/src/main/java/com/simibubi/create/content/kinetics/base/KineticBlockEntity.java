// Stand-in for Create's KineticBlockEntity: a shaft that takes the network and speed of a kinetic neighbour.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.TorquePropagator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends BlockEntity {
    public static final BlockEntityType<KineticBlockEntity> TYPE = new BlockEntityType<>("create:shaft", KineticBlockEntity::new);
    public static final Block SHAFT = new KineticBlock("create:shaft", TYPE);

    public Long network;
    public float speed;

    KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    KineticBlockEntity(BlockPos pos, BlockState state) { this(TYPE, pos, state); }

    KineticNetwork net() { return TorquePropagator.getOrCreateNetwork(level, network); }

    public void clearKineticInformation() {
        if (network != null) {
            net().members.remove(this);
            net().sources.remove(this);
        }
        network = null;
        speed = 0;
    }

    public void attachKinetics() {
        for (Direction d : Direction.values()) {
            if (network == null && level.getBlockEntity(worldPosition.relative(d)) instanceof KineticBlockEntity k && k.network != null) join(k.network, k.speed);
        }
    }

    // Takes a network and its speed, and passes both on to the neighbours that have none.
    void join(Long id, float speed) {
        network = id;
        this.speed = speed;
        net().members.put(this, speed);
        // Unlike Create, which links only faces that connect and can change speed through gears,
        // this spreads the same speed to a kinetic neighbour on any of the six sides.
        for (Direction d : Direction.values()) {
            if (level.getBlockEntity(worldPosition.relative(d)) instanceof KineticBlockEntity k && k.network == null) k.join(id, speed);
        }
    }

    public void sendData() { level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3); }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { tag.putFloat("Speed", speed); }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { speed = tag.getFloat("Speed"); }

    static class KineticBlock extends Block implements EntityBlock {
        final BlockEntityType<?> type;

        KineticBlock(String id, BlockEntityType<?> type) {
            super(id);
            this.type = type;
        }

        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return type.create(pos, state); }
    }
}
