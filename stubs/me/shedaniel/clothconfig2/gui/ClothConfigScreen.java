// Stand-in for Cloth Config's config screen: its categories, and saving, which is refused while any
// entry has an error, as Cloth's own screen refuses it.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    /** Hands each entry's value to its save consumer, then runs the saving runnable. */
    public boolean saveAll() {
        boolean valid = categories.stream().flatMap(c -> c.getEntries().stream())
                .allMatch(entry -> entry.getError().isEmpty());
        if (!valid) return false;
        categories.forEach(c -> c.getEntries().forEach(AbstractConfigListEntry::save));
        savingRunnable.run();
        return true;
    }
}
