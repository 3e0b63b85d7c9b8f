/*
 * Loads the mod the way NeoForge would and then plays one player in one level from text commands.
 * The constructor builds the mod, registers its annotated class on one of two event buses, posts
 * common setup and registers the Jade plugin. After that, run takes one command at a time. Before
 * each command it copies the level's blocks, then applies the command to the level, the player or
 * the config screen. Afterwards report compares the blocks and gathers new item drops, heard
 * sounds, the text display, block displays and the held item into the returned text. The fields
 * seen, hud and tool carry over between runs, so only new drops and changed descriptions are
 * printed.
 */
package com.dalvator.example;

import com.dalvator.DalvaTor;
import com.dalvator.compat.ChopJadePlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import snownee.jade.impl.WailaClientRegistration;

/**
 * Does the host's part: loads the mod as NeoForge would, then plays one player in one level from
 * commands, one a line, printing what the player would see and hear.
 */
public class DalvaTorExample {
    /**
     * Two buses keep NeoForge's split: modBus carries lifecycle events such as setup, and gameBus
     * carries in-game events such as block breaks and server ticks.
     */
    public final IEventBus modBus = BusBuilder.builder().build();
    public final IEventBus gameBus = BusBuilder.builder().build();
    public final ModContainer container;
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player = new ServerPlayer(level);
    public final WailaClientRegistration jade = new WailaClientRegistration();
    /**
     * Item entities already reported. Entries are only ever added, so each drop prints once, on
     * the run where it first appears.
     */
    private final Set<Entity> seen = new HashSet<>();
    /**
     * The last HUD and tool descriptions that were printed, so report writes a line only when the
     * new description differs.
     */
    private String hud = "none", tool = "empty hand";

    public DalvaTorExample(Path configDir) {
        container = new ModContainer(configDir);
        // The new instance is not kept, so it can act only through what its constructor registers
        // on modBus and the container.
        new DalvaTor(modBus, container);
        // Static handlers go to whichever bus the annotation names. The annotation is read
        // directly, so if DalvaTor lacks it, getAnnotation gives null and the next line throws.
        EventBusSubscriber subscriber = DalvaTor.class.getAnnotation(EventBusSubscriber.class);
        (subscriber.bus() == EventBusSubscriber.Bus.GAME ? gameBus : modBus).register(DalvaTor.class);
        // Posted after both registrations, so a setup handler on modBus receives it whether it was
        // registered by the instance or by the annotated class.
        modBus.post(new FMLCommonSetupEvent());
        // Fills the jade registry that the look command later asks for tooltips.
        new ChopJadePlugin().registerClient(jade);
    }

    public static void main(String[] args) throws IOException {
        DalvaTorExample host = new DalvaTorExample(Path.of("config"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads until end of input. run already ends each line with a newline, so print adds none.
        for (String line; (line = in.readLine()) != null; ) {
            System.out.print(host.run(line));
        }
    }

    /**
     * A blank line splits to a[0] = "" and falls to the unknown-command branch. A missing or
     * non-numeric argument throws ArrayIndexOutOfBoundsException or NumberFormatException, both
     * RuntimeExceptions, so they are printed as error lines and the loop goes on.
     */
    public String run(String line) {
        String[] a = line.trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        // Copied before the command runs, so report can find each position whose state changed,
        // including positions the command added or cleared.
        Map<BlockPos, BlockState> before = new HashMap<>(level.blocks());
        try {
            switch (a[0]) {
                case "setblock" -> level.setBlock(pos(a, 1), state(a[4]), Block.UPDATE_ALL);
                case "fill" -> {
                    BlockPos from = pos(a, 1), to = pos(a, 4);
                    BlockState state = state(a[7]);
                    // Taking the min and max on each axis makes the box inclusive whatever the
                    // corner order: fill 2 0 0 0 0 0 sets x = 0, 1 and 2.
                    for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++)
                        for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++)
                            for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++)
                                level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_ALL);
                }
                case "tp" -> player.moveTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "sneak" -> player.setShiftKeyDown(a[1].equals("on"));
                case "gamemode" -> player.setGameMode(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                // The word nothing empties the main hand; any other word is looked up as an item
                // id.
                case "hold" -> player.setItemSlot(EquipmentSlot.MAINHAND, a[1].equals("nothing") ? ItemStack.EMPTY : new ItemStack(Items.byId(a[1])));
                case "break" -> {
                    BlockPos pos = pos(a, 1);
                    // The break is posted on gameBus first, as a mined block would be. A canceled
                    // event skips destroyBlock and leaves the block as the handlers set it.
                    // Otherwise the block drops items only outside creative mode.
                    if (!gameBus.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player)).isCanceled()) {
                        level.destroyBlock(pos, !player.isCreative(), player);
                    }
                }
                case "tick" -> {
                    // Each step advances the level's time before posting the tick, so handlers see
                    // the advanced game time. tick 0 posts nothing but still prints the time.
                    for (int i = 0; i < Integer.parseInt(a[1]); i++) {
                        level.tickTime();
                        gameBus.post(new ServerTickEvent.Post(server));
                    }
                    out.append("game time ").append(level.getGameTime()).append('\n');
                }
                case "reload" -> level.reload();
                case "look" -> {
                    List<Component> lines = jade.tooltip(level, pos(a, 1));
                    // An empty list prints one "nothing" line, so look always prints something.
                    out.append(lines.isEmpty() ? "tooltip: nothing\n" : "");
                    lines.forEach(l -> out.append("tooltip: ").append(l.getString()).append('\n'));
                }
                case "config" -> config(a, out);
                default -> out.append("unknown command: ").append(a[0]).append('\n');
            }
        } catch (RuntimeException e) {
            out.append("error: ").append(e).append('\n');
        }
        // Runs after an error too, so blocks that a fill set before failing are still reported.
        report(before, out);
        return out.toString();
    }

    /**
     * Reads three integers starting at index i; fill reads its two corners at i = 1 and i = 4.
     */
    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    /** Reads a state as the game's commands write it, e.g. oak_log[axis=x]. */
    private static BlockState state(String text) {
        // Splitting on both brackets turns oak_log[axis=x] into oak_log and axis=x. A name without
        // brackets gives one part and keeps the default state. A property name the block lacks, or
        // a value the property cannot parse, throws IllegalArgumentException, which run prints as
        // an error.
        String[] parts = text.split("[\\[\\]]");
        BlockState state = Blocks.byId(parts[0]).defaultBlockState();
        if (parts.length > 1) {
            for (String pair : parts[1].split(",")) {
                String[] kv = pair.split("=");
                Property<?> property = state.getProperties().stream().filter(p -> p.getName().equals(kv[0])).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("No property " + kv[0]));
                state = with(state, property, kv[1]);
            }
        }
        return state;
    }

    /**
     * Binding T here lets a property taken from the wildcard list be passed to setValue together
     * with its own parsed value type.
     */
    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.getValue(value).orElseThrow(() -> new IllegalArgumentException("Bad value " + value)));
    }

    /** The mod list's part: opens the mod's config screen, sets one entry and saves if asked, lists it. */
    private void config(String[] a, StringBuilder out) {
        // A fresh screen is opened each time, so it shows the values as they are now stored.
        ClothConfigScreen screen = openConfig();
        // Only the form config key value sets anything. config alone, or with any other word
        // count, only lists; a value containing spaces cannot be given, because the line was split
        // on whitespace.
        if (a.length == 3) {
            AbstractConfigListEntry<?> entry = screen.getCategories().stream().flatMap(c -> c.getEntries().stream())
                    .filter(e -> key(e).equals(a[1])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("No entry " + a[1]));
            entry.setValue(a[2]);
            if (!screen.saveAll()) {
                // When saveAll refuses, the entry's own error is printed and nothing is listed. If
                // that entry has no error, the line ends right after "refused: ".
                out.append("refused: ").append(entry.getError().map(Component::getString).orElse("")).append('\n');
                return;
            }
            // Reopened after a successful save, so the listing shows what was stored rather than
            // what was typed.
            screen = openConfig();
        }
        out.append(screen.getTitle().getString()).append('\n');
        for (ConfigCategory category : screen.getCategories()) {
            out.append("[").append(category.getCategoryKey().getString()).append("]\n");
            for (AbstractConfigListEntry<?> e : category.getEntries()) {
                // Prints each entry as, for example, max_chops_limit = 25 (default 25, 1 to 100)
                // followed by the first tooltip line. The range is left out when the entry has no
                // minimum, as for booleans and enums. getTooltip()[0] needs at least one tooltip
                // line.
                out.append("  ").append(key(e)).append(" = ").append(e.getValue()).append(" (default ").append(e.getDefaultValue())
                        .append(e.getMin() == null ? "" : ", " + e.getMin() + " to " + e.getMax()).append(") - ")
                        .append(e.getTooltip()[0].getString()).append('\n');
            }
        }
    }

    public ClothConfigScreen openConfig() {
        // Builds the screen from the config screen factory on the container, with a null parent.
        // orElseThrow throws NoSuchElementException if no factory is registered, and the cast
        // needs the factory to build a ClothConfigScreen.
        return (ClothConfigScreen) container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null);
    }

    /** An entry named as its label reads, e.g. felling_style for "Felling Style". */
    public static String key(AbstractConfigListEntry<?> entry) {
        // Only spaces become underscores, so any other punctuation in a label stays in its key.
        return entry.getFieldName().getString().toLowerCase(Locale.ROOT).replace(' ', '_');
    }

    /** Prints what changed: blocks, drops, sounds, the HUD, falling displays and the held tool. */
    private void report(Map<BlockPos, BlockState> before, StringBuilder out) {
        // Positions come from both the old map and the current map, and a missing old entry counts
        // as air, so blocks that were set, cleared or replaced are all caught. Identical changes
        // group under their "old -> new" text. A group of one prints its position; a larger group
        // prints a count, for example "3 blocks: minecraft:air -> minecraft:stone".
        Map<String, List<BlockPos>> changes = new LinkedHashMap<>();
        Set<BlockPos> positions = new HashSet<>(before.keySet());
        positions.addAll(level.blocks().keySet());
        for (BlockPos pos : positions) {
            BlockState old = before.getOrDefault(pos, Blocks.AIR.defaultBlockState()), now = level.getBlockState(pos);
            if (!old.equals(now)) changes.computeIfAbsent(old + " -> " + now, k -> new ArrayList<>()).add(pos);
        }
        changes.forEach((change, at) -> out.append(at.size() == 1 ? "block " + at.get(0) + ": " : at.size() + " blocks: ").append(change).append('\n'));

        Map<String, Integer> drops = new LinkedHashMap<>();
        List<Display.BlockDisplay> falling = new ArrayList<>();
        String hudNow = "none";
        for (Entity e : level.getAllEntities()) {
            // An item entity that was already reported fails seen.add and then matches neither
            // display type, so it is skipped. Drops of the same item at the same block position
            // are summed into one line.
            if (e instanceof ItemEntity item && seen.add(e)) {
                drops.merge(item.getItem().getItem() + " at " + BlockPos.containing(e.getX(), e.getY(), e.getZ()), item.getItem().getCount(), Integer::sum);
            } else if (e instanceof Display.BlockDisplay display) {
                falling.add(display);
            } else if (e instanceof Display.TextDisplay text) {
                // If there are several text displays, the last one iterated wins. The colour
                // prints as six hex digits, so 0x55FF55 becomes #55FF55.
                hudNow = String.format(Locale.ROOT, "\"%s\" colour #%06X at %.2f %.2f %.2f", text.getText().getString(),
                        text.getText().getStyle().getColor(), e.getX(), e.getY(), e.getZ());
            }
        }
        drops.forEach((what, count) -> out.append("dropped ").append(count).append(' ').append(what).append('\n'));

        Map<String, Integer> heard = new LinkedHashMap<>();
        level.takeHeard().forEach(h -> heard.merge(h, 1, Integer::sum));
        // Repeated identical sounds collapse into one line with a count, for example "(x4)".
        heard.forEach((h, count) -> out.append(h).append(count > 1 ? " (x" + count + ")" : "").append('\n'));

        if (!hudNow.equals(hud)) out.append("hud: ").append(hudNow).append('\n');
        // Updated on every run, so "hud: none" prints once when the display goes, not on each
        // later run.
        hud = hudNow;
        // Prints only the highest block display, together with the total count; nothing is printed
        // when there are none.
        falling.stream().max((x, y) -> Double.compare(x.getY(), y.getY())).ifPresent(top -> out.append(String.format(Locale.ROOT,
                "falling: %d displays, highest at %.2f %.2f %.2f\n", falling.size(), top.getX(), top.getY(), top.getZ())));

        ItemStack held = player.getMainHandItem();
        // Damage is shown only for items whose maximum damage is above zero.
        String toolNow = held.isEmpty() ? "empty hand" : held.getItem() + (held.getMaxDamage() > 0 ? " damage " + held.getDamageValue() + "/" + held.getMaxDamage() : "");
        if (!toolNow.equals(tool)) out.append("tool: ").append(toolNow).append('\n');
        tool = toolNow;
    }
}
