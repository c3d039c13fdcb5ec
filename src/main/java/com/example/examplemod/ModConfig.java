/*
 * Declares the mod's common config. Four values are defined on one shared builder, and SPEC is
 * built from it last, so every define call must run before the build line in static initialization
 * order. isCompatEnabled reads the disabled list each time it is called.
 */
package com.example.examplemod;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common config of Return by Death.
 */
public class ModConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue REMOVE_ORPHAN_CONTRAPTIONS = BUILDER
            .comment("On a rewind, remove Create contraptions standing over restored blocks.")
            .define("removeOrphanContraptions", true);

    public static final ModConfigSpec.BooleanValue REMOVE_ORPHAN_ROPES = BUILDER
            .comment("On a rewind, remove Simulated rope strands left with no holder in the restored region.")
            .define("removeOrphanRopes", true);

    public static final ModConfigSpec.BooleanValue ENGLISH_VOICE = BUILDER
            .comment("Play the English voice line on a fall death instead of the Japanese one.")
            .define("englishVoice", false);

    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED_COMPAT = BUILDER
            .comment("Storage snapshot providers to skip, by name (e.g. \"Curios\", \"SavedData\").")
            .defineListAllowEmpty("disabledCompat", List.of(), o -> o instanceof String);

    public static final ModConfigSpec SPEC = BUILDER.build();

    /** True unless the provider is listed in disabledCompat. */
    public static boolean isCompatEnabled(String providerName) {
        // The match is exact and case-sensitive, so "curios" does not switch off the "Curios"
        // provider.
        return !DISABLED_COMPAT.get().contains(providerName);
    }
}
