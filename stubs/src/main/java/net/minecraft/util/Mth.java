// Stand-in for Minecraft's Mth.
package net.minecraft.util;

public final class Mth {
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static float clamp(float v, float min, float max) { return Math.min(Math.max(v, min), max); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }

    public static int floor(double v) { return (int) Math.floor(v); }

    /**
     * Exact here; the game's Mth.sin uses a lookup table.
     */
    public static float sin(float v) { return (float) Math.sin(v); }
}
