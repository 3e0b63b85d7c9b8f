/*
 * Shows each player a floating chop counter next to the block they are working on, and removes it
 * once they stop. updateHud keeps one unsaved text display per player UUID, moving and restyling
 * it while it is alive in the same level and replacing it otherwise, and records the game time of
 * each update. tick discards any HUD not updated for more than 100 ticks, and clearHud removes one
 * at once. calculateTotalFellingTime estimates break time for a set of logs, which getColorForTime
 * turns into the counter's green, yellow or red colour. All display properties are set through
 * reflection, and failures are printed or ignored.
 */
package com.dalvator.util;

import com.dalvator.block.ChopBlocks;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FloatingHudManager {

    /**
     * The two maps share keys; clearHud and tick remove a player's entry from both together.
     */
    private static final Map<UUID, Display.TextDisplay> PLAYER_HUDS = new HashMap<>();
    private static final Map<UUID, Long> LAST_HUD_UPDATE = new HashMap<>();

    /**
     * Reads current block states, so the estimate needs the logs still in the world. Each log's
     * time is its break ticks, ceil(1/delta), divided by 20; for example, delta 0.03 gives
     * ceil(33.3) = 34 ticks, or 1.7 seconds. A log the player cannot break (delta 0 or less)
     * counts as 600 seconds.
     */
    public static double calculateTotalFellingTime(ServerPlayer player, ServerLevel world, List<BlockPos> logs) {
        double totalSeconds = 0;

        for (BlockPos logPos : logs) {
            BlockState logState = world.getBlockState(logPos);

            Block block = logState.getBlock();
            // Chopped logs are timed as their vanilla block's default state rather than their own.
            if (ChopBlocks.isChoppedLog(block)) {
                Block vanillaBlock = ChopBlocks.getVanillaVersion(block);

                if (vanillaBlock != null) {
                    logState = vanillaBlock.defaultBlockState();
                }
            }

            float delta = logState.getDestroyProgress(player, world, logPos);

            if (delta > 0) {
                double breakTimeSeconds = Math.ceil(1.0 / delta) / 20.0;
                totalSeconds += breakTimeSeconds;
            } else {
                totalSeconds += 600.0;
            }
        }

        return totalSeconds;
    }

    /**
     * Under 5 seconds is green, under 20 is yellow, and 20 or more is red; exactly 5.0 is already
     * yellow.
     */
    public static int getColorForTime(double totalSeconds) {
        double fastThreshold = 5.0;
        double slowThreshold = 20.0;

        if (totalSeconds < fastThreshold) return 0x55FF55; // Bright Green
        if (totalSeconds < slowThreshold) return 0xFFFF55; // Bright Yellow
        return 0xFF5555; // Bright Red
    }

    /**
     * totalTimeSeconds only picks the colour; the text is always "currentChops /
     * totalChopsRequired".
     */
    public static void updateHud(ServerLevel world, ServerPlayer player, BlockPos pos, int currentChops, int totalChopsRequired, double totalTimeSeconds) {
        UUID playerUuid = player.getUUID();
        Display.TextDisplay display = PLAYER_HUDS.get(playerUuid);

        double centerX = pos.getX() + 0.5;
        double centerY = pos.getY() + 0.5;
        double centerZ = pos.getZ() + 0.5;

        double dx = player.getX() - centerX;
        double dy = player.getEyeY() - centerY;
        double dz = player.getZ() - centerZ;
        double distance = Math.sqrt(dx*dx + dy*dy + dz*dz);

        double x = centerX;
        double y = centerY + 0.5;
        double z = centerZ;

        // The offset is the unit vector from the block center to the player's eyes, scaled by 0.7
        // horizontally and 0.4 vertically. For eyes level with the center and due east, the label
        // sits at center x + 0.7. Within 0.1 blocks the direction is undefined, so the label
        // floats 0.5 above the center instead.
        if (distance > 0.1) {
            x = centerX + (dx/distance) * 0.7;
            y = centerY + (dy/distance) * 0.4;
            z = centerZ + (dz/distance) * 0.7;
        }
        
        int colorHex = getColorForTime(totalTimeSeconds);
        Component progressText = Component.literal(currentChops + " / " + totalChopsRequired)
                .withStyle(style -> style.withColor(colorHex)
                        .withBold(false));

        // A display is reused only while it is alive and in the same level; otherwise the old
        // entity is discarded, replaced, and its map entry overwritten. Position and style are
        // reapplied on every update, so the colour follows the latest estimate.
        if (display != null && display.isAlive() && display.level() == world) {
            // Update existing
            display.moveTo(x, y, z);
            invokeSetText(display, progressText);
            invokeSetFlags(display, (byte)0x01);
            invokeSetBrightnessOverride(display, new Brightness(15, 15));
            invokeSetGlowColorOverride(display, colorHex);
            invokeSetGlowing(display, true);
        } else {
            // Create new if it doesn't exist, died or is in another world
            if (display != null) {
                display.discard();
            }
            display = new Display.TextDisplay(EntityType.TEXT_DISPLAY, world) {
                // Never saved, so a display left by a server stop or a chunk unload is gone when
                // the level loads again instead of floating there untracked.
                @Override
                public boolean shouldBeSaved() { return false; }
            };
            // Text Properties
            invokeSetText(display, progressText);
            // The billboard constraint is set only at creation; the update branch leaves it as it
            // was.
            invokeSetBillboardConstraints(display, Display.BillboardConstraints.CENTER);

            // Visual Properties to distinguish it
            invokeSetFlags(display, (byte) 0x01);
            invokeSetBrightnessOverride(display, new Brightness(15, 15));
            invokeSetGlowColorOverride(display, colorHex);
            invokeSetGlowing(display, true);

            display.moveTo(x, y, z);
            // Add to world
            world.addFreshEntity(display);

            // Track it per player
            PLAYER_HUDS.put(playerUuid, display);
        }
        
        // Stored in this level's game time, while tick compares it with the overworld's game time.
        LAST_HUD_UPDATE.put(playerUuid, world.getGameTime());
    }
    
    /**
     * The method is looked up on every call. If the named lookup or call fails, the first declared
     * method taking a single Component is used, and failures there are printed, not thrown.
     */
    private static void invokeSetText(Display.TextDisplay display, Component text) {
        try {
            Method m = Display.TextDisplay.class.getDeclaredMethod("setText", Component.class);
            m.setAccessible(true);
            m.invoke(display, text);
        } catch (Exception e) {
            // Fallback: try any method taking a Component
            try {
                for (Method m : Display.TextDisplay.class.getDeclaredMethods()) {
                    if (m.getParameterCount() == 1 && m.getParameterTypes()[0].equals(Component.class)) {
                        m.setAccessible(true);
                        m.invoke(display, text);
                        break;
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
    
    /**
     * Looked up on Display, the superclass, since getDeclaredMethod sees only the methods declared
     * on the class itself.
     */
    private static void invokeSetBillboardConstraints(Display.TextDisplay display, Display.BillboardConstraints constraint) {
        try {
            // Method is declared on Display
            Method m = Display.class.getDeclaredMethod("setBillboardConstraints", Display.BillboardConstraints.class);
            m.setAccessible(true);
            m.invoke(display, constraint);
        } catch (Exception e) {
            try {
                for (Method m : Display.class.getDeclaredMethods()) {
                   if (m.getParameterCount() == 1 && m.getParameterTypes()[0].equals(Display.BillboardConstraints.class)) {
                       m.setAccessible(true);
                       m.invoke(display, constraint);
                       break;
                   }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * This setter and the three below swallow every failure, so a missing method leaves the HUD
     * shown without that property.
     */
    private static void invokeSetGlowColorOverride(Display.TextDisplay display, int color) {
        try {
            Method m = Display.class.getDeclaredMethod("setGlowColorOverride", int.class);
            m.setAccessible(true);
            m.invoke(display, color);
        } catch (Exception e) { /* Ignore */ }
    }

    private static void invokeSetBrightnessOverride(Display.TextDisplay display, Brightness brightness) {
        try {
            Method m = Display.class.getDeclaredMethod("setBrightnessOverride", Brightness.class);
            m.setAccessible(true);
            m.invoke(display, brightness);
        } catch (Exception e) { /* Ignore */ }
    }

    private static void invokeSetGlowing(Display.TextDisplay display, boolean glowing) {
        try {
            // setGlowing is declared on Entity, so it is looked up there.
            Method m = Entity.class.getDeclaredMethod("setGlowing", boolean.class);
            m.setAccessible(true);
            m.invoke(display, glowing);
        } catch (Exception e) { /* Ignore */ }
    }

    private static void invokeSetFlags(Display.TextDisplay display, byte flags) {
        try {
            Method m = Display.TextDisplay.class.getDeclaredMethod("setFlags", byte.class);
            m.setAccessible(true);
            m.invoke(display, flags);
        } catch (Exception e) { /* Ignore */ }
    }

    /**
     * Removes both the display and its timestamp at once, instead of waiting for the timeout in
     * tick.
     */
    public static void clearHud(ServerPlayer player) {
        UUID playerUuid = player.getUUID();
        Display.TextDisplay display = PLAYER_HUDS.remove(playerUuid);
        if (display != null) {
            display.discard();
        }
        LAST_HUD_UPDATE.remove(playerUuid);
    }

    // Call this every tick
    public static void tick(MinecraftServer server) {
        long currentTime = server.overworld().getGameTime();

        // Keys are collected first and removed afterwards, because removing from LAST_HUD_UPDATE
        // while looping over its entrySet would throw ConcurrentModificationException.
        List<UUID> toRemove = new ArrayList<>();

        // A HUD last updated at game time 1000 survives through 1100 and is removed on the first
        // tick at 1101 or later.
        for (var entry : LAST_HUD_UPDATE.entrySet()) {
            if (currentTime - entry.getValue() > 100) { // 5 seconds timeout (persistence)
                toRemove.add(entry.getKey());
            }
        }

        for (UUID uuid : toRemove) {
            Display.TextDisplay display = PLAYER_HUDS.remove(uuid);

            if (display != null) {
                display.discard();
            }
            
            LAST_HUD_UPDATE.remove(uuid);
        }
    }
}
