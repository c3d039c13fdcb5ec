/*
 * Before the target's setConquered runs, compares the requested value with the current conquered
 * flag and, only on a change, records the structure start, the old flag and the level; @Pseudo and
 * require = 0 let this apply without failing when the target class or method is absent.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.compat.TwilightConquest;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks Twilight Forest's {@code TFStructureStart.setConquered(boolean, LevelAccessor)} at HEAD
 * to record the previous conquered state whenever it changes, so a Rewind can restore it.
 */
@Pseudo
@Mixin(targets = "twilightforest.world.components.structures.start.TFStructureStart", remap = false)
public abstract class TwilightConquestMixin {

    /**
     * Read at HEAD, so it still holds the value from before the setter assigns the new one.
     */
    @Shadow(remap = false)
    private boolean conquered;

    @Inject(method = "setConquered(ZLnet/minecraft/world/level/LevelAccessor;)V",
            at = @At("HEAD"), remap = false, require = 0)
    private void rbd$recordConquest(boolean value, LevelAccessor level, CallbackInfo ci) {
        // Repeated calls with the same value record nothing.
        if (value != this.conquered) {
            // Cast through Object because the mixin class is not a StructureStart subtype at
            // compile time.
            TwilightConquest.record((StructureStart) (Object) this, this.conquered, level);
        }
    }
}
