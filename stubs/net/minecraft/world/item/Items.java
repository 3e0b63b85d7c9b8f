// Stand-in for Minecraft's Items and item registry: the log items the mod names, an iron axe for
// the example, and an item for every block.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tags.BlockTags;

public final class Items {
    private static final Map<String, Item> BY_ID = new HashMap<>();

    public static final Item AIR = byId("air");
    public static final Item OAK_LOG = byId("oak_log");
    public static final Item SPRUCE_LOG = byId("spruce_log");
    public static final Item BIRCH_LOG = byId("birch_log");
    public static final Item JUNGLE_LOG = byId("jungle_log");
    public static final Item ACACIA_LOG = byId("acacia_log");
    public static final Item DARK_OAK_LOG = byId("dark_oak_log");
    public static final Item MANGROVE_LOG = byId("mangrove_log");
    public static final Item CHERRY_LOG = byId("cherry_log");
    public static final Item IRON_AXE = register(new Item("minecraft:iron_axe", 250, 6.0F, BlockTags.MINEABLE_WITH_AXE));

    private Items() {}

    private static Item register(Item item) {
        BY_ID.put(item.toString(), item);
        return item;
    }

    /** The item with this id; a block's item is made on first use. */
    public static Item byId(String id) {
        String full = id.contains(":") ? id : "minecraft:" + id;
        return BY_ID.computeIfAbsent(full, k -> new Item(k, 0, 1.0F, null));
    }
}
