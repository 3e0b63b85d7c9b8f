// Stand-in for Minecraft's Blocks and block registry: the blocks that the mod and the example use,
// with their hardness and tags.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    private static final Map<String, Block> BY_ID = new HashMap<>();

    public static final Block AIR = register("minecraft:air", new Block(Properties.of().noLootTable()));
    public static final Block STONE = register("minecraft:stone", new Block(Properties.of().strength(1.5F)));
    public static final Block OAK_LOG = log("oak_log");
    public static final Block SPRUCE_LOG = log("spruce_log");
    public static final Block BIRCH_LOG = log("birch_log");
    public static final Block JUNGLE_LOG = log("jungle_log");
    public static final Block ACACIA_LOG = log("acacia_log");
    public static final Block DARK_OAK_LOG = log("dark_oak_log");
    public static final Block MANGROVE_LOG = log("mangrove_log");
    public static final Block CHERRY_LOG = log("cherry_log");
    public static final Block CRIMSON_STEM = log("crimson_stem");
    /**
     * Leaves drop nothing in this stub, unlike Minecraft, whose leaves have a loot table that can
     * give saplings and sticks.
     */
    public static final Block OAK_LEAVES = register("minecraft:oak_leaves", new Block(Properties.of().strength(0.2F).noLootTable()), BlockTags.LEAVES);
    public static final Block MANGROVE_ROOTS = register("minecraft:mangrove_roots", new Block(Properties.of().strength(0.7F)), BlockTags.MINEABLE_WITH_AXE);
    public static final Block NETHER_WART_BLOCK = register("minecraft:nether_wart_block", new Block(Properties.of().strength(1.0F)));
    public static final Block WARPED_WART_BLOCK = register("minecraft:warped_wart_block", new Block(Properties.of().strength(1.0F)));
    public static final Block SHROOMLIGHT = register("minecraft:shroomlight", new Block(Properties.of().strength(1.0F)));

    private Blocks() {}

    private static Block log(String name) {
        return register("minecraft:" + name, new RotatedPillarBlock(Properties.of().strength(2.0F)), BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE);
    }

    @SafeVarargs
    public static Block register(String id, Block block, TagKey<Block>... tags) {
        if (BY_ID.putIfAbsent(id, block) != null) throw new IllegalStateException("Duplicate block " + id);
        block.id = id;
        // Tags are bound here in code; in Minecraft, block tags come from data pack files loaded
        // with the world.
        for (TagKey<Block> tag : tags) tag.bind(block);
        return block;
    }

    /** The block with this id; the namespace may be left out for minecraft's. */
    public static Block byId(String id) {
        Block block = BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
        if (block == null) throw new IllegalArgumentException("Unknown block " + id);
        return block;
    }
}
