/*
 * Finds the tree around a log by breadth-first flood fill over all 26 neighbours, gathering log
 * blocks (including chopped logs, and mangrove roots when enabled) up to about 256 of them. Every
 * block next to any found log that counts as leaves is then taken as a first-ring leaf, and a
 * second breadth-first pass through leaf blocks widens this to three steps from the logs. The tree
 * is judged valid only with at least four leaves. Both leaf tests and the mangrove-root test read
 * config values, so results follow the current settings on each scan.
 */
package com.dalvator.algo;

import com.dalvator.block.ChopBlocks;
import com.dalvator.config.ChopConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class TreeTracker {
    
    /**
     * Scans a tree starting from a log to find all connected logs and leaves.
     */
    public static TreeData scanTree(Level world, BlockPos start) {
        // The start block must itself count as a log; otherwise the empty, invalid result is
        // returned without any search.
        BlockState startState = world.getBlockState(start);
        if (!isLog(startState)) {
            return TreeData.empty();
        }

        Set<BlockPos> logs = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();
        
        logs.add(start);
        queue.add(start);
        
        int maxTreeSize = 256; // Safety limit
        
        // The size limit is checked only before each dequeue, so one last expansion can add up to
        // 26 more logs, ending the set somewhat above 256.
        while (!queue.isEmpty() && logs.size() < maxTreeSize) {
            BlockPos current = queue.poll();
            
            // Check all 26 neighbors
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        
                        BlockPos neighbor = current.offset(dx, dy, dz);
                        // The logs set doubles as the visited set, so each position is queued at
                        // most once and the fill ends on loops of connected logs.
                        if (!logs.contains(neighbor)) {
                            BlockState state = world.getBlockState(neighbor);
                            if (isLog(state)) {
                                logs.add(neighbor);
                                queue.add(neighbor);
                            }
                        }
                    }
                }
            }
        }
        
        // Find leaves touching the logs
        Set<BlockPos> leaves = new HashSet<>();
        // Setup for bounded BFS: leafNodes store the leaf pos and the distance from a log
        Queue<LeafNode> leafQueue = new LinkedList<>();
        
        // Seeding every leaf next to any log at distance 1 lets the later pass measure distance
        // from the nearest log, not from the hit block.
        for (BlockPos logPos : logs) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        
                        BlockPos neighbor = logPos.offset(dx, dy, dz);
                        // Checking leaves as well as logs keeps each leaf in the queue once even
                        // when it touches several logs.
                        if (!logs.contains(neighbor) && !leaves.contains(neighbor)) {
                            BlockState state = world.getBlockState(neighbor);
                            if (isLeaves(state)) {
                                leaves.add(neighbor);
                                leafQueue.add(new LeafNode(neighbor, 1));
                            }
                        }
                    }
                }
            }
        }
        
        int leafSearchRadius = 3; // Only loosely search for connected leaves
        while (!leafQueue.isEmpty()) {
            LeafNode current = leafQueue.poll();
            // Nodes at distance 3 are kept but not expanded. Example: a leaf next to a log (1)
            // adds neighbours at 2, those add at 3, and nothing further is reached.
            if (current.distance >= leafSearchRadius) continue;
            
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        
                        BlockPos neighbor = current.pos.offset(dx, dy, dz);
                        // Leaves are only reached through other leaves, never through air or other
                        // blocks, so separate trees across a gap stay apart.
                        if (!logs.contains(neighbor) && !leaves.contains(neighbor)) {
                            BlockState state = world.getBlockState(neighbor);
                            if (isLeaves(state)) {
                                leaves.add(neighbor);
                                leafQueue.add(new LeafNode(neighbor, current.distance + 1));
                            }
                        }
                    }
                }
            }
        }
        
        // A tree is valid if it has at least a small number of leaves (e.g., > 3 leaf blocks)
        boolean isValidTree = leaves.size() >= 4;
        
        // The sets are copied into new lists whose order follows HashSet iteration, so felling
        // processes logs and leaves in no fixed order.
        return new TreeData(new ArrayList<>(logs), new ArrayList<>(leaves), isValidTree);
    }

    private static boolean isLog(BlockState state) {
        if (state.is(BlockTags.LOGS) || ChopBlocks.isChoppedLog(state.getBlock())) return true;
        if (ChopConfig.BREAK_MANGROVE_ROOTS.get() && state.is(Blocks.MANGROVE_ROOTS)) return true;
        return false;
    }
    
    private static boolean isLeaves(BlockState state) {
        if (state.is(BlockTags.LEAVES)) return true;
        // With fungi detection on, wart blocks and shroomlight stand in for leaves, so huge fungi
        // can pass the four-leaf test.
        if (ChopConfig.DETECT_NETHER_FUNGI.get()) {
            return state.is(Blocks.NETHER_WART_BLOCK) || state.is(Blocks.WARPED_WART_BLOCK) || state.is(Blocks.SHROOMLIGHT);
        }
        return false;
    }
    
    /**
     * Pairs a leaf position with its step count from the nearest log for the bounded leaf search.
     */
    private static class LeafNode {
        final BlockPos pos;
        final int distance;
        
        LeafNode(BlockPos pos, int distance) {
            this.pos = pos;
            this.distance = distance;
        }
    }
}
