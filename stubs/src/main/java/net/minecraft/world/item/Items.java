// Stand-in for Minecraft's Items: the few items the tests use.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("minecraft:air");
    public static final Item DIAMOND = new Item("minecraft:diamond");
    public static final Item APPLE = new Item("minecraft:apple");
}
