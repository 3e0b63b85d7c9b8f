// Stand-in for Minecraft's BlockTags: the block tags that the mod and the stand-in world read.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LOGS = new TagKey<>("minecraft:logs");
    public static final TagKey<Block> LEAVES = new TagKey<>("minecraft:leaves");
    public static final TagKey<Block> MINEABLE_WITH_AXE = new TagKey<>("minecraft:mineable/axe");

    private BlockTags() {}
}
