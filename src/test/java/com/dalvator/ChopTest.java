/*
 * Tests chopping end to end through the shared host. Each test builds a fresh tree with tree,
 * breaks blocks with hit, and checks block states, drops, tool damage, printed sounds and the
 * floating text display. The HUD text reads chops so far over chops needed. Host resets every
 * setting after each test, so a test may change any setting it needs.
 */
package com.dalvator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvator.algo.TaggedLogChopTracker;
import com.dalvator.config.ChopConfig;
import com.dalvator.config.FellingStyle;
import com.dalvator.config.SneakBehavior;
import com.dalvator.util.FloatingHudManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Display;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ChopTest extends Host {
    @Test
    void theFirstChopSwapsInTheChoppedLogWithTheSameAxis() {
        BlockPos foot = tree("oak_log", 5);
        // The foot log is set to axis x before the first hit, and the chopped block keeps axis=x,
        // so the axis property carries over.
        run("setblock " + foot.getX() + " 0 0 oak_log[axis=x]", "hold iron_axe");
        String out = hit(foot);
        assertEquals("dalvator:chopped_oak_log[chops=1,axis=x]", block(foot));
        assertTrue(out.contains("sound minecraft:block.wood.hit volume 0.80 pitch 1.10"), out);
        assertEquals("1 / 6", hud().getText().getString());
        assertEquals(0x55FF55, hud().getText().getStyle().getColor());
    }

    @Test
    void chopsOnSeveralLogsAddUpAndTheLastFellsTheTreeAtOnce() {
        BlockPos foot = tree("oak_log", 5);
        run("hold iron_axe");
        // Hits land on three different logs, three of them on the foot. So the foot's own state
        // counts 3 chops, while the HUD sums all five hits over the tree.
        for (int y : new int[] {0, 1, 2, 0, 0}) hit(foot.offset(0, y, 0));
        assertEquals("dalvator:chopped_oak_log[chops=3,axis=y]", block(foot));
        assertEquals("5 / 6", hud().getText().getString());
        String out = hit(foot.offset(0, 3, 0));
        // Two columns on either side of the trunk cover the whole 5x5 crown, so leaves must be
        // gone as well as logs.
        assertTrue(HOST.level.blocks().keySet().stream().noneMatch(p -> Math.abs(p.getX() - foot.getX()) <= 2), out);
        assertEquals(5, dropped(foot, Items.OAK_LOG));
        assertEquals(5, HOST.player.getMainHandItem().getDamageValue());
        // The (x4) comes from report grouping four identical sound lines.
        assertTrue(out.contains("sound minecraft:entity.zombie.break_wooden_door volume 0.35 pitch 0.50 (x4)"), out);
        assertNull(hud());
    }

    @Test
    void aTaggedLogKeepsItsBlockAndItsCountIsClearedOnFelling() {
        // Crimson stems stay vanilla blocks; their chop counts are kept by position in
        // TaggedLogChopTracker and must drop back to 0 once the tree falls.
        BlockPos foot = tree("crimson_stem", 3);
        hit(foot);
        hit(foot);
        assertEquals("minecraft:crimson_stem[axis=y]", block(foot));
        assertEquals(2, TaggedLogChopTracker.getChops(foot));
        assertEquals("2 / 4", hud().getText().getString());
        hit(foot.offset(0, 2, 0));
        hit(foot);
        assertEquals("minecraft:air", block(foot));
        assertEquals(0, TaggedLogChopTracker.getChops(foot));
        assertEquals(3, dropped(foot, Items.byId("crimson_stem")));
    }

    @Test
    void aChoppedLogAtTwentyFiveBreaksOnTheNextHit() {
        // With the limit raised, a 30-log tree needs 31 chops. A chopped log already at 25 breaks
        // on its own at the next hit: it drops one log, leaves the log above, and raises the tree
        // total to 26.
        ChopConfig.MAX_CHOPS_LIMIT.set(100);
        BlockPos foot = tree("oak_log", 30);
        run("setblock " + foot.getX() + " 0 0 dalvator:chopped_oak_log[chops=25]", "hold iron_axe");
        hit(foot);
        assertEquals("minecraft:air", block(foot));
        assertEquals("minecraft:oak_log[axis=y]", block(foot.offset(0, 1, 0)));
        assertEquals(1, dropped(foot, Items.OAK_LOG));
        assertEquals(1, HOST.player.getMainHandItem().getDamageValue());
        assertEquals("26 / 31", hud().getText().getString());
    }

    @Test
    void aFallingTreeTurnsTowardThePlayerAndDropsItsLootAtItsFoot() {
        ChopConfig.FELLING_STYLE.set(FellingStyle.FALL);
        ChopConfig.MAX_CHOPS_LIMIT.set(1);
        BlockPos foot = tree("oak_log", 5);
        // The chopped log at y 2 still appears among the displays as a plain oak_log[axis=y],
        // making five such displays.
        run("setblock " + foot.getX() + " 2 0 dalvator:chopped_oak_log", "hold iron_axe");
        hit(foot);
        assertEquals("minecraft:air", block(foot.offset(0, 4, 0)));
        List<Display.BlockDisplay> displays = HOST.level.getAllEntities().stream()
                .filter(e -> e instanceof Display.BlockDisplay).map(e -> (Display.BlockDisplay) e).toList();
        // The 5x5x3 crown holds 75 blocks, and the trunk's top two logs replace two of them, which
        // leaves 73 leaf displays alongside the 5 logs.
        assertEquals(5 + 73, displays.size());
        assertEquals(5, displays.stream().filter(d -> d.getBlockState().toString().equals("minecraft:oak_log[axis=y]")).count());
        Display.BlockDisplay top = displays.stream().filter(d -> d.getY() == 4).findFirst().orElseThrow();
        run("tick 39");
        // The player stands east of the trunk, so after 39 ticks the top log has swung east past
        // foot + 4 and come down below y 1, and nothing has dropped yet.
        assertTrue(top.isAlive() && top.getX() > foot.getX() + 4 && top.getY() < 1, top.getX() + " " + top.getY());
        assertEquals(0, dropped(foot, Items.OAK_LOG));
        // A reload removes the displays, yet the fall still finishes on the next tick, dropping
        // the loot at the foot.
        run("reload");
        assertTrue(HOST.level.getAllEntities().stream().noneMatch(e -> e instanceof Display.BlockDisplay));
        String out = run("tick 1");
        assertFalse(top.isAlive());
        assertTrue(out.contains("dropped 5 minecraft:oak_log at " + foot), out);
        assertEquals(6, HOST.player.getMainHandItem().getDamageValue());

        // A limit of 4 is below the tree's 5 logs, so even in FALL style the tree drops at once,
        // with no displays.
        ChopConfig.MAX_FELLING_TREE_SIZE.set(4);
        BlockPos big = tree("oak_log", 5);
        hit(big);
        assertEquals(5, dropped(big, Items.OAK_LOG));
        assertTrue(HOST.level.getAllEntities().stream().noneMatch(e -> e instanceof Display.BlockDisplay));
    }

    @Test
    void theNormalBreakGoesOnWhereTheModStandsAside() {
        // Goes through each case where the hit block should simply break: creative mode, sneaking
        // under the default bypass, not sneaking under sneak-to-chop, chopping turned off, and
        // stone.
        run("gamemode creative");
        assertBreaksNormally(tree("oak_log", 4));
        run("gamemode survival", "sneak on");
        assertBreaksNormally(tree("oak_log", 4));
        ChopConfig.SNEAK_BEHAVIOR.set(SneakBehavior.SNEAK_TO_CHOP);
        assertChopped(tree("oak_log", 4));
        run("sneak off");
        assertBreaksNormally(tree("oak_log", 4));
        ChopConfig.SNEAK_BEHAVIOR.set(SneakBehavior.ALWAYS_CHOP);
        run("sneak on");
        assertChopped(tree("oak_log", 4));
        ChopConfig.ENABLE_CHOP.set(false);
        assertBreaksNormally(tree("oak_log", 4));
        ChopConfig.ENABLE_CHOP.set(true);
        BlockPos stone = tree("stone", 1);
        assertBreaksNormally(stone);
        BlockPos bare = tree("oak_log", 2);
        // Clears the crown and leaves a two-log trunk with only three leaves beside it, which the
        // mod must not treat as a tree.
        run("fill " + (bare.getX() - 2) + " 0 -2 " + (bare.getX() + 2) + " 2 2 air", "fill " + bare.getX() + " 0 0 "
                + bare.getX() + " 1 0 oak_log", "fill " + (bare.getX() + 1) + " 1 0 " + (bare.getX() + 1) + " 1 2 oak_leaves");
        assertBreaksNormally(bare);
    }

    @Test
    void mangroveRootsAndNetherFungiCountOnlyWithTheirSettings() {
        BlockPos mangrove = tree("mangrove_log", 3);
        // The roots under the trunk add one to the chops needed only once BREAK_MANGROVE_ROOTS is
        // on: 4 becomes 5.
        run("setblock " + mangrove.getX() + " -1 0 mangrove_roots");
        hit(mangrove);
        assertEquals("1 / 4", hud().getText().getString());
        ChopConfig.BREAK_MANGROVE_ROOTS.set(true);
        hit(mangrove.offset(0, 1, 0));
        assertEquals("2 / 5", hud().getText().getString());

        BlockPos fungus = tree("crimson_stem", 3);
        // Nether wart blocks replace the oak leaves around a three-stem trunk, which counts as a
        // tree only once DETECT_NETHER_FUNGI is on.
        run("fill " + (fungus.getX() - 2) + " 1 -2 " + (fungus.getX() + 2) + " 3 2 nether_wart_block",
                "fill " + fungus.getX() + " 0 0 " + fungus.getX() + " 2 0 crimson_stem");
        assertBreaksNormally(fungus);
        ChopConfig.DETECT_NETHER_FUNGI.set(true);
        hit(fungus.offset(0, 1, 0));
        assertEquals("1 / 3", hud().getText().getString());
        assertEquals("minecraft:crimson_stem[axis=y]", block(fungus.offset(0, 1, 0)));
    }

    @Test
    void theHudColourFollowsTheFellingTimeAndGoesAfterOneHundredTicksOrAReload() {
        // The colour depends on the felling time: a bare hand on 5 logs gives yellow, on 7 logs
        // red, and an iron axe on 7 logs green. The direct calls show green below 5, yellow from 5
        // to just under 20, and red from 20.
        hit(tree("oak_log", 5));
        assertEquals(0xFFFF55, hud().getText().getStyle().getColor());
        hit(tree("oak_log", 7));
        assertEquals(0xFF5555, hud().getText().getStyle().getColor());
        run("hold iron_axe");
        hit(tree("oak_log", 7));
        assertEquals(0x55FF55, hud().getText().getStyle().getColor());
        assertEquals(List.of(0x55FF55, 0xFFFF55, 0xFFFF55, 0xFF5555), List.of(FloatingHudManager.getColorForTime(4.99),
                FloatingHudManager.getColorForTime(5.0), FloatingHudManager.getColorForTime(19.99), FloatingHudManager.getColorForTime(20.0)));
        Display.TextDisplay display = hud();
        // The display survives 100 ticks and is gone on the 101st.
        run("tick 100");
        assertTrue(display.isAlive());
        run("tick 1");
        assertFalse(display.isAlive());
        assertNull(hud());
        hit(tree("oak_log", 5));
        run("reload");
        assertNull(hud());
    }

    @Test
    void aCrunchVolumeOfZeroPlaysNoFellSounds() {
        // With the limit at 1, the first hit fells the tree, so the output holds that hit's
        // sounds.
        ChopConfig.CRUNCH_VOLUME.set(0.0);
        ChopConfig.MAX_CHOPS_LIMIT.set(1);
        BlockPos foot = tree("oak_log", 4);
        String out = hit(foot);
        assertEquals(4, dropped(foot, Items.OAK_LOG));
        assertFalse(out.contains("zombie") || out.contains("block.wood.break"), out);
    }

    /**
     * The block above is recorded first and must stay unchanged, so no chop or fall happened and
     * only the hit block is gone.
     */
    private static void assertBreaksNormally(BlockPos pos) {
        String above = block(pos.offset(0, 1, 0));
        hit(pos);
        assertEquals("minecraft:air", block(pos));
        assertEquals(above, block(pos.offset(0, 1, 0)));
    }

    /**
     * Expects an oak trunk with axis=y.
     */
    private static void assertChopped(BlockPos pos) {
        hit(pos);
        assertEquals("dalvator:chopped_oak_log[chops=1,axis=y]", block(pos));
    }
}
