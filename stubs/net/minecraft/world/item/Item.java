// Stand-in for Minecraft's Item: its id, durability, and the speed it breaks the blocks of a tag at.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    private final String id;
    private final int maxDamage;
    private final float speed;
    private final TagKey<Block> mineable;

    public Item(String id, int maxDamage, float speed, TagKey<Block> mineable) {
        this.id = id;
        this.maxDamage = maxDamage;
        this.speed = speed;
        this.mineable = mineable;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public float getDestroySpeed(BlockState state) {
        return mineable != null && state.is(mineable) ? speed : 1.0F;
    }

    @Override
    public String toString() {
        return id;
    }
}
