/*
 * Intercepts tryBreakBlock at its head so that logs of a detected tree take several hits before
 * the tree comes down. Each hit scans the tree with TreeTracker and sums chop progress from
 * chopped-log block states and from TaggedLogChopTracker. It then either advances progress on the
 * hit block or fells the whole tree. Felling either starts a FallingTreeManager animation or
 * breaks the hit block, every other log and the leaves at once, then clears tracked chops and the
 * HUD. A static flag keeps the block breaks issued here from re-entering the handler.
 */
package com.dalvator.mixin;

import com.dalvator.algo.TaggedLogChopTracker;
import com.dalvator.algo.TreeData;
import com.dalvator.algo.TreeTracker;
import com.dalvator.block.ChopBlocks;
import com.dalvator.block.ChoppedLogBlock;
import com.dalvator.config.ChopConfig;
import com.dalvator.config.FellingStyle;
import com.dalvator.config.SneakBehavior;
import com.dalvator.util.FallingTreeManager;
import com.dalvator.util.FloatingHudManager;
import com.dalvator.util.SoundHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_1268;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2465;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3225.class)
public abstract class MultiPlayerGameModeMixin {
  /**
   * The player performing the break, whose sneak state, creative mode, held item and HUD drive
   * every decision below.
   */
  @Shadow
  @Final
  protected class_3222 field_14008;

  /**
   * The world whose blocks are read, replaced and broken; a null value makes the handler fall
   * through to normal breaking.
   */
  @Shadow
  protected class_3218 field_14007;

  // Guards against re-entry while this handler itself breaks blocks
  private static final AtomicBoolean felling = new AtomicBoolean(false);


  @Inject(method = "tryBreakBlock", at = @At(value = "HEAD"), cancellable = true)
  private void onTryBreakBlock(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
    // A failed compareAndSet means this call was triggered by a break issued below, so vanilla
    // breaking proceeds; returning before the try leaves the outer call's flag untouched.
    if (!felling.compareAndSet(false, true)) return;
    try {
      if (field_14007 == null || field_14008 == null) return;
      if (!ChopConfig.ENABLE_CHOP.get()) return;

      SneakBehavior behavior = ChopConfig.SNEAK_BEHAVIOR.get();
      if (behavior == SneakBehavior.SNEAK_BYPASS && field_14008.method_5715()) return;
      if (behavior == SneakBehavior.SNEAK_TO_CHOP && !field_14008.method_5715()) return;
      // Skip if creative
      if (field_14008.method_7337()) return;

      class_2680 state = field_14007.method_8320(pos);
      class_2248 block = state.method_26204();
      boolean isVanillaLog = ChopBlocks.isVanillaLog(block);
      boolean isChoppedLog = ChopBlocks.isChoppedLog(block);
      // Tag lookup runs only when the block is neither a vanilla nor a chopped log, so each block
      // counts in exactly one category.
      boolean isTaggedLog = !isVanillaLog && !isChoppedLog && ChopBlocks.isTaggedLog(state);

      if (!isVanillaLog && !isChoppedLog && !isTaggedLog) return;

      TreeData tree = TreeTracker.scanTree(field_14007, pos);
      // Logs that do not form a valid tree are broken normally.
      if (!tree.isValidTree()) return;

      // Prevent actual block break for this tick
      cir.setReturnValue(false);
      // Cancelling with false leaves the block in place; progress is recorded instead.
      cir.cancel();

      int totalLogs = tree.getLogs().size();
      // Example: 8 logs with a limit of 20 need 9 hits, while a limit of 5 caps it at 5.
      int totalChopsRequired = Math.min(ChopConfig.MAX_CHOPS_LIMIT.get(), totalLogs + 1);

      // Progress is summed over the whole tree, so hits on different logs add to the same total.
      int currentChops = 0;
      for (class_2338 lp : tree.getLogs()) {
        class_2680 s = field_14007.method_8320(lp);
        if (ChopBlocks.isChoppedLog(s.method_26204())) {
          currentChops += s.method_11654(ChoppedLogBlock.CHOPS);
        } else if (ChopBlocks.isTaggedLog(s)) {
          currentChops += TaggedLogChopTracker.getChops(lp);
        }
      }

      // Computed before any block changes, from the tree as it stands now.
      double totalTimeSeconds = FloatingHudManager.calculateTotalFellingTime(field_14008, field_14007, tree.getLogs());

      // Example: 4 recorded chops with 5 required makes this hit the felling one.
      if (currentChops + 1 >= totalChopsRequired) {
        // Final Chop -> Fell Tree
        List<class_2680> logStates = new ArrayList<>();
        for (class_2338 lp : tree.getLogs()) {
          logStates.add(field_14007.method_8320(lp));
        }
        List<class_2680> leafStates = new ArrayList<>();
        for (class_2338 lp : tree.getLeaves()) {
          leafStates.add(field_14007.method_8320(lp));
        }

        if (ChopConfig.FELLING_STYLE.get() ==
            FellingStyle.FALL) {
          // Fall back to instant felling if the animation could not start
          boolean started = FallingTreeManager.startAnimation(field_14007, field_14008, tree.getLogs(), logStates,
              tree.getLeaves(), leafStates, pos);
          // Once the animation starts, it takes over removing the blocks and this handler breaks
          // nothing.
          if (started) {
            FloatingHudManager.clearHud(field_14008);
            return;
          }
        }
        field_14007.method_8651(pos, true, field_14008);

        // Damage axe
        if (field_14008.method_6047().method_7936() - field_14008.method_6047().method_7919() > 0) {
          field_14008.method_6047().method_7956(1, field_14008, p -> p.method_20236(class_1268.field_5808));
        }

        // Felled in bulk
        int logsFelledCount = 0;
        for (class_2338 entry : tree.getLogs()) {
          // The hit block was already broken above.
          if (entry.equals(pos)) continue;
          // Read before breaking so the effects use the original block.
          class_2680 s = field_14007.method_8320(entry);
          field_14007.method_8651(entry, true, field_14008);

          SoundHelper.playFellEffects(field_14007, entry, s);

          // Caps extra durability cost at 20 logs: with 30 other logs the tool takes 20 here plus
          // 1 for the hit block.
          if (logsFelledCount < 20) {
            if (field_14008.method_6047().method_7936() - field_14008.method_6047()
                .method_7919() > 0) {
              field_14008.method_6047().method_7956(1, field_14008, p -> p.method_20236(class_1268.field_5808));
            }
            logsFelledCount++;
          }
        }
        for (class_2338 leafEntry : tree.getLeaves()) {
          field_14007.method_8651(leafEntry, true, field_14008);
        }

        // Drops tracked chop counts for every log position so they do not carry over to new blocks
        // placed there.
        TaggedLogChopTracker.removeAll(tree.getLogs());
        FloatingHudManager.clearHud(field_14008);


      } else {
        // Chop step
        int newChops = currentChops + 1;
        if (isVanillaLog) {
          class_2248 chopped = ChopBlocks.getChoppedVersion(block);
          // Keeps the log's axis when it has one, otherwise uses a fixed default, so the chopped
          // block keeps its orientation.
          class_2350.class_2351 axis = state.method_28498(class_2465.field_11459)
              ? state.method_11654(class_2465.field_11459)
              : class_2350.class_2351.field_11052;
          class_2680 choppedState = chopped.method_9564()
              .method_11657(ChoppedLogBlock.CHOPS, 1).method_11657(class_2465.field_11459, axis);
          field_14007.method_8501(pos, choppedState);
          SoundHelper.playChopSound(field_14007, pos);
          FloatingHudManager.updateHud(field_14007, field_14008, pos, newChops, totalChopsRequired, totalTimeSeconds);
        } else if (isTaggedLog) {
          // Tagged logs keep their block; their count lives in the tracker, keyed by position.
          TaggedLogChopTracker.addChop(pos);
          SoundHelper.playChopSound(field_14007, pos);
          FloatingHudManager.updateHud(field_14007, field_14008, pos, newChops, totalChopsRequired, totalTimeSeconds);
        } else {
          int chops = state.method_11654(ChoppedLogBlock.CHOPS);
          // A chopped log stores at most 25 chops; a hit at 25 breaks just that block, not the
          // tree.
          if (chops < 25) {
            field_14007.method_8501(pos, state.method_11657(ChoppedLogBlock.CHOPS, chops + 1));
            SoundHelper.playChopSound(field_14007, pos);
            FloatingHudManager.updateHud(field_14007, field_14008, pos, newChops, totalChopsRequired, totalTimeSeconds);
          } else {
            // Hit 25 -> break the block
            field_14007.method_8651(pos, true, field_14008);
            if (field_14008.method_6047().method_7936() - field_14008.method_6047().method_7919() > 0) {
              field_14008.method_6047().method_7956(1, field_14008, p -> p.method_20236(class_1268.field_5808));
            }
            SoundHelper.playChopSound(field_14007, pos);
            FloatingHudManager.updateHud(field_14007, field_14008, pos, newChops, totalChopsRequired, totalTimeSeconds);
          }
        }
      }
    } finally {
      // Runs on every exit of the try, including early returns and exceptions, so later breaks are
      // not blocked.
      felling.set(false);
    }
  }


}
