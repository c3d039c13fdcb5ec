package com.example.examplemod.mixin;

import com.example.examplemod.WorldRewindManager;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures per-block-entity state right BEFORE the world ticks/mutates it.
 * We target the TickingBlockEntity instances so we can snapshot before `tick()` runs.
 */
@Mixin(targets = "net.minecraft.world.level.chunk.LevelChunk$BoundTickingBlockEntity")
public class TickingBlockEntityMixin {

    @Shadow @Final private BlockEntity blockEntity;

    /**
     * HEAD injection records state before this tick can mutate it, once per ticking block entity
     * per tick.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void rbd$snapshotBeforeTick(CallbackInfo ci) {
        // Ensure this dispatcher really belongs to a level-based block entity
        BlockEntity be = this.blockEntity;
        // The bound block entity or its level can be null. Nothing is recorded in that case.
        if (be == null || be.getLevel() == null) return;
        WorldRewindManager.recordTickingBlockEntity(be, be.getLevel());
    }
}
