// Stand-in for Minecraft's ModelLayerLocation: names a model layer; usable as a map key.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
}
