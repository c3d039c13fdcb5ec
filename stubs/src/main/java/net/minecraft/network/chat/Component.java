// Stand-in for Minecraft's chat Component: plain text.
package net.minecraft.network.chat;

public record Component(String getString) {
    public static Component empty() { return new Component(""); }
}
