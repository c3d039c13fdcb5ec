package com.example.examplemod.client;

import com.example.examplemod.ReturnByDeath;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/**
 * The Return by Death chorus that closes a flashback.
 */
public final class FlashbackClient {
    /**
     * Static use only.
     */
    private FlashbackClient() {}

    /** Plays the chorus as a UI sound. */
    public static void playRbdSound() {
        // A UI sound has no position, so it sounds the same wherever the player stands. 1.0F is
        // the pitch.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(ReturnByDeath.RETURN_BY_DEATH.get(), 1.0F));
    }
}
