package com.example.examplemod.client;

import com.example.examplemod.ReturnByDeath;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

/**
 * A black screen that plays her voice line. Once {@link #VOICE_MS} has passed it hands off to
 * {@link FlashbackClient#playRbdSound()} and closes itself.
 *
 * <p>A {@code Screen} rather than an overlay because {@code Gui} skips rendering whenever a screen
 * is open, which keeps the crosshair, hotbar, and chat hidden.
 */
public class FallDeathScreen extends Screen {

    /** How long the voice line owns the screen before the hand-off. */
    private static final long VOICE_MS = 3_600L;

    /** Whether the English voice line is used. */
    private final boolean english;
    /**
     * -1 means the voice has not started yet; init() checks it so a window resize does not replay
     * the line.
     */
    private long startMs = -1;
    /** Set once the hand-off has happened, so it never runs twice. */
    private boolean rbdPlayed = false;

    public FallDeathScreen(boolean english) {
        super(Component.empty());
        this.english = english;
    }

    @Override
    protected void init() {
        if (startMs < 0) playVoice(); // init runs again when the window is resized
    }

    /**
     * (Re)start the voice line and restart the timer the hand-off is measured from.
     */
    public void playVoice() {
        // Because the timer restarts here, a replay from RewindClient delays the hand-off by a
        // full VOICE_MS.
        startMs = System.currentTimeMillis();
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    (english ? ReturnByDeath.WITCH_FALL_VOICE_EN : ReturnByDeath.WITCH_FALL_VOICE).get(), 1.0F));
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0xFF000000);
        long elapsed = System.currentTimeMillis() - startMs;
        // The line has ended: hand off to the chorus and close.
        if (elapsed >= VOICE_MS && !rbdPlayed) {
            // Set before the hand-off so a frame drawn while the screen is still open cannot
            // repeat it.
            rbdPlayed = true;
            FlashbackClient.playRbdSound();
            if (minecraft != null) minecraft.setScreen(null);
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Plain black instead of the default screen background.
        g.fill(0, 0, this.width, this.height, 0xFF000000);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
