// Stand-in for Minecraft's Screen: gets the client and its size on init; draws nothing.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Minecraft minecraft;
    public int width;
    public int height;

    protected Screen(Component title) {}

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    /**
     * Draws no widgets, unlike Minecraft's, which renders each added renderable.
     */
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}

    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}

    public boolean shouldCloseOnEsc() { return true; }

    public boolean isPauseScreen() { return true; }
}
