// Stand-in for Minecraft's SoundInstance: which sound plays, where, how loud and at what pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();
}
