// Stand-in for Minecraft's PartPose: what the stand-in ModelPart keeps of a part's offset and rotation (radians).
package net.minecraft.client.model.geom;

public class PartPose {
    public static final PartPose ZERO = offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
    public final float z;
    public final float xRot;
    public final float zRot;

    private PartPose(float z, float xRot, float zRot) {
        this.z = z;
        this.xRot = xRot;
        this.zRot = zRot;
    }

    public static PartPose offset(float x, float y, float z) {
        return offsetAndRotation(x, y, z, 0.0F, 0.0F, 0.0F);
    }

    public static PartPose offsetAndRotation(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new PartPose(z, xRot, zRot);
    }
}
