// Stand-in for Minecraft's FluidState: the fluid a block state holds, if any.
package net.minecraft.world.level.material;

public record FluidState(Fluid getType) {
    public boolean isEmpty() { return getType == null; }
}
