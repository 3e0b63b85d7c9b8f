/*
 * Builds the NeoForge config spec in a static initializer with three sections: gameplay,
 * compatibility and audio_visual. Other code reads each value through get(), and the config screen
 * writes through set(). SPEC is built only after every value has been defined.
 */
package com.dalvator.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ChopConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLE_CHOP;
    public static final ModConfigSpec.EnumValue<SneakBehavior> SNEAK_BEHAVIOR;
    public static final ModConfigSpec.IntValue MAX_FELLING_TREE_SIZE;
    public static final ModConfigSpec.IntValue MAX_CHOPS_LIMIT;
    public static final ModConfigSpec.BooleanValue BREAK_MANGROVE_ROOTS;
    public static final ModConfigSpec.BooleanValue DETECT_NETHER_FUNGI;
    public static final ModConfigSpec.DoubleValue CRUNCH_VOLUME;
    public static final ModConfigSpec.EnumValue<FellingStyle> FELLING_STYLE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Each push is matched by a pop, so keys are nested by section, for example
        // gameplay.enableChop.
        builder.comment("Gameplay Settings").push("gameplay");
        ENABLE_CHOP = builder
                .comment("Enable or disable the tree felling mechanics globally")
                .define("enableChop", true);

        // Stored by constant name with SNEAK_BYPASS as the default; the constant names, not their
        // display labels, are what appears in the file.
        SNEAK_BEHAVIOR = builder
                .comment("Controls how sneaking affects tree chopping: ALWAYS_CHOP (always chop), SNEAK_BYPASS (sneak to mine vanilla-style), SNEAK_TO_CHOP (only chop while sneaking)")
                .defineEnum("sneakBehavior", SneakBehavior.SNEAK_BYPASS);
        // Accepts 1 to 100, and ChopJadePlugin uses it as the upper cap on the number of chops a
        // tree requires.
        MAX_CHOPS_LIMIT = builder
                .comment("Maximum number of chops a tree block can sustain before breaking (default: 25)")
                .defineInRange("maxChopsLimit", 25, 1, 100);

        // Accepts 1 to 256 logs.
        MAX_FELLING_TREE_SIZE = builder
                .comment("Maximum number of logs for falling tree animation")
                .defineInRange("maxFellingTreeSize", 64, 1, 256);
        builder.pop();

        builder.comment("Compatibility Settings").push("compatibility");
        BREAK_MANGROVE_ROOTS = builder
                .comment("When enabled, mangrove roots are included in the tree scan and destroyed during felling")
                .define("breakMangroveRoots", false);
        DETECT_NETHER_FUNGI = builder
                .comment("When enabled, crimson/warped wart blocks and shroomlight are treated as leaves, allowing nether fungi trees to be felled")
                .define("detectNetherFungi", false);
        builder.pop();

        builder.comment("Audio & Visual Settings").push("audio_visual");
        // A multiplier from 0.0 (silent) to 2.0, with 1.0 as the default.
        CRUNCH_VOLUME = builder
                .comment("Volume level multiplier of felling crash sounds (0.0 to 2.0)")
                .defineInRange("crunchVolume", 1.0, 0.0, 2.0);
        FELLING_STYLE = builder
                .comment("Animation style when a tree is felled: INSTANT (all blocks break at once) or FALL (tree visually falls diagonally)")
                .defineEnum("fellingStyle", FellingStyle.INSTANT);
        builder.pop();

        // Must come last, since the built spec covers only the values defined before this call.
        SPEC = builder.build();
    }

}
