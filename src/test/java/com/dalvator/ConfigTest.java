/*
 * Tests the config through its file, through the screen the host opens, and through the config
 * command. Loading repairs wrong and missing values. The screen lists each entry with its default
 * and bounds. A save changes both what the mod reads and the file, and a refused save changes
 * neither.
 */
package com.dalvator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvator.config.ChopConfig;
import com.dalvator.config.FellingStyle;
import com.dalvator.config.SneakBehavior;
import com.dalvator.example.DalvaTorExample;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class ConfigTest extends Host {
    @Test
    void aFileWithWrongAndMissingValuesLoadsCorrected() throws Exception {
        // A number out of range is clamped to its nearest bound: 500 becomes 100 and -3.0 becomes
        // 0.0. An unknown enum name and a missing value take their defaults. The repaired file
        // also gains the missing compatibility section.
        Files.writeString(CONFIG.resolve("edited.toml"),
                "[gameplay]\nmaxChopsLimit = 500\nsneakBehavior = \"SIDEWAYS\"\n[audio_visual]\ncrunchVolume = -3.0\n");
        try {
            HOST.container.registerConfig(ModConfig.Type.COMMON, ChopConfig.SPEC, "edited.toml");
            assertEquals(100, ChopConfig.MAX_CHOPS_LIMIT.get());
            assertEquals(0.0, ChopConfig.CRUNCH_VOLUME.get());
            assertEquals(SneakBehavior.SNEAK_BYPASS, ChopConfig.SNEAK_BEHAVIOR.get());
            assertEquals(64, ChopConfig.MAX_FELLING_TREE_SIZE.get());
            String toml = Files.readString(CONFIG.resolve("edited.toml"));
            assertTrue(toml.contains("maxChopsLimit = 100") && toml.contains("crunchVolume = 0.0")
                    && toml.contains("sneakBehavior = \"SNEAK_BYPASS\"") && toml.contains("[compatibility]"), toml);
        } finally {
            // Going back to dalvator.toml in finally keeps every later test on the usual file,
            // even if an assertion fails.
            HOST.container.registerConfig(ModConfig.Type.COMMON, ChopConfig.SPEC, "dalvator.toml");
        }
    }

    @Test
    void theScreenHoldsEightEntriesInThreeCategoriesWithTheirDefaults() {
        ClothConfigScreen screen = HOST.openConfig();
        assertEquals(List.of("Gameplay", "Compatibility", "Audio & Visual"),
                screen.getCategories().stream().map(c -> c.getCategoryKey().getString()).toList());
        String entries = screen.getCategories().stream().flatMap(c -> c.getEntries().stream())
                .map(e -> DalvaTorExample.key(e) + "=" + e.getDefaultValue() + " " + e.getMin() + ".." + e.getMax())
                .collect(Collectors.joining(", "));
        // Booleans and enums show null bounds; only the three numeric entries have a range.
        assertEquals("enable_chop=true null..null, sneak_behavior=Sneak to Bypass null..null, max_chops_limit=25 1..100, "
                + "max_felling_tree_size=64 1..256, break_mangrove_roots=false null..null, detect_nether_fungi=false null..null, "
                + "crunch_volume=1.0 0.0..2.0, felling_style=INSTANT null..null", entries);
        assertEquals("Enable or disable the tree felling mechanics globally", entry(screen, "enable_chop").getTooltip()[0].getString());
    }

    @Test
    void savingChangesWhatTheModReadsAndTheFile() throws Exception {
        String out = run("config felling_style FALL");
        // The listing after the save comes from a reopened screen, so it shows the stored value.
        assertTrue(out.contains("felling_style = FALL"), out);
        assertEquals(FellingStyle.FALL, ChopConfig.FELLING_STYLE.get());
        assertTrue(Files.readString(CONFIG.resolve("dalvator.toml")).contains("fellingStyle = \"FALL\""));
    }

    @Test
    void anOutOfBoundsOrUnreadableValueIsRefusedAndChangesNothing() throws Exception {
        String before = Files.readString(CONFIG.resolve("dalvator.toml"));
        // After a refused command, the value the mod reads and the file stay as they were.
        assertTrue(run("config max_chops_limit 500").startsWith("refused: Max Chops Limit must be from 1 to 100"));
        assertTrue(run("config crunch_volume loud").startsWith("refused"));
        ClothConfigScreen screen = HOST.openConfig();
        // One entry is valid and one out of range; saveAll refuses both, so even the valid
        // enable_chop change is not stored.
        entry(screen, "enable_chop").setValue("false");
        entry(screen, "crunch_volume").setValue("-0.5");
        assertFalse(screen.saveAll());
        assertEquals(25, ChopConfig.MAX_CHOPS_LIMIT.get());
        assertTrue(ChopConfig.ENABLE_CHOP.get());
        assertEquals(before, Files.readString(CONFIG.resolve("dalvator.toml")));
    }

    /**
     * orElseThrow fails the test when no entry has the key.
     */
    private static AbstractConfigListEntry<?> entry(ClothConfigScreen screen, String key) {
        return screen.getCategories().stream().flatMap(c -> c.getEntries().stream())
                .filter(e -> DalvaTorExample.key(e).equals(key)).findFirst().orElseThrow();
    }
}
