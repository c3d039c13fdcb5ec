package com.example.examplemod.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A solid black screen that cannot be closed with Escape and does not pause the game. While it is
 * open, the regular HUD is not drawn.
 */
public class BlackScreen extends Screen {

    /**
     * Safety net: if nothing else closes this screen, it closes itself after this long rather than
     * trapping the player behind a black screen forever.
     */
    private static final long SAFETY_MS = 15_000L;

    /**
     * The safety timeout is counted from construction, not from when the screen is first drawn.
     */
    private final long startMs = System.currentTimeMillis();

    public BlackScreen() {
        super(Component.empty());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0xFF000000);
        // Checked only while the screen renders; minecraft stays null until the screen has been
        // initialised.
        if (System.currentTimeMillis() - startMs > SAFETY_MS && minecraft != null) {
            minecraft.setScreen(null);
        }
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
