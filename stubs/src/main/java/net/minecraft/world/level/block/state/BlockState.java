// Stand-in for Minecraft's BlockState: one interned combination of its block's property values.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }

    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("No property " + p + " on " + this);
        return (T) values.get(p);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        for (BlockState s : block.getStateDefinition()) {
            if (s.values.get(p) == value && s.values.entrySet().stream()
                    .allMatch(e -> e.getKey() == p || e.getValue() == values.get(e.getKey()))) return s;
        }
        throw new IllegalArgumentException("Cannot set " + p + " to " + value + " on " + this);
    }

    public FluidState getFluidState() { return new FluidState(block.fluid); }
}
