package com.dalvator.block;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;

/**
 * A log block that also records how many chops it has taken.
 */
public class ChoppedLogBlock extends RotatedPillarBlock {

    /**
     * Holds only 0 to 25; setValue outside that range throws.
     */
    public static final IntegerProperty CHOPS = IntegerProperty.create("chops", 0, 25);
    private final Supplier<Item> originalLogDrop;

    public ChoppedLogBlock(BlockBehaviour.Properties properties, Supplier<Item> originalLogDrop) {
        super(properties);
        this.originalLogDrop = originalLogDrop;
        // New blocks start uncut and upright.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(CHOPS, 0)
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be listed here for the default state above to set them.
        builder.add(CHOPS, RotatedPillarBlock.AXIS);
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // Ignores the loot table: always exactly one original log, whatever the tool or chop
        // count.
        return Collections.singletonList(new ItemStack(originalLogDrop.get()));
    }
}
