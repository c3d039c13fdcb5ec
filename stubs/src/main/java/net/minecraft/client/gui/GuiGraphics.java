// Stand-in for Minecraft's GuiGraphics: a screen-sized canvas whose drawing calls do nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public PoseStack pose() { return pose; }

    /**
     * Draws nothing here, unlike Minecraft's, which fills the rectangle; fillGradient and
     * blitSprite below likewise draw nothing.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {}

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return x + font.width(text);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {}
}
