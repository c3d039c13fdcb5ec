// Stand-in for Minecraft's ParticleEngine: only remembers the level it is bound to.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class ParticleEngine {
    public ClientLevel level;

    public void setLevel(ClientLevel level) { this.level = level; }
}
