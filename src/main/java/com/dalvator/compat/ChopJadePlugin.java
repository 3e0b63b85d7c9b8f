/*
 * Adds a chop-progress line to Jade's block tooltip on the client. The provider is registered for
 * every Block and returns early unless the looked-at block is a mapped vanilla or chopped log. It
 * then scans the tree through TreeTracker, summing the CHOPS value of every chopped log and
 * comparing it with the required count. The last scan is kept in static fields for two seconds, so
 * repeated tooltip refreshes on the same block reuse one scan.
 */
package com.dalvator.compat;

import com.dalvator.algo.TreeData;
import com.dalvator.algo.TreeTracker;
import com.dalvator.block.ChopBlocks;
import com.dalvator.block.ChoppedLogBlock;
import com.dalvator.config.ChopConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@WailaPlugin
public class ChopJadePlugin implements IWailaPlugin {

    private static final ResourceLocation PROVIDER_ID =
            ResourceLocation.fromNamespaceAndPath("dalvator", "chop_progress");

    /**
     * Single-entry cache shared by every call, so looking at a different log replaces it and
     * forces a new scan.
     */
    private static BlockPos cachedPos = null;
    private static TreeData cachedTree = null;
    private static long cacheTimestamp = 0;
    /**
     * Cache lifetime in milliseconds, compared against System.currentTimeMillis differences.
     */
    private static final long CACHE_TTL_MS = 2000;

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Registering for Block.class makes Jade call this for every block, which is why the log
        // check below comes first.
        registration.registerBlockComponent(new IBlockComponentProvider() {
            @Override
            public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
                Level world = accessor.getLevel();
                BlockPos pos = accessor.getPosition();
                BlockState state = accessor.getBlockState();
                Block block = state.getBlock();

                boolean isVanilla = ChopBlocks.isVanillaLog(block);
                boolean isChopped = ChopBlocks.isChoppedLog(block);

                if (!isVanilla && !isChopped) {
                    return;
                }

                long now = System.currentTimeMillis();
                TreeData tree;
                // The cache is used only for the same position, a non-null tree and an age under
                // 2000 ms. For example, scanning at t=0 and looking again at t=1500 reuses the
                // tree, while looking at t=2100 rescans.
                if (pos.equals(cachedPos) && cachedTree != null && (now - cacheTimestamp) < CACHE_TTL_MS) {
                    tree = cachedTree;
                } else {
                    tree = TreeTracker.scanTree(world, pos);
                    cachedPos = pos;
                    cachedTree = tree;
                    cacheTimestamp = now;
                }

                // Trees the scan rejects get no tooltip line.
                if (!tree.isValidTree()) {
                    return;
                }

                int totalLogs = tree.getLogs().size();
                int maxChops = ChopConfig.MAX_CHOPS_LIMIT.get();
                // With 10 logs and a limit of 25, this requires 11 chops; with 40 logs, the limit
                // caps it at 25.
                int totalChopsRequired = Math.min(maxChops, totalLogs + 1);
                int currentChops = 0;
                // Vanilla logs add nothing; only chopped logs add their stored CHOPS value, read
                // from the live world rather than the cached scan.
                for (BlockPos logPos : tree.getLogs()) {
                    BlockState logState = world.getBlockState(logPos);
                    if (ChopBlocks.isChoppedLog(logState.getBlock())) {
                        currentChops += logState.getValue(ChoppedLogBlock.CHOPS);
                    }
                }

                tooltip.add(Component.translatable("dalvator.jade.progress", currentChops, totalChopsRequired));
            }

            @Override
            public ResourceLocation getUid() {
                return PROVIDER_ID;
            }
        }, Block.class);
    }
}
