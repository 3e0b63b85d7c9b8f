// Stand-in for Minecraft's BlockBehaviour: a block's properties and its drops.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootParams;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /** A block with a loot table drops its own item; one without drops nothing. */
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The params are ignored and no loot table is read, unlike Minecraft, which rolls the
        // block's loot table; here a block with one always drops one of its own item.
        return properties.hasLootTable ? List.of(new ItemStack(state.getBlock().asItem())) : List.of();
    }

    public static class Properties {
        private float destroyTime;
        private boolean hasLootTable = true;
        private boolean canOcclude = true;

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(Block block) {
            Properties copy = new Properties();
            copy.destroyTime = block.properties().destroyTime;
            copy.hasLootTable = block.properties().hasLootTable;
            copy.canOcclude = block.properties().canOcclude;
            return copy;
        }

        public Properties strength(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties noLootTable() {
            hasLootTable = false;
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        public float destroyTime() {
            return destroyTime;
        }
    }
}
