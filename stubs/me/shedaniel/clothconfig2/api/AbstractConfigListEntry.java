// Stand-in for Cloth Config's config entry: label, value, default, bounds and tooltip. A value
// typed into it that cannot be read, or a number out of its bounds, is an error.
package me.shedaniel.clothconfig2.api;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * Unlike Cloth Config, where this class is an abstract widget with a subclass for each field type,
 * this stub is one concrete entry that parses typed text and checks its own bounds.
 */
public class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private final T defaultValue, min, max;
    private final Component[] tooltip;
    private final Consumer<T> saveConsumer;
    private final Function<String, T> parser;
    private T value;
    private String unreadable;

    public AbstractConfigListEntry(Component fieldName, T value, T defaultValue, T min, T max, Component[] tooltip,
                                   Consumer<T> saveConsumer, Function<String, T> parser) {
        this.fieldName = fieldName;
        this.value = value;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.tooltip = tooltip;
        this.saveConsumer = saveConsumer;
        this.parser = parser;
    }

    public Component getFieldName() { return fieldName; }
    public T getValue() { return value; }
    public T getDefaultValue() { return defaultValue; }
    public T getMin() { return min; }
    public T getMax() { return max; }
    public Component[] getTooltip() { return tooltip; }

    public void setValue(String text) {
        try {
            value = parser.apply(text.trim());
            unreadable = null;
        } catch (RuntimeException e) {
            unreadable = text;
        }
    }

    @SuppressWarnings("unchecked")
    public Optional<Component> getError() {
        if (unreadable != null) return Optional.of(Component.literal("Not a valid value: " + unreadable));
        Comparable<T> current = (Comparable<T>) value;
        if ((min != null && current.compareTo(min) < 0) || (max != null && current.compareTo(max) > 0)) {
            return Optional.of(Component.literal(fieldName.getString() + " must be from " + min + " to " + max));
        }
        return Optional.empty();
    }

    public void save() {
        saveConsumer.accept(value);
    }
}
