// Stand-in for Minecraft's CubeDeformation: cubes are not modelled, so it holds nothing.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public CubeDeformation(float grow) {}
}
