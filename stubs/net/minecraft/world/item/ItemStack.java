// Stand-in for Minecraft's ItemStack: an item, a count and the damage taken.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    public int getDamageValue() {
        return damage;
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(state);
    }

    /** Adds damage unless the player is creative; at the maximum the stack breaks and is empty. */
    public void hurtAndBreak(int amount, Player player, EquipmentSlot slot) {
        // Unlike the game, no enchantment reduces the damage. For example, at 249 of 250, hurting
        // by 1 uses up one item and resets the damage to 0.
        if (getMaxDamage() <= 0 || player.isCreative()) return;
        damage += amount;
        if (damage >= getMaxDamage()) {
            count--;
            damage = 0;
        }
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
