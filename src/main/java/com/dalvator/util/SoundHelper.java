/*
 * Plays the block sounds for chopping and felling trees; both methods return at once on the
 * client, so the sounds come only from the server.
 */
package com.dalvator.util;

import com.dalvator.config.ChopConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class SoundHelper {
    public static void playFellEffects(Level world, BlockPos pos, BlockState state) {
        if (world.isClientSide()) return;
        float volume = ChopConfig.CRUNCH_VOLUME.get().floatValue();

        // A crunch volume of zero or less silences both fell sounds and the block event; otherwise
        // the two sounds use 35% and 45% of it at a lowered pitch.
        if (volume <= 0.0F) return;

        world.playSound(null, pos, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundSource.BLOCKS, volume * 0.35F, 0.5F);
        world.playSound(null, pos, SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, volume * 0.45F, 0.6F);
        world.levelEvent(2001, pos, Block.getId(state));
    }

    public static void playChopSound(Level world, BlockPos pos) {
        if (world.isClientSide()) return;
        // Fixed volume and pitch, not scaled by the crunch volume setting.
        world.playSound(null, pos, SoundEvents.WOOD_HIT, SoundSource.BLOCKS, 0.8F, 1.1F);
    }
}
