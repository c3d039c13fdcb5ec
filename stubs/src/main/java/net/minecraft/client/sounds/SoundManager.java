// Stand-in for Minecraft's SoundManager: keeps a list of the sounds that are playing.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    // Not in the real class: tests read it to see what plays.
    public final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) { playing.add(sound); }

    public void stop(SoundInstance sound) { playing.remove(sound); }

    public void stop() { playing.clear(); }
}
