// Stand-in for Minecraft's Brightness: block and sky light levels of a display.
package net.minecraft.util;

public record Brightness(int block, int sky) {}
