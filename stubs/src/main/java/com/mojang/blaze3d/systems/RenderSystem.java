// Stand-in for Mojang's RenderSystem: render state calls do nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void setShaderColor(float red, float green, float blue, float alpha) {}
}
