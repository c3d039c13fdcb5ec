// Stand-in for Minecraft's chat Component: screens here draw no title, so it carries no text.
package net.minecraft.network.chat;

public record Component() {
    public static Component empty() { return new Component(); }
}
