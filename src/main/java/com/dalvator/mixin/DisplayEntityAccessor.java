package com.dalvator.mixin;

import net.minecraft.class_8104;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Mixin accessor for private DisplayEntity methods to allow setting
 * billboard mode, glow color, and brightness from our code.
 */
@Mixin(class_8113.class)
public interface DisplayEntityAccessor {
  /**
   * Invokes the private setBillboardMode(Billboard) method of DisplayEntity.
   */
  @Invoker("setBillboardMode")
  void invokeSetBillboardMode(class_8113.class_8114 mode);

  /**
   * Sets the glow color override for this entity.
   */
  @Invoker("setGlowColorOverride")
  void invokeSetGlowColorOverride(int color);

  /**
   * Sets the brightness of the display entity.
   */
  @Invoker("setBrightness")
  void invokeSetBrightness(class_8104 brightness);
}
