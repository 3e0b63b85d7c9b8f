/*
 * Checks what loading the mod leaves behind. Each of eight vanilla logs maps to a chopped block
 * and back, the config file holds every default, and the container offers a config screen factory.
 */
package com.dalvator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvator.block.ChopBlocks;
import com.dalvator.block.ChoppedLogBlock;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

class LoadTest extends Host {
    @Test
    void loadingMapsTheLogsWritesTheConfigAndOffersTheScreen() throws Exception {
        for (Block log : List.of(Blocks.OAK_LOG, Blocks.SPRUCE_LOG, Blocks.BIRCH_LOG, Blocks.JUNGLE_LOG, Blocks.ACACIA_LOG,
                Blocks.DARK_OAK_LOG, Blocks.MANGROVE_LOG, Blocks.CHERRY_LOG)) {
            Block chopped = ChopBlocks.getChoppedVersion(log);
            assertInstanceOf(ChoppedLogBlock.class, chopped);
            // For minecraft:oak_log the expected name is dalvator:chopped_oak_log.
            assertEquals(log.toString().replace("minecraft:", "dalvator:chopped_"), chopped.toString());
            assertEquals(log, ChopBlocks.getVanillaVersion(chopped));
        }
        // Host's reset saves the defaults after each test, so these lines should hold even if
        // other tests ran first.
        String toml = Files.readString(CONFIG.resolve("dalvator.toml"));
        for (String line : List.of("enableChop = true", "sneakBehavior = \"SNEAK_BYPASS\"", "maxChopsLimit = 25", "maxFellingTreeSize = 64",
                "breakMangroveRoots = false", "detectNetherFungi = false", "crunchVolume = 1.0", "fellingStyle = \"INSTANT\"")) {
            assertTrue(toml.contains(line), line);
        }
        assertTrue(HOST.container.getCustomExtension(IConfigScreenFactory.class).isPresent());
    }
}
