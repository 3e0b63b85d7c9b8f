package com.dalvator.mixin;

import net.minecraft.class_2680;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Mixin accessor for the BlockDisplayEntity.setBlockState(BlockState)
 * private method.
 */
@Mixin(class_8113.class_8115.class)
public interface BlockDisplayEntityAccessor {
  /**
   * Invokes the private setBlockState(BlockState) method of BlockDisplayEntity.
   */
  @Invoker("setBlockState")
  void invokeSetBlockState(class_2680 state);
}
