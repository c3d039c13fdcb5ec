// Stand-in for Minecraft's ResourceLocation: a namespace and a path.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation parse(String s) {
        ResourceLocation loc = tryParse(s);
        if (loc == null) throw new IllegalArgumentException("Invalid resource location: " + s);
        return loc;
    }

    public static ResourceLocation tryParse(String s) {
        int colon = s.indexOf(':');
        // An empty namespace, as in ":x", stays empty here; the game falls back to minecraft.
        String ns = colon < 0 ? "minecraft" : s.substring(0, colon), path = s.substring(colon + 1);
        return ns.matches("[a-z0-9_.-]*") && path.matches("[a-z0-9_./-]+") ? new ResourceLocation(ns, path) : null;
    }

    public String toString() { return getNamespace + ":" + getPath; }
}
