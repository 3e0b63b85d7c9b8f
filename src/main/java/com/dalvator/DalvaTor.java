/*
 * Turns breaking a log into a multi-hit chop. A break handler intercepts log breaks by
 * non-creative server players, scans the connected tree with TreeTracker and cancels the vanilla
 * break. It then either records one more chop or fells the whole tree once the tree-wide chop
 * count reaches the required total. Chop progress is kept in the CHOPS property of chopped log
 * blocks and, for tagged logs, in TaggedLogChopTracker; both are summed over the tree on every
 * hit. A per-tick handler drives the HUD and falling-tree managers, while the constructor
 * registers blocks, config and the config screen.
 */
package com.dalvator;

import com.dalvator.algo.TaggedLogChopTracker;
import com.dalvator.algo.TreeData;
import com.dalvator.algo.TreeTracker;
import com.dalvator.block.ChopBlocks;
import com.dalvator.block.ChoppedLogBlock;
import com.dalvator.config.ChopConfig;
import com.dalvator.config.ChopConfigScreen;
import com.dalvator.config.FellingStyle;
import com.dalvator.config.SneakBehavior;
import com.dalvator.util.FallingTreeManager;
import com.dalvator.util.FloatingHudManager;
import com.dalvator.util.SoundHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static handlers are subscribed to the game bus through EventBusSubscriber, while the constructor
 * receives the mod bus and container for registration work.
 */
@Mod(DalvaTor.MOD_ID)
@EventBusSubscriber(modid = DalvaTor.MOD_ID, bus = EventBusSubscriber.Bus.GAME)
public class DalvaTor {

    public static final String MOD_ID = "dalvator";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Reentrancy guard — prevents nested break events from
    // re-entering onBlockBreak while a chop or felling is being processed
    private static final AtomicBoolean FELLING = new AtomicBoolean(false);

    /**
     * Block registration must be attached to the mod bus here so the chopped log blocks exist
     * before ChopBlocks builds its maps in setup.
     */
    public DalvaTor(IEventBus modEventBus, ModContainer modContainer) {
        ChopBlocks.BLOCKS.register(modEventBus);
        modEventBus.addListener(this::setup);

        // Register config and config screen
        modContainer.registerConfig(ModConfig.Type.COMMON, ChopConfig.SPEC, "dalvator.toml");
        modContainer.registerExtensionPoint(IConfigScreenFactory.class,
                (mc, parent) -> ChopConfigScreen.create(parent));
    }

    /**
     * enqueueWork defers initMaps to the main thread after the parallel common-setup phase, so the
     * maps are built in one thread-safe step.
     */
    private void setup(final FMLCommonSetupEvent event) {
        event.enqueueWork(ChopBlocks::initMaps);
        LOGGER.info("DalvaTor common setup complete");
    }

    // ── Core chop/felling logic ───────────────────────────────────────────────

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Guard against re-entrancy while this handler is already running
        if (!FELLING.compareAndSet(false, true)) return;
        // Every early return below still passes through the finally block, which releases the
        // guard.
        try {

        LevelAccessor worldAccessor = event.getLevel();
        // On a client-side level the event is left untouched, so no chop state is ever changed
        // client-side.
        if (!(worldAccessor instanceof ServerLevel world)) {
            return; // Only intercept on server
        }

        Player player = event.getPlayer();
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return; // Only intercept for server players
        }

        // Config gate
        if (!ChopConfig.ENABLE_CHOP.get()) return;

        // Sneak behaviour check
        SneakBehavior behavior = ChopConfig.SNEAK_BEHAVIOR.get();
        // With SNEAK_BYPASS, sneaking breaks the log normally; with SNEAK_TO_CHOP, only sneaking
        // chops; any other setting chops regardless of sneaking.
        if (behavior == SneakBehavior.SNEAK_BYPASS && player.isShiftKeyDown()) return;
        if (behavior == SneakBehavior.SNEAK_TO_CHOP && !player.isShiftKeyDown()) return;

        // Creative mode is free
        if (player.isCreative()) return;

        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        Block block = state.getBlock();

        // Only intercept logs (vanilla, previously-chopped or tagged)
        boolean isVanilla = ChopBlocks.isVanillaLog(block);
        boolean isChopped = ChopBlocks.isChoppedLog(block);
        // The tag check runs only when neither map matched, so at most one of the three flags is
        // true and exactly one chop branch below applies.
        boolean isTagged = !isVanilla && !isChopped && ChopBlocks.isTaggedLog(state);
        
        if (!isVanilla && !isChopped && !isTagged) return; // Not a log — let vanilla break normally

        // Scan the tree to get logs and leaves
        TreeData tree = TreeTracker.scanTree(world, pos);
        // A log with too few leaves around it, such as a player-built log wall, falls back to an
        // ordinary break because the event is not cancelled.
        if (!tree.isValidTree()) {
            // Not a valid tree — let it break normally
            return;
        }

        // Cancelling keeps the hit log in place, so the handler alone decides whether it becomes a
        // chopped block, gets a tracked chop or is destroyed.
        event.setCanceled(true);

        int totalLogs = tree.getLogs().size();
        // Example: a 5-log tree with a limit of 10 needs min(10, 6) = 6 hits, so the tree falls on
        // the hit made when 5 chops are already recorded anywhere on it.
        int totalChopsRequired = Math.min(ChopConfig.MAX_CHOPS_LIMIT.get(), totalLogs + 1);
        
        int currentChops = 0;
        // Progress is summed over the whole tree, so chops spread across different logs of the
        // same tree all count toward felling; plain vanilla logs add nothing.
        for (BlockPos logPos : tree.getLogs()) {
            BlockState logState = world.getBlockState(logPos);
            if (ChopBlocks.isChoppedLog(logState.getBlock())) {
                currentChops += logState.getValue(ChoppedLogBlock.CHOPS);
            } else if (ChopBlocks.isTaggedLog(logState)) {
                currentChops += TaggedLogChopTracker.getChops(logPos);
            }
        }
        
        // Computed before any block changes so the HUD estimate reflects the tree as scanned on
        // this hit.
        double totalTimeSeconds = FloatingHudManager.calculateTotalFellingTime(serverPlayer, world, tree.getLogs());

        // The current hit counts as one chop, so the test uses currentChops + 1.
        if (currentChops + 1 >= totalChopsRequired) {
            // THE TREE FALLS!
            
            // Save states before we destroy them
            List<BlockState> logStates = new ArrayList<>();
            for (BlockPos logPos : tree.getLogs()) {
                logStates.add(world.getBlockState(logPos));
            }
            
            // The animation path is tried first; if startAnimation reports false, control falls
            // through to the instant-destroy path below.
            if (ChopConfig.FELLING_STYLE.get() == FellingStyle.FALL) {
                List<BlockState> leafStates = new ArrayList<>();
                for (BlockPos leafPos : tree.getLeaves()) {
                    leafStates.add(world.getBlockState(leafPos));
                }
                
                // The hit position is passed so the animation can use the broken log as its
                // reference point.
                boolean started = FallingTreeManager.startAnimation(world, serverPlayer, tree.getLogs(), logStates, tree.getLeaves(), leafStates, pos);
                if (started) {
                    // Logs and leaves are handled by the animator, we just clean up
                    if (player.getMainHandItem().getMaxDamage() - player.getMainHandItem().getDamageValue() > 0) {
                        // Durability is only charged while the held item has some left, which also
                        // skips items whose max damage is zero.
                        player.getMainHandItem().hurtAndBreak(1, serverPlayer, EquipmentSlot.MAINHAND);
                    }
                    // Tracked chops for every log are dropped at once so those positions do not
                    // carry stale counts into later trees.
                    TaggedLogChopTracker.removeAll(tree.getLogs());
                    FloatingHudManager.clearHud(serverPlayer);
                    return;
                }
            }
            
            // The hit log is destroyed first, with drops, so the loop below can skip it by
            // position.
            world.destroyBlock(pos, true, player);
            if (player.getMainHandItem().getMaxDamage() - player.getMainHandItem().getDamageValue() > 0) {
                player.getMainHandItem().hurtAndBreak(1, serverPlayer, EquipmentSlot.MAINHAND);
            }
            
            // Example: a 30-log tree costs 1 durability for the hit log plus 20 for the others, 21
            // in total.
            int logsFelled = 0;
            for (BlockPos logPos : tree.getLogs()) {
                // The hit position is already air at this point, so it is skipped to avoid
                // counting it again for effects or durability.
                if (logPos.equals(pos)) continue; // Already broken
                
                BlockState logState = world.getBlockState(logPos);
                // The state is read before destroyBlock so the fell effects get the log's type
                // rather than air.
                world.destroyBlock(logPos, true, player);
                SoundHelper.playFellEffects(world, logPos, logState);
                
                // Durability loss is capped at 20 felled logs
                if (logsFelled < 20) {
                    if (player.getMainHandItem().getMaxDamage() - player.getMainHandItem().getDamageValue() > 0) {
                        player.getMainHandItem().hurtAndBreak(1, serverPlayer, EquipmentSlot.MAINHAND);
                    }
                    logsFelled++;
                }
            }
            
            // Break the tree's leaves
            for (BlockPos leafPos : tree.getLeaves()) {
                // Every leaf found by the scan is destroyed with drops, including leaves reached
                // up to three blocks away through other leaves.
                world.destroyBlock(leafPos, true, player);
            }
            
            TaggedLogChopTracker.removeAll(tree.getLogs());
            FloatingHudManager.clearHud(serverPlayer);
            
        } else {
            // JUST A CHOP!
            int newChops = currentChops + 1;
            
            // A vanilla log always starts its chopped life at CHOPS = 1, since no chop for that
            // exact block can have been stored yet.
            if (isVanilla) {
                // The chopped block's default state must carry both CHOPS and AXIS, since both are
                // set on it below.
                Block choppedBlock = ChopBlocks.getChoppedVersion(block);
                
                // Keep axis from original state
                Direction.Axis axis = state.hasProperty(RotatedPillarBlock.AXIS) ?
                        state.getValue(RotatedPillarBlock.AXIS) : Direction.Axis.Y;
                        
                // Copying the axis keeps sideways logs sideways after the swap; logs without an
                // axis property become vertical.
                BlockState choppedState = choppedBlock.defaultBlockState()
                        .setValue(ChoppedLogBlock.CHOPS, 1)
                        .setValue(RotatedPillarBlock.AXIS, axis);
                        
                // UPDATE_ALL notifies neighbours and clients so the swapped block renders and
                // reacts at once.
                world.setBlock(pos, choppedState, Block.UPDATE_ALL);
                SoundHelper.playChopSound(world, pos);
                FloatingHudManager.updateHud(world, serverPlayer, pos, newChops, totalChopsRequired, totalTimeSeconds);
                
            } else if (isTagged) {
                // Modded logs: just track chops, don't change block state
                TaggedLogChopTracker.addChop(pos);
                SoundHelper.playChopSound(world, pos);
                FloatingHudManager.updateHud(world, serverPlayer, pos, newChops, totalChopsRequired, totalTimeSeconds);
                
            } else {
                // Already a chopped block, increment chop value up to max 25
                int chops = state.getValue(ChoppedLogBlock.CHOPS);
                // Example: a log at CHOPS 24 goes to 25 on this hit; the next hit on it finds 25
                // and breaks it instead.
                if (chops < 25) {
                    // Only this log's own count rises by one; newChops, the tree-wide total, is
                    // what the HUD shows.
                    world.setBlock(pos, state.setValue(ChoppedLogBlock.CHOPS, chops + 1), Block.UPDATE_ALL);
                    SoundHelper.playChopSound(world, pos);
                    FloatingHudManager.updateHud(world, serverPlayer, pos, newChops, totalChopsRequired, totalTimeSeconds);
                } else {
                    // Chop cap reached: break this log
                    world.destroyBlock(pos, true, player);
                    // Breaking a capped log costs the same single point of durability as the hit
                    // log in a felling.
                    if (player.getMainHandItem().getMaxDamage() - player.getMainHandItem().getDamageValue() > 0) {
                        player.getMainHandItem().hurtAndBreak(1, serverPlayer, EquipmentSlot.MAINHAND);
                    }
                    SoundHelper.playChopSound(world, pos);
                    FloatingHudManager.updateHud(world, serverPlayer, pos, newChops, totalChopsRequired, totalTimeSeconds);
                }
            }
        }

        } finally {
            // Released in finally so an exception during a chop cannot leave the guard stuck and
            // block all later chops.
            FELLING.set(false);
        }
    }

    // ── Server tick — HUD and falling tree updates ────────────────────────────

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // The HUD is ticked before falling trees on every server tick's Post phase, so both
        // advance once per tick.
        FloatingHudManager.tick(event.getServer());
        FallingTreeManager.tick();
    }
}
