// Stand-in for FML's ModList: answers from the mod ids the host says are loaded.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** The host's part: which mods are loaded beside this one. */
    public void setLoaded(List<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }
}
