// Stand-in for Minecraft's Bootstrap: every block, the game's and then the mods', is registered before a
// server exists and in a fixed order, so a block state id means the same in every process.
package net.minecraft.server;

public final class Bootstrap {
    private static final String[] BLOCKS = {
            "net.minecraft.world.level.block.Blocks",
            "com.simibubi.create.content.kinetics.base.KineticBlockEntity",
            "com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity",
            "dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBlockEntity"};

    public static void bootStrap() {
        try {
            for (String holder : BLOCKS) Class.forName(holder, true, Bootstrap.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
