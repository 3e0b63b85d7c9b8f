/*
 * Shares one host across all test classes. The static block boots the mod once, with a temporary
 * config directory. After each test, reset restores every config default, saves it, and returns
 * the player and the timers to a neutral state. The helpers wrap host commands and build each tree
 * 40 blocks further east, so tests never touch each other's blocks.
 */
package com.dalvator;

import com.dalvator.config.ChopConfig;
import com.dalvator.example.DalvaTorExample;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.AfterEach;

/** Boots the mod once through the example's host; each test builds its trees at a fresh place. */
abstract class Host {
    static final Path CONFIG;
    static final DalvaTorExample HOST;
    /**
     * Grows by 40 for each tree and is never reset. That keeps one tree's crown (2 blocks wide on
     * each side) and player (3 blocks east) well apart from the next tree.
     */
    private static int nextX;

    static {
        try {
            CONFIG = Files.createTempDirectory("dalvator").resolve("config");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HOST = new DalvaTorExample(CONFIG);
    }

    @AfterEach
    void reset() {
        Stream.of(ChopConfig.ENABLE_CHOP, ChopConfig.SNEAK_BEHAVIOR, ChopConfig.MAX_FELLING_TREE_SIZE, ChopConfig.MAX_CHOPS_LIMIT,
                ChopConfig.BREAK_MANGROVE_ROOTS, ChopConfig.DETECT_NETHER_FUNGI, ChopConfig.CRUNCH_VOLUME, ChopConfig.FELLING_STYLE)
                .forEach(Host::restoreDefault);
        // Saved so the file holds the defaults again, which LoadTest and ConfigTest read.
        ChopConfig.SPEC.save();
        // tick 101 outlasts the 100-tick life of the floating text display, so the next test
        // starts without one.
        run("gamemode survival", "sneak off", "hold nothing", "tick 101");
    }

    private static <T> void restoreDefault(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    static String run(String... commands) {
        StringBuilder out = new StringBuilder();
        for (String command : commands) out.append(HOST.run(command));
        return out.toString();
    }

    /** A trunk of the given logs with a 5x5x3 crown of oak leaves round its top, the player 3 blocks east. */
    static BlockPos tree(String log, int logs) {
        // For logs = 5 at x = 40, the leaves fill 38..42, y 3..5, z -2..2. The trunk at x 40, y
        // 0..4 then replaces the leaves at y 3 and 4, and the player stands at 43, 0, 0.5.
        int x = nextX += 40;
        run("fill " + (x - 2) + " " + (logs - 2) + " -2 " + (x + 2) + " " + logs + " 2 oak_leaves",
                "fill " + x + " 0 0 " + x + " " + (logs - 1) + " 0 " + log, "tp " + (x + 3) + " 0 0.5");
        return new BlockPos(x, 0, 0);
    }

    static String hit(BlockPos pos) {
        return run("break " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }

    static String block(BlockPos pos) {
        return HOST.level.getBlockState(pos).toString();
    }

    /** How many of the item lie in the tree's column of the world. */
    static int dropped(BlockPos foot, Item item) {
        // Counts within 20 blocks east or west, half the tree spacing, so items from neighbouring
        // trees are left out; y and z are not checked.
        return HOST.level.getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity i && i.getItem().getItem() == item && Math.abs(e.getX() - foot.getX()) < 20)
                .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
    }

    static Display.TextDisplay hud() {
        // Returns the first text display found, or null; it relies on reset's ticks having removed
        // displays from earlier tests.
        return HOST.level.getAllEntities().stream().filter(e -> e instanceof Display.TextDisplay)
                .map(e -> (Display.TextDisplay) e).findFirst().orElse(null);
    }
}
