/*
 * Client-side tests on a test host running a server and a client. The first test kills another
 * player and checks that this client only goes black. It then checks that the rewind twenty ticks
 * later clears the screen, the sounds, the particle level and the gun states. The second test
 * checks the fall screen after the player's own fall: the voice is restarted by the rewind, and
 * after a real-time wait the chorus plays and the screen closes.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.BlackScreen;
import com.example.examplemod.client.FallDeathScreen;
import com.vicmatskiv.pointblank.client.GunClientState;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 8 and 9: what the dying player's client shows and plays. */
class ClientTest {
    @TempDir
    Path world;

    /**
     * Returns the paths of the playing sounds' ids, for example "witch_fall_voice".
     */
    List<String> playing(Host host) {
        return host.client.getSoundManager().playing.stream().map(s -> s.getLocation().getPath()).toList();
    }

    @Test
    void deathFadeBlacksOutThenClearsOnRewind() {
        Host host = new Host(world);
        host.join(0, 64, 0);
        ServerPlayer other = host.join(5, 64, 5);
        // Creates a gun state so the test can see the rewind clear it.
        new GunClientState(UUID.randomUUID(), 1);
        // A sound is playing before the death, so the test can check that the rewind stops it.
        host.client.getSoundManager().play(SimpleSoundInstance.forUI(ReturnByDeath.AISHITERU.get(), 1));

        other.hurt(other.damageSources().fall(), 100); // another player's fall: this client only goes black
        assertInstanceOf(BlackScreen.class, host.client.screen);
        // Twenty ticks match the fade, so the rewind has run by the next line.
        host.tick(20);

        assertNull(host.client.screen);
        assertEquals(List.of(), playing(host));
        assertSame(host.client.level, host.client.particleEngine.level);
        assertTrue(GunClientState.statesById.isEmpty() && GunClientState.localSlotStates.isEmpty());
    }

    @Test
    void fallDeathPlaysVoiceThenChorus() throws InterruptedException {
        Host host = new Host(world);
        ServerPlayer player = host.join(0, 64, 0);
        // The player's own fall opens the fall screen rather than the black one.
        player.hurt(player.damageSources().fall(), 100);
        FallDeathScreen screen = assertInstanceOf(FallDeathScreen.class, host.client.screen);
        assertEquals(List.of("witch_fall_voice"), playing(host));

        host.tick(20); // the rewind stops every sound and restarts the voice
        assertEquals(List.of("witch_fall_voice"), playing(host));
        // A render right after the rewind leaves the screen open.
        screen.render(new GuiGraphics(427, 240), 0, 0, 0);
        assertSame(screen, host.client.screen);

        // Waits in real time before the next render; after it the chorus is playing and the screen
        // has closed.
        Thread.sleep(3_600);
        screen.render(new GuiGraphics(427, 240), 0, 0, 0);
        assertEquals(List.of("witch_fall_voice", "return_by_death"), playing(host));
        assertNull(host.client.screen);
    }
}
