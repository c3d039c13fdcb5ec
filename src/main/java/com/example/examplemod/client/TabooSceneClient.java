package com.example.examplemod.client;

import com.example.examplemod.ReturnByDeath;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client half of the taboo scene: the player's movement and camera are locked, fog and a vignette
 * close in, whispered text fills the screen, positional voice bursts play around the player and a
 * heart pulses in the middle of the screen.
 *
 * <p>There are two stages, each with its own length ({@link #TOTAL}). Stage 2 ends in a crush:
 * the screen shakes, fades to black, and a final sound plays at {@link #BLACK_AT}.
 */
@EventBusSubscriber(modid = "returnbydeath", value = Dist.CLIENT)
public final class TabooSceneClient {

    /** Length of the scene in ticks, by stage. */
    public static final int[] TOTAL = {0, 300, 352};
    /**
     * Far beyond every TOTAL, so stage 1 ends before grip() ever rises; quartered to leave
     * headroom for arithmetic around it.
     */
    private static final int NEVER = Integer.MAX_VALUE / 4;

    /** Tick of the crush, by stage. Stage 1 never reaches it. */
    private static final int[] CRUSH = {0, NEVER, 272};

    /** Number of whisper slots and positional bursts, by stage. */
    private static final int[] SLOTS = {0, 96, 96};
    private static final int[] BURSTS = {0, 18, 18};

    /** The tick span the bursts are spread over. */
    private static final int SPREAD_END = 250;

    /** Ticks at which the heart beats. */
    private static final int[] BEAT = {1, 25, 49, 72, 94, 114, 133, 150, 163, 176, 189, 203, 216, 229, 242, 255, 269};

    /** Stage 1: the heartbeat sound stops at this tick. */
    private static final int STAGE1_HEART_STOP = 262;

    /** Stage 2: the final sound plays and the screen is fully black at this tick. */
    private static final int BLACK_AT = 292;
    /**
     * Bursts scheduled before SPREAD_END * ECHO_START = 112.5 ticks are silent; with 18 bursts
     * that silences the first 12 and leaves 6 audible.
     */
    private static final float ECHO_START = 0.45f;

    private static final String[] WHISPERS = {
            "愛してる", "愛してる", "愛してる", "愛してる", "あいしてる", "愛してる愛してる", "だいすき"};

    private static final ResourceLocation HEART = ResourceLocation.tryParse("hud/heart/full");

    /**
     * Also indexes TOTAL, CRUSH, SLOTS and BURSTS, so it must stay 0, 1 or 2.
     */
    private static int stage = 0; // 0 inactive, otherwise 1 or 2
    private static int elapsed = 0;

    // camera lock values, captured at scene start
    private static float lockYaw = 0;
    private static float lockPitch = 0;

    private static SimpleSoundInstance heartbeat = null;
    private static boolean endPlayed = false; // the stage-2 end sound has been started

    // per-whisper slots: screen position, size, tilt, appearance tick
    private static float[] slotX = new float[0];
    private static float[] slotY, slotScale, slotRoll;
    private static int[] slotSpawn = new int[0];
    private static int[] slotText; // index into WHISPERS, re-rolled per run

    // generated positional bursts, played as they come due
    private static int[] burstTick = new int[0];
    private static float[] burstVol, burstPitch, burstDx, burstDy, burstDz;
    private static int nextBurst = 0;

    private TabooSceneClient() {
    }

    public static boolean active() {
        return stage > 0;
    }

    public static void start(int s) {
        // Clamped so any argument maps to a valid stage index.
        stage = Mth.clamp(s, 1, 2);
        elapsed = 0;
        nextBurst = 0;
        Random r = new Random();

        // positional bursts across the spread: gaps tighten toward the end while bursts
        // start closer and play louder
        int nb = BURSTS[stage];
        burstTick = new int[nb];
        burstVol = new float[nb];
        burstPitch = new float[nb];
        burstDx = new float[nb];
        burstDy = new float[nb];
        burstDz = new float[nb];
        for (int b = 0; b < nb; b++) {
            float f = b / (float) nb;
            // With 18 bursts: b=0 falls at tick 0, b=9 at tick 71 and b=17 at tick 225.
            burstTick[b] = (int) (SPREAD_END * Math.pow(f, 1.8)); // front-loaded start times
            // Rises from 0.55 to about 1.64 for the last burst, before the 0.45 scaling at
            // playback.
            burstVol[b] = 0.55f + 1.15f * f;
            burstPitch[b] = 0.78f + r.nextFloat() * 0.34f;
            // From 7 blocks away for the first burst to about 1 block for the last.
            float dist = Mth.lerp(f, 7f, 0.6f);
            double ang = r.nextFloat() * Math.PI * 2;
            burstDx[b] = (float) (Math.cos(ang) * dist);
            burstDz[b] = (float) (Math.sin(ang) * dist);
            // The offset runs from -0.4 to 0.6 before scaling, so bursts land above the player
            // more often than below.
            burstDy[b] = (r.nextFloat() - 0.4f) * dist * 0.5f;
        }

        // whisper slots, apportioned to the bursts by (b + 1)²: early bursts get few,
        // late bursts get many
        int n = SLOTS[stage];
        slotX = new float[n];
        slotY = new float[n];
        slotScale = new float[n];
        slotRoll = new float[n];
        slotSpawn = new int[n];
        slotText = new int[n];
        float totalWeight = 0;
        for (int b = 0; b < nb; b++) totalWeight += (b + 1) * (b + 1);
        int written = 0;
        for (int b = 0; b < nb && written < n; b++) {
            // Every burst but the last gets at least one slot, and the last takes the remainder.
            // With 96 slots the weights sum to 2109, so b=16 gets round(96·289/2109) = 13 and b=17
            // gets 10. If rounding uses up all slots early, written < n stops the loop.
            int take = (b == nb - 1) ? n - written : Math.max(1, Math.round(n * ((b + 1) * (b + 1)) / totalWeight));
            for (int k = 0; k < take && written < n; k++, written++) {
                slotX[written] = r.nextFloat();
                slotY[written] = r.nextFloat();
                // Later bursts draw larger text: scale spans 0.8 to 2.0 for b=0 and up to about
                // 5.2 for b=17.
                slotScale[written] = 0.8f + r.nextFloat() * (1.2f + 3.4f * b / nb);
                slotRoll[written] = (r.nextFloat() - 0.5f) * 40f;
                slotText[written] = r.nextInt(WHISPERS.length);
                // A burst's whispers appear one per tick, starting from the burst's own tick.
                slotSpawn[written] = burstTick[b] + k;
            }
        }
        endPlayed = false;

        Minecraft mc = Minecraft.getInstance();
        if (mc != null) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(ReturnByDeath.WITCH_TABOO_SCENE.get(), 1.0f, 1.0f));
            heartbeat = SimpleSoundInstance.forUI(ReturnByDeath.WITCH_HEARTBEAT.get(), 1.0f, 1.0f);
            mc.getSoundManager().play(heartbeat);
            // Without a player the lock keeps the angles from the previous run.
            if (mc.player != null) {
                lockYaw = mc.player.getYRot();
                lockPitch = mc.player.getXRot();
            }
        }
    }

    public static void stop() {
        Minecraft mc = Minecraft.getInstance();
        if (heartbeat != null && mc != null) mc.getSoundManager().stop(heartbeat);
        heartbeat = null;
        stage = 0;
        // The burst and slot arrays are kept; every handler checks stage first.
        elapsed = 0;
    }

    // ---- tick: scene clock, positional bursts, camera hold ----

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (stage == 0) return;
        Minecraft mc = Minecraft.getInstance();
        // Leaving the world ends the scene instead of leaving it running with no level.
        if (mc.level == null || mc.player == null) {
            stop();
            return;
        }
        // the scene clock stops while the game is paused
        if (mc.isPaused()) return;
        // The scene ends on reaching TOTAL, so the last tick seen is TOTAL-1: 299 in stage 1 and
        // 351 in stage 2. The camera hold below is also skipped while paused.
        if (++elapsed >= TOTAL[stage]) {
            stop();
            return;
        }

        // due bursts: play the voice around the player
        while (nextBurst < burstTick.length && elapsed >= burstTick[nextBurst]) {
            // Every burst due by now is played, so several can fire in one tick; at tick 1 that
            // covers both b=0 and b=1.
            int b = nextBurst++;
            // early bursts are silent; only their whispers show
            if (burstTick[b] < SPREAD_END * ECHO_START) continue;
            float vol = burstVol[b] * 0.45f; // dense overlap — keep each one soft
            mc.level.playLocalSound(mc.player.getX() + burstDx[b],
                    mc.player.getY() + burstDy[b],
                    mc.player.getZ() + burstDz[b],
                    ReturnByDeath.AISHITERU.get(), SoundSource.PLAYERS, vol, burstPitch[b], false);
        }

        // stage 1: the heartbeat stops
        if (stage == 1 && elapsed == STAGE1_HEART_STOP && heartbeat != null) {
            // An exact tick match is enough because elapsed grows by one per unpaused tick, so
            // this runs once.
            mc.getSoundManager().stop(heartbeat);
            heartbeat = null;
        }
        // stage 2: the final sound
        if (stage == 2 && elapsed >= BLACK_AT && !endPlayed) {
            // Tick 292 is sixty ticks before stage 2 ends at 352; endPlayed limits the sound to a
            // single start.
            endPlayed = true;
            mc.getSoundManager().play(SimpleSoundInstance.forUI(ReturnByDeath.WITCH_FALL_CRUSH.get(), 1.0f, 1.0f));
        }

        // hold the camera
        mc.player.setYRot(lockYaw);
        mc.player.setXRot(lockPitch);
        // Setting the previous-tick angles too keeps frame interpolation from easing toward the
        // player's own turning.
        mc.player.yRotO = lockYaw;
        mc.player.xRotO = lockPitch;
        mc.player.setYHeadRot(lockYaw);
    }

    // ---- input: the player is held in place ----

    @SubscribeEvent
    public static void onInput(MovementInputUpdateEvent event) {
        if (stage == 0) return;
        Input in = event.getInput();
        in.leftImpulse = 0;
        in.forwardImpulse = 0;
        in.right = false;
        in.left = false;
        in.down = false;
        in.up = false;
        in.jumping = false;
        in.shiftKeyDown = false;
    }

    // ---- camera lock ----

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        if (stage == 0) return;
        // Pinned every frame as well, between the ticks that reset the player's rotation.
        event.setYaw(lockYaw);
        event.setPitch(lockPitch);
    }

    // ---- overlay ----

    /** Run progress, 0→1. */
    private static float progress(float partial) {
        return (elapsed + partial) / TOTAL[stage];
    }

    /** 0→1 over the 30 ticks before the stage's crush. */
    private static float grip(float partial) {
        // Clamped to 0 until 30 ticks before the crush; in stage 2 it reaches 0.5 at tick 257 and
        // 1 at tick 272.
        return Mth.clamp((elapsed + partial - CRUSH[stage] + 30f) / 30f, 0f, 1f);
    }

    /**
     * Fog strength, 0→1: starts at a quarter and eases in over 70 ticks, then is lifted again by
     * {@link #release()}.
     */
    private static float fogProgress() {
        // 0.25 at tick 0, reaching full strength from about tick 53.
        float in = Mth.clamp(0.25f + elapsed / 70f, 0f, 1f);
        return in * (1f - release());
    }

    /**
     * Stage 1's release: 0→1 over its last 40 ticks, clearing the fog. 0 in stage 2.
     */
    private static float release() {
        if (stage != 1) return 0;
        // With TOTAL[1] = 300, the fog clears over ticks 260 to 300.
        return Mth.clamp((elapsed - (TOTAL[1] - 40f)) / 40f, 0f, 1f);
    }

    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog event) {
        if (stage == 0) return;
        float p = fogProgress();
        // At full strength the far plane is pulled in to 3 blocks.
        event.setFarPlaneDistance(Mth.lerp(p, event.getFarPlaneDistance(), 3f));
        event.setNearPlaneDistance(Mth.lerp(p, event.getNearPlaneDistance(), 0f));
        // The fog event only applies the new plane distances when it is canceled.
        event.setCanceled(true);
    }

    /** Fog color is pulled toward a very dark purple. */
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (stage == 0) return;
        float p = fogProgress();
        event.setRed(Mth.lerp(p, event.getRed(), 0.05f));
        event.setGreen(Mth.lerp(p, event.getGreen(), 0.0f));
        event.setBlue(Mth.lerp(p, event.getBlue(), 0.09f));
    }

    // ---- HUD: vignette, whispers, heart, final fade ----

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (stage == 0) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        GuiGraphics g = event.getGuiGraphics();
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        int w = g.guiWidth(), h = g.guiHeight();
        progress(partial);
        float grip = grip(partial);

        RenderSystem.enableBlend();
        g.pose().pushPose();
        if (grip > 0f) {
            // A random offset of up to ±2 GUI units at full grip, re-rolled every frame.
            float amp = grip * 4f;
            g.pose().translate((Math.random() - 0.5) * amp, (Math.random() - 0.5) * amp, 0);
        }

        vignette(g, w, h, fogProgress());
        whispers(g, mc, w, h, partial);
        heart(g, w / 2f, h / 2f, grip, partial);

        // stage 2: fade to black between the crush and BLACK_AT
        if (stage == 2) {
            // Spans the 20 ticks from 272 to 292; at tick 282 the overlay is half black, with
            // alpha 127.
            float fade = Mth.clamp((elapsed + partial - CRUSH[2]) / (BLACK_AT - CRUSH[2]), 0f, 1f);
            if (fade > 0f) g.fill(0, 0, w, h, (int) (fade * 255) << 24);
        }

        g.pose().popPose();
        RenderSystem.disableBlend();
    }

    /** Black edge darkening whose band and opacity grow with {@code p}. */
    private static void vignette(GuiGraphics g, int w, int h, float p) {
        // At p=1 the alpha is 235 and each band covers half the shorter side, so opposite bands
        // meet; at p=0.25 the alpha is 58 and each band covers 26%.
        int a = (int) (p * 235) << 24;
        int clear = a & 0x00FFFFFF;
        int band = (int) (Math.min(w, h) * (0.18f + 0.32f * p));
        g.fillGradient(0, 0, w, band, a, clear);
        g.fillGradient(0, h - band, w, h, clear, a);
        g.fillGradient(0, 0, band, h, a, clear);
        g.fillGradient(w - band, 0, w, h, clear, a);
    }

    /** Each whisper fades in at its slot once spawned and shifts from purple to near-white as it ages. */
    private static void whispers(GuiGraphics g, Minecraft mc, int w, int h, float partial) {
        for (int i = 0; i < slotSpawn.length; i++) {
            float age = elapsed + partial - slotSpawn[i];
            if (age <= 0) continue;

            // Fades in over 8 ticks and reaches near-white after 80.
            float alpha = Mth.clamp(age / 8f, 0f, 1f);
            float heat = Mth.clamp(age / 80f, 0f, 1f);
            int cr = (int) Mth.lerp(heat, 0x8A, 0xFF);
            int cg = (int) Mth.lerp(heat, 0x2A, 0xE6);
            int cb = (int) Mth.lerp(heat, 0xB4, 0xFF);
            // Alpha is kept at 4 or above, since the font renderer draws text with a lower alpha
            // fully opaque.
            int color = (Math.max(4, (int) (alpha * 255)) << 24) | (cr << 16) | (cg << 8) | cb;
            String text = WHISPERS[slotText[i]];

            g.pose().pushPose();
            g.pose().translate(slotX[i] * w, slotY[i] * h, 0f);
            g.pose().mulPose(Axis.ZP.rotationDegrees(slotRoll[i]));
            g.pose().scale(slotScale[i], slotScale[i], 1f);
            g.drawString(mc.font, text, -mc.font.width(text) / 2, -4, color, true);
            g.pose().popPose();
        }
    }

    // ---- HUD heart: vanilla icon, pulsing in the middle of the screen ----

    /** Pulse amount for tick {@code t}: a decaying double thump after the most recent beat. */
    private static float thump(float t) {
        if (grip(0f) >= 1f) return 0f; // no more beats once the crush is reached
        float age = Float.MAX_VALUE;
        for (int beat : BEAT) {
            // BEAT is ascending, so the loop stops with age measured from the latest beat at or
            // before t.
            if (t < beat) break;
            age = t - beat;
        }
        if (age == Float.MAX_VALUE) return 0f; // before the first beat
        // Peaks at 0.30 + 0.18 = 0.48 on the beat, drawing the heart 48% larger. The second term
        // holds for 3 ticks before decaying, which gives the second thump.
        return (float) (Math.exp(-0.55 * age) * 0.30 + Math.exp(-0.55 * Math.max(0.0, age - 3.0)) * 0.18);
    }

    private static void heart(GuiGraphics g, float cx, float cy, float grip, float partial) {
        // The base scale shrinks from 10 to 6.5 at full grip, while green and blue drop to 0.45 so
        // the heart turns red.
        float scale = (10f - 3.5f * grip) * (1f + thump(elapsed + partial));
        g.pose().pushPose();
        g.pose().translate(cx, cy, 0f);
        g.pose().scale(scale, scale, 1f);
        RenderSystem.setShaderColor(1f, 1f - 0.55f * grip, 1f - 0.55f * grip, 1f);
        g.blitSprite(HEART, -5, -5, 9, 9); // vanilla full-heart sprite
        // Reset so later GUI drawing is not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.pose().popPose();
    }

}
