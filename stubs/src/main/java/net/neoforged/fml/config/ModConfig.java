// Stand-in for FML's ModConfig: only the type the mod registers.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON }
}
