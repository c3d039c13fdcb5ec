// Stand-in for Minecraft's MobEffectInstance: an effect, by id, and the ticks it lasts.
package net.minecraft.world.effect;

public record MobEffectInstance(String getEffect, int getDuration) {
}
