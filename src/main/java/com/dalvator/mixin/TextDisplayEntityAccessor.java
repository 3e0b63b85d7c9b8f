package com.dalvator.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Mixin accessor for TextDisplayEntity methods to allow setting
 * text and display flags from our code.
 */
@Mixin(class_8113.class_8123.class)
public interface TextDisplayEntityAccessor {
  /**
   * Sets the displayed text for this TextDisplayEntity.
   */
  @Invoker("setText")
  void invokeSetText(class_2561 text);

  /**
   * Invokes the setDisplayFlags(byte) method of TextDisplayEntity.
   */
  @Invoker("setDisplayFlags")
  void invokeSetDisplayFlags(byte flags);
}
