// Stand-in for Minecraft's block-state Property: its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class Property<T extends Comparable<T>> {
    final List<T> values;

    public Property(List<T> values) { this.values = values; }

    public List<T> getPossibleValues() { return values; }
}
