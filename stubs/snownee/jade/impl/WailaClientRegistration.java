// Stand-in for Jade's registration: it keeps each block component provider with its block class
// and builds the tooltip of a looked-at block from every provider whose class the block is.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.config.IPluginConfig;

public class WailaClientRegistration implements IWailaClientRegistration {
    private final Map<IBlockComponentProvider, Class<? extends Block>> blockProviders = new LinkedHashMap<>();
    private final IPluginConfig config = new IPluginConfig() {};

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        blockProviders.put(provider, blockClass);
    }

    public List<Component> tooltip(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BlockAccessor accessor = new Accessor(level, pos, state);
        List<Component> lines = new ArrayList<>();
        blockProviders.forEach((provider, blockClass) -> {
            // Providers run in registration order and none is skipped; Jade orders them by
            // priority and leaves out providers turned off in its config.
            if (blockClass.isInstance(state.getBlock())) provider.appendTooltip(lines::add, accessor, config);
        });
        return lines;
    }

    private record Accessor(Level getLevel, BlockPos getPosition, BlockState getBlockState) implements BlockAccessor {}
}
