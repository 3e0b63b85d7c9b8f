/*
 * Tests the tree scan directly. Logs join through corner neighbours, leaves are gathered up to
 * three steps from a log, and the log search stops near 256.
 */
package com.dalvator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvator.algo.TreeData;
import com.dalvator.algo.TreeTracker;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class TreeScanTest extends Host {
    @Test
    void logsJoinByCornersAndLeavesReachThreeStepsFromALog() {
        BlockPos foot = tree("oak_log", 3);
        int x = foot.getX();
        // The extra log touches the trunk top (x, 2, 0) only at a corner and still counts, making
        // 4 logs. In the leaf row running west from x-1, x-3 is three steps from the foot log and
        // x-4 is four.
        run("setblock " + (x + 1) + " 3 1 oak_log", "fill " + (x - 4) + " 0 0 " + (x - 1) + " 0 0 oak_leaves");
        TreeData tree = TreeTracker.scanTree(HOST.level, foot);
        assertEquals(4, tree.getLogs().size());
        assertTrue(tree.getLeaves().contains(new BlockPos(x - 3, 0, 0)));
        assertFalse(tree.getLeaves().contains(new BlockPos(x - 4, 0, 0)));
    }

    @Test
    void theLogSearchStopsAtTwoHundredFiftySixLogs() {
        BlockPos foot = tree("oak_log", 300);
        int logs = TreeTracker.scanTree(HOST.level, foot).getLogs().size();
        // Accepts any count from 256 up to 299, so the search may stop a little past 256.
        assertTrue(logs >= 256 && logs < 300, String.valueOf(logs));
    }
}
