/*
 * Tests for the taboo scene, driven by chat. speak() reports whether the mod cancelled a
 * ServerChatEvent, which marks a taboo phrase. Each test joins one player, advances ticks and
 * frames, and reads the spawned hand, the client's sounds, screen, camera and fog. The last test
 * builds the hand's renderer and model from the mod bus events.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.BlackScreen;
import com.example.examplemod.client.TabooSceneClient;
import com.example.examplemod.client.UnseenHandModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10 and 11: the taboo scene and the Witch's unseen hand. */
class TabooTest {
    @TempDir
    Path world;
    Host host;
    ServerPlayer player;

    @BeforeEach
    void start() {
        host = new Host(world);
        player = host.join(0, 64, 0);
    }

    boolean speak(String text) {
        return NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text)).isCanceled();
    }

    List<String> playing() {
        return host.client.getSoundManager().playing.stream().map(s -> s.getLocation().getPath()).toList();
    }

    UnseenHandEntity hand() {
        for (Entity e : host.overworld.getAllEntities()) if (e instanceof UnseenHandEntity hand) return hand;
        return null;
    }

    @Test
    void firstOffenceHoldsThePlayerUntilTheHandLetsGo() {
        assertFalse(speak("see you tomorrow"));
        player.setYRot(30);
        assertTrue(speak("I can Return By Death"));
        UnseenHandEntity hand = hand();
        assertSame(player, hand.getTarget());
        // The hand appears 3 blocks from the player's eyes, to within 1e-6.
        assertEquals(3, hand.position().distanceTo(player.getEyePosition()), 1e-6);

        Input input = new Input();
        input.forwardImpulse = 1;
        input.jumping = true;
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, input));
        assertEquals(0, input.forwardImpulse);
        assertFalse(input.jumping);
        player.setYRot(90);
        host.tick(112);
        // The yaw was 30 at the offence, and 112 ticks later a turn to 90 has been undone.
        assertEquals(30, player.getYRot());
        player.setYRot(90); // the mouse turns between two ticks
        host.frame();
        // The camera is held too, so a turn made between two ticks never shows in a frame.
        assertEquals(30, host.camera.getYaw());
        assertTrue(host.fog.isCanceled() && host.fog.getFarPlaneDistance() < 192);
        assertFalse(playing().contains("aishiteru")); // the early bursts only whisper

        // The ticks add up: at 112 + 149 = 261 both sounds play, at 262 the heartbeat stops, and
        // at 300 the hand is gone.
        host.tick(149);
        assertTrue(playing().contains("aishiteru"));
        assertTrue(playing().contains("witch_heartbeat"));
        host.tick(1);
        assertFalse(playing().contains("witch_heartbeat")); // stops at 262

        host.tick(38);
        assertTrue(hand.isRemoved());
        assertFalse(TabooSceneClient.active());
        assertTrue(player.isAlive());
    }

    @Test
    void secondOffenceCrushesTheHeartIntoAReturnByDeath() {
        speak("return by death");
        // The first phrase was the first offence, so this second one starts the scene that ends in
        // death.
        assertTrue(speak("死に戻り"));
        player.setPos(20, 64, 20);
        // At 351 ticks the crush sound plays with no screen yet, and tick 352 ends the scene with
        // a BlackScreen instead of a death.
        host.tick(351);
        assertTrue(playing().contains("witch_fall_crush"));
        assertNull(host.client.screen);

        host.tick(1); // the scene ends: the heart is crushed
        assertTrue(player.isAlive());
        assertInstanceOf(BlackScreen.class, host.client.screen);
        assertTrue(playing().contains("witch_fall_crush"));
        host.tick(20);
        // Twenty ticks later the rewind has moved the player from (20, 64, 20) back to the join
        // position, and the screen is gone.
        assertEquals(0, player.getX());
        assertNull(host.client.screen);
    }

    @Test
    void handIsDrawnForItsTargetOnlyAndFollowsReachAndGrip() {
        ServerPlayer other = host.join(5, 64, 5);
        var layerEvent = host.modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();
        layerEvent.layers.forEach((layer, definition) -> layers.put(layer, definition.get()));
        // The renderer comes from the factory registered for UNSEEN_HAND, given the layer
        // definitions baked above.
        @SuppressWarnings("unchecked")
        var renderer = (EntityRenderer<UnseenHandEntity>) host.modBus.post(new EntityRenderersEvent.RegisterRenderers())
                .renderers.get(ReturnByDeath.UNSEEN_HAND.get()).create(new EntityRendererProvider.Context(layers));
        UnseenHandEntity mine = new UnseenHandEntity(host.overworld, player, 1);
        UnseenHandEntity theirs = new UnseenHandEntity(host.overworld, other, 1);
        host.overworld.addFreshEntity(mine);
        host.overworld.addFreshEntity(theirs);
        int[] drawn = {0};
        for (UnseenHandEntity hand : List.of(mine, theirs)) {
            // The buffer source counts each request for a vertex consumer, and only one of the two
            // hands makes one.
            renderer.render(hand, 0, 0, new PoseStack(), type -> { drawn[0]++; return new VertexConsumer() {}; }, 0);
        }
        assertEquals(1, drawn[0]);

        ModelPart root = layers.get(UnseenHandModel.LAYER).bakeRoot();
        UnseenHandModel model = new UnseenHandModel(root);
        // A chest height of 1.8 * 0.7 = 1.26 above y 64, with an offset of 4 along z, puts the
        // hand 4 blocks from the target's chest.
        mine.setPos(0, 64 + 1.8 * 0.7, -4); // 4 blocks from the target's chest
        ModelPart joint = root.getChild("palm").getChild("f1").getChild("f1_a").getChild("f1_b");
        mine.tickCount = 20; // half way: 2 blocks = 32 px = 4 whole segments
        model.setup(mine, 0);
        float open = joint.xRot;
        int visible = 0;
        // Walks seg0, seg1 and onward until the first hidden segment, so visible ends as the
        // number shown.
        for (ModelPart seg = root.getChild("arm").getChild("seg0"); seg.visible; seg = seg.getChild("seg" + ++visible)) {
        }
        assertEquals(5, visible);

        mine.tickCount = 262; // the squeeze: the grip is closed
        model.setup(mine, 0);
        // At tick 262 the finger joint has turned 30 degrees from its open angle at tick 20.
        assertEquals(open - 30 * Mth.DEG_TO_RAD, joint.xRot, 1e-5);
    }
}
