/*
 * Checks that the Jade tooltip on any log of a chopped tree shows the same progress as the
 * floating HUD, and shows nothing on stone or on a lone log without a crown.
 */
package com.dalvator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class JadeTest extends Host {
    @Test
    void theTooltipShowsTheTreesProgressAsTheHudDoes() {
        BlockPos foot = tree("oak_log", 5);
        hit(foot);
        hit(foot.offset(0, 1, 0));
        assertEquals("tooltip: Chops: 2 / 6\n", run("look " + foot.getX() + " 1 0"));
        assertEquals("2 / 6", hud().getText().getString());
        BlockPos stone = tree("stone", 1);
        assertEquals("tooltip: nothing\n", run("look " + stone.getX() + " 0 0"));
        run("setblock " + stone.getX() + " 5 9 oak_log");
        assertEquals("tooltip: nothing\n", run("look " + stone.getX() + " 5 9"));
    }
}
