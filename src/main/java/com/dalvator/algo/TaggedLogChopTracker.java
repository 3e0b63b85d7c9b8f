package com.dalvator.algo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Tracks chop counts for modded tagged logs.
 * Unlike vanilla logs, we don't swap block state — we just count chops here.
 */
public class TaggedLogChopTracker {

    /**
     * Keyed by position only, so identical coordinates in different dimensions share one count.
     * The map lives in memory only, so counts are lost on restart.
     */
    private static final Map<BlockPos, Integer> TAGGED_CHOPS = new HashMap<>();

    public static int getChops(BlockPos pos) {
        return TAGGED_CHOPS.getOrDefault(pos, 0);
    }

    public static int addChop(BlockPos pos) {
        int current = TAGGED_CHOPS.getOrDefault(pos, 0);
        int newCount = current + 1;
        TAGGED_CHOPS.put(pos, newCount);
        return newCount;
    }

    /**
     * Returns the count that was removed, or 0 if the position was not tracked.
     */
    public static int removeChop(BlockPos pos) {
        Integer removed = TAGGED_CHOPS.remove(pos);
        return removed != null ? removed : 0;
    }

    public static void removeAll(Collection<BlockPos> positions) {
        for (BlockPos pos : positions) {
            TAGGED_CHOPS.remove(pos);
        }
    }

    public static void clear() {
        TAGGED_CHOPS.clear();
    }
}
