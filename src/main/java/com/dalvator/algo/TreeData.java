/*
 * Holds one tree scan's result: the positions of its logs and leaves plus a flag set by the
 * scanner; the lists are kept exactly as passed in, not copied.
 */
package com.dalvator.algo;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;

public class TreeData {
    private final List<BlockPos> logs;
    private final List<BlockPos> leaves;
    private final boolean isValidTree;

    public TreeData(List<BlockPos> logs, List<BlockPos> leaves, boolean isValidTree) {
        this.logs = logs;
        this.leaves = leaves;
        this.isValidTree = isValidTree;
    }

    public static TreeData empty() {
        return new TreeData(Collections.emptyList(), Collections.emptyList(), false);
    }

    public List<BlockPos> getLogs() {
        return logs;
    }

    public List<BlockPos> getLeaves() {
        return leaves;
    }

    public boolean isValidTree() {
        // Validity needs both the scanner's flag and at least one log, so empty() never counts as
        // a tree.
        return isValidTree && !logs.isEmpty();
    }
}
