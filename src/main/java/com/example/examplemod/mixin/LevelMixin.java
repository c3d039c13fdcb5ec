package com.example.examplemod.mixin;

import com.example.examplemod.WorldRewindManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Records the state and block entity a position held before {@code setBlock} changes it, so a Rewind can restore them.
 */
@Mixin(Level.class)
public class LevelMixin {

    /**
     * At HEAD the old state and block entity are still in place. This runs for every setBlock, on
     * client and server levels alike; the level is passed on with them.
     */
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("HEAD"))
    private void rbd$onSetBlock(BlockPos pos, BlockState state, int flags, int recursionLeft, CallbackInfoReturnable<Boolean> cir) {
        Level level = (Level) (Object) this;
        WorldRewindManager.recordChange(level, pos, level.getBlockState(pos));
        WorldRewindManager.recordBlockEntityChange(level.getBlockEntity(pos), level); // breaking never calls setChanged()
    }
}
