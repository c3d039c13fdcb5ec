// Stand-in for Simulated's RopeAttachment: where one end of a rope strand is fixed.
package dev.simulated_team.simulated.content.blocks.rope.strand.server;

import net.minecraft.core.BlockPos;

public record RopeAttachment(BlockPos blockAttachment) {
}
