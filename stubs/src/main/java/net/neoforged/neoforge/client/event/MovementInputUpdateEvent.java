// Stand-in for NeoForge's MovementInputUpdateEvent: lets listeners change the player's movement input.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.Input;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class MovementInputUpdateEvent extends Event {
    private final Input input;

    public MovementInputUpdateEvent(Player player, Input input) {
        this.input = input;
    }

    public Input getInput() { return input; }
}
