// Stand-in for Minecraft's DeltaTracker: how far the frame is into the current tick.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
