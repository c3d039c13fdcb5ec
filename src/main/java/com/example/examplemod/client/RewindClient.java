package com.example.examplemod.client;

import net.minecraft.client.Minecraft;

/**
 * Client-side rewind handling: covers the screen with a black screen, and on rewind closes it,
 * stops all sounds, restarts the fall voice line if that screen is open, and rebinds particles.
 */
public final class RewindClient {
    private RewindClient() {}

    /** Cover the screen with a {@link BlackScreen}. */
    public static void blackOut() {
        Minecraft.getInstance().setScreen(new BlackScreen());
    }

    /** Called when a rewind arrives. */
    public static void onRewind() {
        Minecraft mc = Minecraft.getInstance();

        // Only a BlackScreen is closed; any other open screen stays up.
        if (mc.screen instanceof BlackScreen) mc.setScreen(null);

        // stop all sounds from the previous life
        mc.getSoundManager().stop();

        // Must come after the stop() above, or the restarted voice line would be cut off along
        // with everything else.
        if (mc.screen instanceof FallDeathScreen cutscene) {
            cutscene.playVoice();
        }

        // rebind the particle engine to the current level
        if (mc.level != null) {
            mc.particleEngine.setLevel(mc.level);
        }

        PointBlankCompatClient.onRewind();
    }
}
