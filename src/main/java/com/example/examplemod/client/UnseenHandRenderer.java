package com.example.examplemod.client;

import com.example.examplemod.UnseenHandEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the unseen hand, aimed from the entity at its anchor point. Only the
 * targeted player's client draws it.
 */
public class UnseenHandRenderer extends EntityRenderer<UnseenHandEntity> {

    private static final ResourceLocation TEX =
            ResourceLocation.tryParse("returnbydeath:textures/entity/unseen_hand.png");

    private final UnseenHandModel model;

    public UnseenHandRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new UnseenHandModel(ctx.bakeLayer(UnseenHandModel.LAYER));
        // There is no shadow under the entity's own position.
        this.shadowRadius = 0.0f;
    }

    @Override
    public ResourceLocation getTextureLocation(UnseenHandEntity e) {
        return TEX;
    }

    @Override
    public void render(UnseenHandEntity entity, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffer, int packedLight) {
        // Only ever seen by the one it targets.
        if (entity.getTarget() != Minecraft.getInstance().player) {
            // Returning here also skips super.render, so other clients draw nothing at all for
            // this entity.
            return;
        }

        // Aim the model at the anchor: yaw so its -z axis points along the
        // direction, pitch for the up/down part of the vector.
        Vec3 dir = entity.anchor().subtract(entity.getX(), entity.getY(), entity.getZ());
        // A zero-length vector cannot be normalized, so a frame where the anchor coincides with
        // the entity is skipped.
        if (dir.lengthSqr() < 1.0e-6) {
            return;
        }
        dir = dir.normalize();
        // atan2(-x, -z) turns the model's -z axis onto the horizontal direction. For dir (0, 0,
        // -1) the yaw is 0.
        float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, -dir.z));
        float pitch = (float) Math.toDegrees(Math.asin(dir.y));

        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(yaw));
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        // Flip X and Y into the model's orientation.
        pose.scale(-1.0f, -1.0f, 1.0f);

        model.setup(entity, partialTick);
        model.renderToBuffer(pose, buffer.getBuffer(RenderType.entityCutoutNoCull(TEX)),
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, -1);
        pose.popPose();

        super.render(entity, entityYaw, partialTick, pose, buffer, packedLight);
    }
}
