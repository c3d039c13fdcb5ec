// Stand-in for Minecraft's GameEventListener.
package net.minecraft.world.level.gameevent;

public interface GameEventListener {
    interface Provider<T extends GameEventListener> {
    }
}
