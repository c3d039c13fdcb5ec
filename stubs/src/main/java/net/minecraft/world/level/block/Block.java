// Stand-in for Minecraft's Block: an id, its properties, and every state, each with a global id.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;

public class Block {
    private static final List<BlockState> STATE_IDS = new ArrayList<>();

    private final String id;
    public final Fluid fluid;
    private final List<BlockState> states = new ArrayList<>();

    public Block(String id, Fluid fluid, Property<?>... properties) {
        this.id = id;
        this.fluid = fluid;
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (var combo : combos)
                for (Comparable<?> v : p.getPossibleValues()) {
                    var m = new LinkedHashMap<>(combo);
                    m.put(p, v);
                    next.add(m);
                }
            combos = next;
        }
        for (var combo : combos) states.add(new BlockState(this, combo));
        STATE_IDS.addAll(states);
    }

    public Block(String id, Property<?>... properties) { this(id, null, properties); }

    public List<BlockState> getStateDefinition() { return states; }

    /**
     * The default here takes the first value of each property, so a bed starts as HEAD, while
     * Minecraft uses the state each block registers, FOOT for beds.
     */
    public BlockState defaultBlockState() { return states.get(0); }

    public static int getId(BlockState state) { return STATE_IDS.indexOf(state); }

    public static BlockState stateById(int id) { return STATE_IDS.get(id); }

    public String toString() { return "Block{" + id + "}"; }
}
