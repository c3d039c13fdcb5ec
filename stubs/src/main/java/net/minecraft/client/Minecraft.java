// Stand-in for Minecraft's client: one instance holding the open screen, player, level and sounds.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    // A Player rather than a LocalPlayer, so a server player can act as the client player.
    public Player player;
    public ClientLevel level;
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() { return INSTANCE; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        // Null just closes it; Minecraft's may open the title screen instead.
        if (screen != null) {
            screen.init(this, 427, 240); // gui-scaled size of an 854x480 window
        }
    }

    public SoundManager getSoundManager() { return soundManager; }

    public boolean isPaused() { return screen != null && screen.isPauseScreen(); }
}
