package com.example.examplemod.mixin;

import com.example.examplemod.WorldRewindManager;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records a block entity change whenever {@code setChanged()} is called on a block entity
 * that belongs to a level.
 */
@Mixin(BlockEntity.class)
public class BlockEntityMixin {

    /**
     * Runs at HEAD on every setChanged call, before the method's own body.
     */
    @Inject(method = "setChanged()V", at = @At("HEAD"))
    private void rbd$onSetChanged(CallbackInfo ci) {
        BlockEntity be = (BlockEntity) (Object) this;
        // Block entities not attached to a level have nowhere to record against, so they are
        // skipped.
        if (be.getLevel() == null) return;
        WorldRewindManager.recordBlockEntityChange(be, be.getLevel());
    }
}
