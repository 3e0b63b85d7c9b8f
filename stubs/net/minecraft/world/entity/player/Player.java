// Stand-in for Minecraft's Player: sneaking, game mode, the main-hand stack and its digging speed.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends Entity {
    protected GameType gameMode = GameType.SURVIVAL;
    private boolean shiftKeyDown;
    private ItemStack mainHand = ItemStack.EMPTY;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
        eyeHeight = 1.62;
    }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public ItemStack getMainHandItem() { return mainHand; }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) mainHand = stack;
    }

    /**
     * Only the main-hand stack's speed is used. The game also applies efficiency, haste, mining
     * fatigue and the underwater and airborne penalties.
     */
    public float getDestroySpeed(BlockState state) {
        return mainHand.getDestroySpeed(state);
    }
}
