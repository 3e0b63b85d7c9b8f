/*
 * Turns a felled tree into a short falling animation. startAnimation picks a snapped fall
 * direction and the lowest log as hinge, and a FallingTreeAnimation replaces each log and leaf
 * block with an unsaved block display entity. Each call to the static tick advances every active
 * animation by one step, and ANIMATION_DURATION calls swing the displays through 90 degrees around
 * the hinge. On the last step the animation discards its displays, drops the loot of the logs and
 * leaves at the hinge, plays fell effects and damages the captured axe, and is then dropped from
 * ACTIVE_ANIMATIONS. Position and state lists are parallel, so index i of each state list belongs
 * to index i of its position list.
 */
package com.dalvator.util;

import com.dalvator.DalvaTor;
import com.dalvator.algo.TaggedLogChopTracker;
import com.dalvator.block.ChopBlocks;
import com.dalvator.config.ChopConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Manages falling tree animations.
 */
public class FallingTreeManager {

    /**
     * Length of the fall in calls to tick; if tick runs once per server tick, 40 at the usual 20
     * ticks per second is a two-second fall.
     */
    private static final int ANIMATION_DURATION = 40;
    /**
     * Animations still running. startAnimation appends to it, and tick removes each one in the
     * same call in which it completes, so completeAnimation runs once per animation.
     */
    private static final List<FallingTreeAnimation> ACTIVE_ANIMATIONS = new ArrayList<>();
    /**
     * Resolved once when the class loads; it stays null when no match is found, and
     * invokeSetBlockState then does nothing.
     */
    private static Method setBlockStateMethod;

    static {
        try {
            // We use getDeclaredMethod to access it, bypassing visibility
            setBlockStateMethod = Display.BlockDisplay.class.getDeclaredMethod("setBlockState", BlockState.class);
            setBlockStateMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            // Fall back to any method taking a single BlockState; log if none is found
            for (Method m : Display.BlockDisplay.class.getDeclaredMethods()) {
                if (m.getParameterCount() == 1 && m.getParameterTypes()[0].equals(BlockState.class)) {
                    setBlockStateMethod = m;
                    setBlockStateMethod.setAccessible(true);
                    break;
                }
            }
            if (setBlockStateMethod == null) {
                DalvaTor.LOGGER.error("Could not find setBlockState on BlockDisplay");
            }
        }
    }

    /**
     * Failures during the reflective call are logged and swallowed, so the animation still runs
     * even if a display cannot be given its block.
     */
    private static void invokeSetBlockState(Display.BlockDisplay display, BlockState state) {
        try {
            if (setBlockStateMethod != null) {
                setBlockStateMethod.invoke(display, state);
            }
        } catch (Exception e) {
            DalvaTor.LOGGER.error("Failed to set block state on BlockDisplay", e);
        }
    }

    private FallingTreeManager() {}

    /**
     * Returns false and changes nothing when there are no logs or more than the configured
     * MAX_FELLING_TREE_SIZE; otherwise it removes the blocks, starts the animation and returns
     * true. pivot only sets the fall direction, while the hinge is the lowest log. logStates and
     * leafStates must match their position lists index for index.
     */
    public static boolean startAnimation(ServerLevel world, ServerPlayer player, List<BlockPos> logPositions,
                                         List<BlockState> logStates, List<BlockPos> leafPositions, List<BlockState> leafStates, BlockPos pivot) {

        if (logPositions.size() > ChopConfig.MAX_FELLING_TREE_SIZE.get()) return false;
        if (logPositions.isEmpty()) return false;

        // Horizontal vector from the pivot column's center to the player; because tick moves upper
        // blocks along this direction, the tree falls toward the player's side.
        double dirX = player.getX() - (pivot.getX() + 0.5);
        double dirZ = player.getZ() - (pivot.getZ() + 0.5);

        // When the player stands within 0.1 blocks of the pivot column horizontally, there is no
        // usable direction, so +X is used.
        if (dirX*dirX + dirZ*dirZ < 0.01) {
            dirX = 1;
            dirZ = 0;
        }
        double len = Math.sqrt(dirX*dirX + dirZ*dirZ);
        dirX /= len;
        dirZ /= len;

        double absX = Math.abs(dirX);
        double absZ = Math.abs(dirZ);

        // Snaps to one of eight compass directions: an axis wins when its component is more than
        // twice the other, otherwise the diagonal is used. Example: (0.949, 0.316) becomes (1, 0),
        // while (0.6, 0.8) becomes (1, 1) and is then scaled by 1/√2 below.
        if (absX > absZ * 2.0) {
            dirX = Math.signum(dirX);
            dirZ = 0;
        } else if (absZ > absX * 2.0) {
            dirX = 0;
            dirZ = Math.signum(dirZ);
        } else {
            dirX = Math.signum(dirX);
            dirZ = Math.signum(dirZ);
        }

        // Renormalizing gives diagonal falls the same radius as axis falls; the fallback to +X
        // guards a zero-length vector.
        double newLen = Math.sqrt(dirX*dirX + dirZ*dirZ);
        if (newLen < 0.001) {
            dirX = 1;
            dirZ = 0;
            newLen = 1;
        }
        dirX /= newLen;
        dirZ /= newLen;

        // The lowest log is the rotation pivot
        BlockPos bottom = logPositions.get(0);
        // The lowest Y wins; among equal heights the earliest position in the list is kept.
        for (BlockPos pos : logPositions) {
            if (pos.getY() < bottom.getY()) {
                bottom = pos;
            }
        }

        FallingTreeAnimation animation = new FallingTreeAnimation(world, bottom, dirX, dirZ, logPositions, logStates, leafPositions, leafStates, player);
        animation.start();
        ACTIVE_ANIMATIONS.add(animation);

        return true;
    }

    /**
     * Ticks all active animations and drops the finished ones.
     */
    public static void tick() {
        if (ACTIVE_ANIMATIONS.isEmpty()) return;

        Iterator<FallingTreeAnimation> it = ACTIVE_ANIMATIONS.iterator();
        while (it.hasNext()) {
            FallingTreeAnimation anim = it.next();
            anim.tick();
            if (anim.isComplete()) {
                it.remove();
            }
        }
    }

    /**
     * One tree's fall. The constructor copies the four lists, so later changes by the caller do
     * not affect it, and it captures the main-hand stack that is used for drops and durability
     * when the fall ends.
     */
    private static class FallingTreeAnimation {
        final ServerLevel world;
        final BlockPos pivot;
        final double dirX, dirZ;
        final List<BlockPos> logPositions;
        final List<BlockState> logStates;
        final List<BlockPos> leafPositions;
        final List<BlockState> leafStates;
        final ServerPlayer player;
        final ItemStack axe;

        /**
         * Filled by start in the same order as the position lists; tick and completeAnimation pair
         * display i with position i.
         */
        final List<Display.BlockDisplay> logDisplayEntities;
        final List<Display.BlockDisplay> leafDisplayEntities;
        /**
         * Number of tick calls so far; it reaches ANIMATION_DURATION exactly on the call that
         * completes the animation.
         */
        int tick;

        FallingTreeAnimation(ServerLevel world, BlockPos pivot, double dirX, double dirZ,
                             List<BlockPos> logPositions, List<BlockState> logStates,
                             List<BlockPos> leafPositions, List<BlockState> leafStates,
                             ServerPlayer player) {
            this.world = world;
            this.pivot = pivot;
            this.dirX = dirX;
            this.dirZ = dirZ;
            this.logPositions = new ArrayList<>(logPositions);
            this.logStates = new ArrayList<>(logStates);
            this.leafPositions = new ArrayList<>(leafPositions);
            this.leafStates = new ArrayList<>(leafStates);
            this.player = player;
            this.axe = player.getMainHandItem();
            this.logDisplayEntities = new ArrayList<>();
            this.leafDisplayEntities = new ArrayList<>();
            this.tick = 0;
        }

        /**
         * Must run before the first tick, since tick reads display i for every position i. Each
         * block gets a display at its bottom center and is then removed from the world without
         * drops.
         */
        void start() {
            // Spawn Logs
            for (int i = 0; i < logPositions.size(); i++) {
                BlockPos pos = logPositions.get(i);
                BlockState state = logStates.get(i);

                // Never saved, like the HUD's text display, so a fall cut short by a server stop
                // or a chunk unload leaves no display behind.
                Display.BlockDisplay display = new Display.BlockDisplay(EntityType.BLOCK_DISPLAY, world) {
                    @Override
                    public boolean shouldBeSaved() { return false; }
                };
                // Logs are shown through getDisplayState, so a chopped log looks like its vanilla
                // counterpart; leaves are shown with their own state.
                invokeSetBlockState(display, getDisplayState(state));
                
                // Center at (x+0.5, y, z+0.5)
                double x = pos.getX() + 0.5;
                double y = pos.getY();
                double z = pos.getZ() + 0.5;
                
                display.moveTo(x, y, z);
                display.setNoGravity(true);
                world.addFreshEntity(display);
                logDisplayEntities.add(display);

                world.removeBlock(pos, false);
            }

            // Spawn Leaves
            for (int i = 0; i < leafPositions.size(); i++) {
                BlockPos pos = leafPositions.get(i);
                BlockState state = leafStates.get(i);

                Display.BlockDisplay display = new Display.BlockDisplay(EntityType.BLOCK_DISPLAY, world) {
                    @Override
                    public boolean shouldBeSaved() { return false; }
                };
                invokeSetBlockState(display, state);

                double x = pos.getX() + 0.5;
                double y = pos.getY();
                double z = pos.getZ() + 0.5;
                
                display.moveTo(x, y, z);
                display.setNoGravity(true);
                world.addFreshEntity(display);
                leafDisplayEntities.add(display);

                world.removeBlock(pos, false);
            }
        }

        void tick() {
            // Each position is derived from the block's original offset and the total angle, not
            // from the previous frame, so errors never accumulate. With quadratic easing, tick 10
            // gives progress 0.25, eased 0.0625 and an angle of 5.6°; tick 20 gives 22.5°; tick 40
            // gives 90°.
            tick++;
            double progress = (double) tick / ANIMATION_DURATION;
            double easingProgress = progress * progress; // Quadratic ease-in
            double angle = Math.toRadians(90) * easingProgress;

            double cosA = Math.cos(angle);
            double sinA = Math.sin(angle);

            // The hinge is the lowest log's bottom center, the same point at which start placed
            // that log's display.
            double pivotX = pivot.getX() + 0.5;
            double pivotY = pivot.getY();
            double pivotZ = pivot.getZ() + 0.5;

            // Rotate logs
            for (int i = 0; i < logPositions.size(); i++) {
                BlockPos pos = logPositions.get(i);
                Display.BlockDisplay display = logDisplayEntities.get(i);
                
                // Displays removed by something else are skipped, not respawned.
                if (!display.isAlive()) continue;

                double x = pos.getX() + 0.5;
                double y = pos.getY();
                double z = pos.getZ() + 0.5;

                double rx = x - pivotX;
                double ry = y - pivotY;
                double rz = z - pivotZ;

                // Split the horizontal offset into parts along and across the fall direction
                double forward = rx * dirX + rz * dirZ;
                double right = rx * -dirZ + rz * dirX;

                // Rotate in the vertical plane that contains the fall direction
                double newY = ry * cosA - forward * sinA;
                double newForward = ry * sinA + forward * cosA;

                // Example: a log 3 blocks above the hinge with forward 0 goes to height 3·cosA and
                // 3·sinA along the fall direction, so at 90° it lies flat 3 blocks out. right is
                // unchanged, so the tree falls in one vertical plane. Displays are only moved, not
                // rotated.
                double newX = pivotX + newForward * dirX + right * -dirZ;
                double newZ = pivotZ + newForward * dirZ + right * dirX;

                display.moveTo(newX, pivotY + newY, newZ);
            }

            // Rotate leaves
            for (int i = 0; i < leafPositions.size(); i++) {
                BlockPos pos = leafPositions.get(i);
                Display.BlockDisplay display = leafDisplayEntities.get(i);
                if (!display.isAlive()) continue;

                double x = pos.getX() + 0.5;
                double y = pos.getY();
                double z = pos.getZ() + 0.5;

                // Same rotation logic as the logs
                double rx = x - pivotX;
                double ry = y - pivotY;
                double rz = z - pivotZ;

                double forward = rx * dirX + rz * dirZ;
                double right = rx * -dirZ + rz * dirX;

                double newY = ry * cosA - forward * sinA;
                double newForward = ry * sinA + forward * cosA;

                double newX = pivotX + newForward * dirX + right * -dirZ;
                double newZ = pivotZ + newForward * dirZ + right * dirX;

                display.moveTo(newX, pivotY + newY, newZ);
            }

            // Completion runs inside the tick that reaches the duration, after the final 90-degree
            // positions are set.
            if (tick >= ANIMATION_DURATION) {
                completeAnimation();
            }
        }

        /**
         * Called once, from tick, when the fall ends. Every drop is spawned at the hinge rather
         * than where each block stood.
         */
        void completeAnimation() {
            // Remove displays
            for (Display.BlockDisplay display : logDisplayEntities) {
                if (display.isAlive()) {
                    display.discard();
                }
            }
            logDisplayEntities.clear();

            for (Display.BlockDisplay display : leafDisplayEntities) {
                if (display.isAlive()) {
                    display.discard();
                }
            }
            leafDisplayEntities.clear();

            // Drop loot
            int logsFelled = 0;
            for (int i = 0; i < logPositions.size(); i++) {
                BlockState state = logStates.get(i);
                
                // Blocks were removed without drops in start(), so drop them here.
                Block.dropResources(state, world, pivot, null, player, axe);

                // Plays the fell sound and effect once per log, all at the hinge, so a large tree
                // stacks many copies on one spot.
                SoundHelper.playFellEffects(world, pivot, state);
                
                // Only the first 20 logs cost durability, at one point each and only while the
                // stack has durability left, so a 30-log tree costs at most 20 points.
                if (logsFelled < 20) {
                    int currentDurability = axe.getMaxDamage() - axe.getDamageValue();
                    if (currentDurability > 0) {
                        axe.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
                    }
                    logsFelled++;
                }
            }

            // Drop leaves
            for(BlockState leafState : leafStates) {
                Block.dropResources(leafState, world, pivot, null, player, axe);
            }

            // Called after all drops, with every log position, including those whose displays were
            // already gone.
            TaggedLogChopTracker.removeAll(logPositions);
        }

        /**
         * This is the same test tick uses to call completeAnimation, so the manager removes the
         * animation in the same call in which it completes.
         */
        boolean isComplete() {
            return tick >= ANIMATION_DURATION;
        }

        // Helper to get vanilla version of chopped blocks for display
        private BlockState getDisplayState(BlockState state) {
            Block block = state.getBlock();
            if (ChopBlocks.isChoppedLog(block)) {
                Block vanillaBlock = ChopBlocks.getVanillaVersion(block);
                if (vanillaBlock != null) {
                    return vanillaBlock.defaultBlockState();
                }
            }
            return state;
        }
    }
}
