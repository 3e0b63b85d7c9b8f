// Stand-in for Minecraft's display entities. Their setters are private, as in the game, and keep
// what they set so that it can be read back.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Brightness;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Display extends Entity {
    private BillboardConstraints billboardConstraints = BillboardConstraints.FIXED;
    private int glowColorOverride = -1;
    private Brightness brightnessOverride;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    private void setBillboardConstraints(BillboardConstraints constraints) { billboardConstraints = constraints; }
    public BillboardConstraints getBillboardConstraints() { return billboardConstraints; }

    private void setGlowColorOverride(int color) { glowColorOverride = color; }
    public int getGlowColorOverride() { return glowColorOverride; }

    private void setBrightnessOverride(Brightness brightness) { brightnessOverride = brightness; }
    public Brightness getBrightnessOverride() { return brightnessOverride; }

    public enum BillboardConstraints { FIXED, VERTICAL, HORIZONTAL, CENTER }

    public static class BlockDisplay extends Display {
        private BlockState blockState = Blocks.AIR.defaultBlockState();

        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        private void setBlockState(BlockState state) { blockState = state; }
        public BlockState getBlockState() { return blockState; }
    }

    public static class TextDisplay extends Display {
        private Component text = Component.literal("");
        private byte flags;

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        private void setText(Component text) { this.text = text; }
        public Component getText() { return text; }

        private void setFlags(byte flags) { this.flags = flags; }
        public byte getFlags() { return flags; }
    }
}
