// Stand-in for Minecraft's RenderType: an opaque token; nothing is drawn with it.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private RenderType() {}

    /**
     * A new token on every call, unlike the game, which reuses one per texture.
     */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType();
    }
}
