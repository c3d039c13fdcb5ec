// Stand-in for FML's ModContainer: configs are not loaded from files here, so registering one keeps its defaults.
package net.neoforged.fml;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
    }
}
