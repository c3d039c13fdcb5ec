/*
 * Runs the scenario outside JUnit and prints the three tracked blocks, the player's position,
 * dimension, health and open screen at four moments. Stone placed before the join belongs to the
 * checkpoint. The Host.setBlock calls, the move and the health of 6 are the loop's changes, and
 * the lethal fall plus twenty ticks should undo them.
 */
package com.example.examplemod;

import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/** The README's example: a player changes a few blocks, falls to its death and returns. */
public class Example {
    static final BlockPos[] BLOCKS = {new BlockPos(0, 64, 0), new BlockPos(1, 64, 0), new BlockPos(2, 64, 0)};

    public static void main(String[] args) throws Exception {
        Host host = new Host(Files.createTempDirectory("rbd-world"));
        host.overworld.setBlock(BLOCKS[0], Blocks.STONE.defaultBlockState(), 3);
        ServerPlayer player = host.join(0.5, 65, 0.5);
        print("at the checkpoint", host, player);

        Host.setBlock(host.overworld, BLOCKS[0], Blocks.AIR.defaultBlockState());
        Host.setBlock(host.overworld, BLOCKS[1], Blocks.STONE.defaultBlockState());
        Host.setBlock(host.overworld, BLOCKS[2], Blocks.CHEST.defaultBlockState());
        player.setPos(40, 120, -7);
        player.setHealth(6);
        print("during the loop", host, player);

        player.hurt(player.damageSources().fall(), 100);
        print("fallen", host, player);
        // Twenty ticks is the same wait the tests use in die() before they check the rewound
        // world.
        host.tick(20);
        print("after the rewind", host, player);
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(host.server));
    }

    static void print(String moment, Host host, ServerPlayer player) {
        // %-17s pads the label to 17 characters, the length of "at the checkpoint", so the shorter
        // labels line up with it.
        System.out.printf("%-17s blocks:", moment);
        for (BlockPos pos : BLOCKS) System.out.print(" " + host.overworld.getBlockState(pos).getBlock());
        System.out.printf("  player at (%.1f, %.1f, %.1f) in %s, health %.0f, screen %s%n",
                player.getX(), player.getY(), player.getZ(), player.level().dimension().location(), player.getHealth(),
                host.client.screen == null ? "none" : host.client.screen.getClass().getSimpleName());
    }
}
