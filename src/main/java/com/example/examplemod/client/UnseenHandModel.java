package com.example.examplemod.client;

import com.example.examplemod.UnseenHandEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The unseen hand: a chain of arm segments and a palm with five three-jointed
 * fingers that curl with the entity's grip.
 *
 * The visible arm length follows {@link UnseenHandEntity#armLength}; segment
 * thickness narrows linearly from the wrist to the far end.
 */
public class UnseenHandModel extends EntityModel<UnseenHandEntity> {

    /**
     * The renderer bakes this layer, so every child name the constructor reads must exist in the
     * mesh built by createBodyLayer.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(ResourceLocation.tryParse("returnbydeath:unseen_hand"), "main");

    /** Tentacle segments, wrist to tip. One rod section spans SEG_LEN. */
    private static final int SEGMENTS = 20;
    /**
     * Full reach is SEGMENTS * SEG_LEN = 160 px, which setup treats as 10 blocks at 16 px per
     * block.
     */
    private static final float SEG_LEN = 8.0f;
    /** Tentacle diameter (model px) at the wrist and at the tip. */
    private static final float ARM_THICK_NEAR = 9.0f;
    /**
     * The lerp uses t = i / SEGMENTS, so the last segment is 9 - 0.95 * 5.5 = 3.775 px thick and
     * never quite reaches this value.
     */
    private static final float ARM_THICK_FAR = 3.5f;

    /**
     * Index 4 is the thumb in the constructor, in setup and in REST, so REST needs one row per
     * finger in that order.
     */
    private static final int FINGERS = 5;

    /** Palm tilt so the reaching fingers point at the victim, not the horizon. */
    private static final float PALM_PITCH = 1.2217f; // 70 degrees

    /** Maximum curl in degrees at full grip; the rest pose is the open hand. */
    private static final float BEND_FINGER = 30.0f;
    private static final float BEND_THUMB = 22.0f;
    /** Per finger: {mcp, pip, dip} rest degrees; negative x bends toward the -z palm. */
    private static final float[][] REST = {
            {0.0f, -30.0f, -32.5f},
            {0.0f, -5.0f, -52.5f},
            {0.0f, -7.5f, -40.0f},
            {0.0f, -7.5f, -35.0f},
            {-7.5f, -27.5f, -40.0f},  // thumb
    };
    /** Joint lengths {mcp, pip, dip}. */
    private static final float[] JOINT_LEN = {9.0f, 7.0f, 6.0f};
    /** How far each joint after the first reaches back into the previous one (px). */
    private static final float JOINT_OVERLAP = 2.2f;

    private final ModelPart root;
    /**
     * Each entry is the child of the one before, so moving or scaling a segment carries every
     * later segment with it.
     */
    private final ModelPart[] seg = new ModelPart[SEGMENTS];
    private final ModelPart palm;
    /** [finger][joint 0..2] */
    private final ModelPart[][] joint = new ModelPart[FINGERS][3];

    /**
     * Walks the same parent chain that createBodyLayer builds. A renamed or missing child makes
     * getChild fail here.
     */
    public UnseenHandModel(ModelPart part) {
        this.root = part;
        ModelPart parent = part.getChild("arm");
        for (int i = 0; i < SEGMENTS; i++) {
            seg[i] = parent.getChild("seg" + i);
            parent = seg[i];
        }
        palm = part.getChild("palm");
        for (int f = 0; f < FINGERS; f++) {
            String name = f == 4 ? "thumb" : "f" + f;
            ModelPart base = palm.getChild(name);
            joint[f][0] = base.getChild(name + "_a");
            joint[f][1] = joint[f][0].getChild(name + "_b");
            joint[f][2] = joint[f][1].getChild(name + "_c");
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition seg = root.addOrReplaceChild("arm", CubeListBuilder.create(), PartPose.ZERO);
        for (int i = 0; i < SEGMENTS; i++) {
            // t runs from 0 to 19/20 and never reaches 1.
            float t = i / (float) SEGMENTS;
            float w = Mth.lerp(t, ARM_THICK_NEAR, ARM_THICK_FAR);
            // Each segment is a box centered in x/y that extends SEG_LEN along -z.
            seg = seg.addOrReplaceChild("seg" + i, CubeListBuilder.create()
                    .texOffs(0, 0)
                    .addBox(-w / 2, -w / 2, -SEG_LEN, w, w, SEG_LEN),
                    // Each segment hangs off the end of its parent; the first sits at the origin.
                    PartPose.offset(0, 0, i == 0 ? 0 : -SEG_LEN));
        }

        // Palm: a slab, pitched so +z (fingers) leans toward the victim. The
        // open hand IS the rest pose; the claw is driven by entity state.
        PartDefinition palm = root.addOrReplaceChild("palm", CubeListBuilder.create()
                .texOffs(0, 0)
                .addBox(-10, -3, -2, 20, 6, 14, new CubeDeformation(0.0f)),
                PartPose.offsetAndRotation(0, 0, 0, PALM_PITCH, 0, 0));

        //        name      x    y   z   yaw  a    b    c    ra    rb     rc
        finger(palm, "f0",  7.5f, 0, 8,   0f, 4.2f, 3.276f, 2.352f, 0f, -30.0f, -32.5f);
        // The rest angles repeat REST, and setup overwrites xRot from REST on every frame, so both
        // must change together. The b and c widths are 0.78 and 0.56 of a, for example 4.6 gives
        // 3.588 and 2.576.
        finger(palm, "f1",  2.6f, 0, 8,   0f, 4.6f, 3.588f, 2.576f, 0f, -5.0f, -52.5f);
        finger(palm, "f2", -2.6f, 0, 8,   0f, 4.3f, 3.354f, 2.408f, 0f, -7.5f, -40.0f);
        finger(palm, "f3", -7.5f, 0, 8,   0f, 3.4f, 2.652f, 1.904f, 0f, -7.5f, -35.0f);
        // Thumb: offset out and yawed 38deg so it opposes the fan.
        finger(palm, "thumb", 9.5f, 0, 2, 38f, 4.6f, 3.588f, 2.576f, -7.5f, -27.5f, -40.0f);

        // All boxes share texOffs(0, 0), so the 64x64 sheet only has to cover one box's UV layout.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Builds a base that only carries the yaw, then three joints, each nested in the previous one
     * and placed at the end of its length. The pitch of each joint therefore adds to the pitches
     * of the joints before it.
     */
    private static void finger(PartDefinition palm, String name,
                               float x, float y, float z, float yawDeg,
                               float wa, float wb, float wc,
                               float restA, float restB, float restC) {
        float[] w = {wa, wb, wc};
        float[] rest = {restA, restB, restC};
        PartDefinition part = palm.addOrReplaceChild(name, CubeListBuilder.create(),
                PartPose.offsetAndRotation(x, y, z, 0, yawDeg * Mth.DEG_TO_RAD, 0));
        String[] letter = {"_a", "_b", "_c"};
        for (int j = 0; j < 3; j++) {
            // The later joints start JOINT_OVERLAP behind their pivot to hide the seam when bent.
            // For joint b the box runs from z -2.2 to 7, which is 9.2 px.
            float back = j == 0 ? 0 : JOINT_OVERLAP;
            part = part.addOrReplaceChild(name + letter[j], CubeListBuilder.create()
                    .texOffs(0, 0)
                    .addBox(-w[j] / 2, -w[j] / 2, -back, w[j], w[j], JOINT_LEN[j] + back,
                            new CubeDeformation(0.0f)),
                    PartPose.offsetAndRotation(0, 0,
                            j == 0 ? 0 : JOINT_LEN[j - 1],
                            rest[j] * Mth.DEG_TO_RAD, 0, 0));
        }
    }

    @Override
    public void setupAnim(UnseenHandEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    /**
     * setupAnim is empty, so this is the only thing that poses the model. The renderer calls it on
     * every frame before drawing.
     */
    public void setup(UnseenHandEntity entity, float partialTick) {
        float grip = entity.grip(partialTick);

        // Reach in pixels, rounded down to whole segments; the partial segment
        // is squashed in Z.
        float px = (float) entity.armLength(partialTick) * 16.0f;
        // Example: an armLength of 2.3 gives px = 36.8 and 4.6 segments, so full = 4 and frac =
        // 0.6. Segments 0 to 3 are whole, segment 4 is drawn at 0.6 and the rest are hidden. At 10
        // blocks or more, full clamps to 20 and all segments are whole.
        int full = Mth.clamp(Mth.floor(px / SEG_LEN), 0, SEGMENTS);
        float frac = Mth.clamp((px / SEG_LEN) - full, 0.0f, 1.0f);
        for (int i = 0; i < SEGMENTS; i++) {
            // i <= full shows one segment past the whole ones, and that segment carries the
            // fraction.
            seg[i].visible = i <= full;
            // The floor of 0.001 keeps the scale above zero when frac is 0, including for a zero
            // or negative length.
            seg[i].zScale = i == full ? Math.max(0.001f, frac) : 1.0f;
            if (i > 0) {
                // The segment after the partial one sits at the end of its
                // shortened parent, so there is no gap.
                seg[i].z = (i - 1 == full) ? (-SEG_LEN * frac) : -SEG_LEN;
            }
        }

        // Curl the fingers with the grip; outer joints bend further.
        for (int f = 0; f < FINGERS; f++) {
            boolean thumb = f == 4;
            for (int j = 0; j < 3; j++) {
                // The joint factors are 0.55, 1.0 and 1.45. At a grip of 1 a finger adds 16.5, 30
                // and 43.5 degrees, and the thumb adds 12.1, 22 and 31.9.
                float curl = grip * (thumb ? BEND_THUMB : BEND_FINGER) * (0.55f + 0.45f * j);
                // Curl is subtracted because negative x bends toward the palm, the same sign as
                // the rest angles.
                joint[f][j].xRot = REST[f][j] * Mth.DEG_TO_RAD + (-curl) * Mth.DEG_TO_RAD;
            }
        }

        // An idle sway of the palm, damped as the grip closes.
        float t = entity.tickCount + partialTick;
        // The roll amplitude is 0.06 rad with an open hand and 0.018 rad at a grip of 1, because
        // the factor drops to 0.3.
        palm.zRot = Mth.sin(t * 0.12f) * 0.06f * (1.0f - grip * 0.7f);
        // The pitch is rebuilt from PALM_PITCH on every frame, so the sway never accumulates.
        palm.xRot = PALM_PITCH + Mth.sin(t * 0.09f) * 0.04f * (1.0f - grip * 0.7f);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        root.render(poseStack, consumer, light, overlay, color);
    }
}
