// Stand-in for Minecraft's HolderLookup: the registries a save or load may look things up in (none here).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
