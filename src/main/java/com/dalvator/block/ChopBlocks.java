/*
 * Registers eight chopped log blocks under the "dalvator" namespace, each a ChoppedLogBlock that
 * copies a vanilla log's properties, turns off occlusion and drops that vanilla log's item. Two
 * private maps link each vanilla log to its chopped block in both directions, and the lookup
 * methods read only from them. initMaps fills the maps and must run after the deferred register
 * has created the blocks, because each get() resolves a registered entry. Until then isVanillaLog
 * and isChoppedLog return false and both version lookups return null.
 */
package com.dalvator.block;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ChopBlocks {

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("dalvator");

    /**
     * Kept as exact inverses of CHOPPED_TO_VANILLA, because registerMap is the only writer and
     * puts each pair into both maps.
     */
    private static final Map<Block, Block> VANILLA_TO_CHOPPED = new HashMap<>();
    private static final Map<Block, Block> CHOPPED_TO_VANILLA = new HashMap<>();

    /**
     * The supplier runs only when BLOCKS fires its registration, so the ChoppedLogBlock does not
     * exist until then; the item supplier is also deferred until the block drops something.
     */
    public static final DeferredBlock<Block> CHOPPED_OAK_LOG = register("chopped_oak_log", () ->
            new ChoppedLogBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_LOG).noOcclusion(), () -> Items.OAK_LOG), Blocks.OAK_LOG);

    public static final DeferredBlock<Block> CHOPPED_SPRUCE_LOG = register("chopped_spruce_log", () ->
            new ChoppedLogBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_LOG).noOcclusion(), () -> Items.SPRUCE_LOG), Blocks.SPRUCE_LOG);

    public static final DeferredBlock<Block> CHOPPED_BIRCH_LOG = register("chopped_birch_log", () ->
            new ChoppedLogBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.BIRCH_LOG).noOcclusion(), () -> Items.BIRCH_LOG), Blocks.BIRCH_LOG);

    public static final DeferredBlock<Block> CHOPPED_JUNGLE_LOG = register("chopped_jungle_log", () ->
            new ChoppedLogBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.JUNGLE_LOG).noOcclusion(), () -> Items.JUNGLE_LOG), Blocks.JUNGLE_LOG);

    public static final DeferredBlock<Block> CHOPPED_ACACIA_LOG = register("chopped_acacia_log", () ->
            new ChoppedLogBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.ACACIA_LOG).noOcclusion(), () -> Items.ACACIA_LOG), Blocks.ACACIA_LOG);

    public static final DeferredBlock<Block> CHOPPED_DARK_OAK_LOG = register("chopped_dark_oak_log", () ->
            new ChoppedLogBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DARK_OAK_LOG).noOcclusion(), () -> Items.DARK_OAK_LOG), Blocks.DARK_OAK_LOG);

    public static final DeferredBlock<Block> CHOPPED_MANGROVE_LOG = register("chopped_mangrove_log", () ->
            new ChoppedLogBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.MANGROVE_LOG).noOcclusion(), () -> Items.MANGROVE_LOG), Blocks.MANGROVE_LOG);

    public static final DeferredBlock<Block> CHOPPED_CHERRY_LOG = register("chopped_cherry_log", () ->
            new ChoppedLogBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.CHERRY_LOG).noOcclusion(), () -> Items.CHERRY_LOG), Blocks.CHERRY_LOG);

    /**
     * Hands the supplier to the deferred register and returns its handle; the map entries for the
     * block are written later by initMaps.
     */
    private static DeferredBlock<Block> register(String name, Supplier<Block> blockSupplier, Block vanillaEquivalent) {
        return BLOCKS.register(name, blockSupplier);
    }

    /**
     * Calling this twice is harmless, since each put replaces the same key with the same value.
     */
    public static void initMaps() {
        registerMap(Blocks.OAK_LOG, CHOPPED_OAK_LOG.get());
        registerMap(Blocks.SPRUCE_LOG, CHOPPED_SPRUCE_LOG.get());
        registerMap(Blocks.BIRCH_LOG, CHOPPED_BIRCH_LOG.get());
        registerMap(Blocks.JUNGLE_LOG, CHOPPED_JUNGLE_LOG.get());
        registerMap(Blocks.ACACIA_LOG, CHOPPED_ACACIA_LOG.get());
        registerMap(Blocks.DARK_OAK_LOG, CHOPPED_DARK_OAK_LOG.get());
        registerMap(Blocks.MANGROVE_LOG, CHOPPED_MANGROVE_LOG.get());
        registerMap(Blocks.CHERRY_LOG, CHOPPED_CHERRY_LOG.get());
    }

    private static void registerMap(Block vanilla, Block chopped) {
        VANILLA_TO_CHOPPED.put(vanilla, chopped);
        CHOPPED_TO_VANILLA.put(chopped, vanilla);
    }

    /**
     * Tests the logs tag, not the maps, so a block can pass this check and still have no chopped
     * version (getChoppedVersion returns null for it).
     */
    public static boolean isTaggedLog(BlockState state) {
        return state.is(BlockTags.LOGS);
    }

    public static boolean isVanillaLog(Block block) {
        return VANILLA_TO_CHOPPED.containsKey(block);
    }

    public static boolean isChoppedLog(Block block) {
        return CHOPPED_TO_VANILLA.containsKey(block);
    }

    /**
     * Returns null for any block outside the eight mapped logs, so callers must check isVanillaLog
     * first or handle null.
     */
    public static Block getChoppedVersion(Block vanillaBlock) {
        return VANILLA_TO_CHOPPED.get(vanillaBlock);
    }

    public static Block getVanillaVersion(Block choppedBlock) {
        return CHOPPED_TO_VANILLA.get(choppedBlock);
    }
}
