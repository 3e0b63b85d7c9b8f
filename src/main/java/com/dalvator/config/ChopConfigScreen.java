/*
 * Builds a Cloth Config screen that mirrors every value in ChopConfig, in the same three
 * categories. Each entry starts from the value's current get(), and its save consumer writes the
 * edited value back with set(). The saving runnable then writes the spec to disk. Defaults and
 * ranges here are literal copies of those in ChopConfig, so a change to one must be made in both.
 */
package com.dalvator.config;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ChopConfigScreen {

    /**
     * The parent screen is the one shown again when this screen closes.
     */
    public static Screen create(Screen parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable("dalvator.config.title"));

        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // Categories
        ConfigCategory gameplayCategory = builder.getOrCreateCategory(Component.translatable("dalvator.config.category.gameplay"));
        // The default given here is what the entry's reset button restores; it matches the true
        // defined in ChopConfig.
        gameplayCategory.addEntry(entryBuilder.startBooleanToggle(Component.translatable("dalvator.config.enable_chop"), ChopConfig.ENABLE_CHOP.get())
                .setDefaultValue(true)
                .setSaveConsumer(val -> ChopConfig.ENABLE_CHOP.set(val))
                .setTooltip(Component.translatable("dalvator.config.enable_chop.tooltip"))
                .build());

        // The selector labels options with toString, so players see SneakBehavior's display names,
        // such as "Sneak to Bypass".
        gameplayCategory.addEntry(entryBuilder.startEnumSelector(Component.translatable("dalvator.config.sneak_behavior"), SneakBehavior.class, ChopConfig.SNEAK_BEHAVIOR.get())
                .setDefaultValue(SneakBehavior.SNEAK_BYPASS)
                .setSaveConsumer(val -> ChopConfig.SNEAK_BEHAVIOR.set(val))
                .setTooltip(Component.translatable("dalvator.config.sneak_behavior.tooltip"))
                .build());

        // The 1 to 100 bounds match defineInRange in ChopConfig, so the screen cannot save a value
        // the spec would reject.
        gameplayCategory.addEntry(entryBuilder.startIntField(Component.translatable("dalvator.config.max_chops_limit"), ChopConfig.MAX_CHOPS_LIMIT.get())
                .setMin(1)
                .setMax(100)
                .setDefaultValue(25)
                .setSaveConsumer(val -> ChopConfig.MAX_CHOPS_LIMIT.set(val))
                .setTooltip(Component.translatable("dalvator.config.max_chops_limit.tooltip"))
                .build());

        // Bounds of 1 to 256 and a default of 64, matching maxFellingTreeSize.
        gameplayCategory.addEntry(entryBuilder.startIntField(Component.translatable("dalvator.config.max_felling_tree_size"), ChopConfig.MAX_FELLING_TREE_SIZE.get())
                .setMin(1)
                .setMax(256)
                .setDefaultValue(64)
                .setSaveConsumer(val -> ChopConfig.MAX_FELLING_TREE_SIZE.set(val))
                .setTooltip(Component.translatable("dalvator.config.max_felling_tree_size.tooltip"))
                .build());

        // A second category holding the two compatibility toggles, both defaulting to false.
        ConfigCategory compatCategory = builder.getOrCreateCategory(Component.translatable("dalvator.config.category.compatibility"));
        compatCategory.addEntry(entryBuilder.startBooleanToggle(Component.translatable("dalvator.config.break_mangrove_roots"), ChopConfig.BREAK_MANGROVE_ROOTS.get())
                .setDefaultValue(false)
                .setSaveConsumer(val -> ChopConfig.BREAK_MANGROVE_ROOTS.set(val))
                .setTooltip(Component.translatable("dalvator.config.break_mangrove_roots.tooltip"))
                .build());
        compatCategory.addEntry(entryBuilder.startBooleanToggle(Component.translatable("dalvator.config.detect_nether_fungi"), ChopConfig.DETECT_NETHER_FUNGI.get())
                .setDefaultValue(false)
                .setSaveConsumer(val -> ChopConfig.DETECT_NETHER_FUNGI.set(val))
                .setTooltip(Component.translatable("dalvator.config.detect_nether_fungi.tooltip"))
                .build());

        ConfigCategory audioVisualCategory = builder.getOrCreateCategory(Component.translatable("dalvator.config.category.audio_visual"));
        // A double field bounded from 0.0 to 2.0, the same range CRUNCH_VOLUME declares.
        audioVisualCategory.addEntry(entryBuilder.startDoubleField(Component.translatable("dalvator.config.crunch_volume"), ChopConfig.CRUNCH_VOLUME.get())
                .setMin(0.0)
                .setMax(2.0)
                .setDefaultValue(1.0)
                .setSaveConsumer(val -> ChopConfig.CRUNCH_VOLUME.set(val))
                .setTooltip(Component.translatable("dalvator.config.crunch_volume.tooltip"))
                .build());

        // INSTANT is the default here and in ChopConfig.
        audioVisualCategory.addEntry(entryBuilder.startEnumSelector(Component.translatable("dalvator.config.felling_style"), FellingStyle.class, ChopConfig.FELLING_STYLE.get())
                .setDefaultValue(FellingStyle.INSTANT)
                .setSaveConsumer(val -> ChopConfig.FELLING_STYLE.set(val))
                .setTooltip(Component.translatable("dalvator.config.felling_style.tooltip"))
                .build());

        // set() changes only the in-memory values; SPEC.save() is what writes them to the config
        // file.
        builder.setSavingRunnable(() -> ChopConfig.SPEC.save());

        return builder.build();
    }
}
