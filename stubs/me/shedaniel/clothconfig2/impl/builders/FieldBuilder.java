// Stand-in for Cloth Config's field builders (toggle, enum selector, int and double fields).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

/**
 * In Cloth Config, FieldBuilder is abstract and has one subclass for each field type; this stub
 * builds every type and reads typed text through the given parser.
 */
public class FieldBuilder<T> {
    private final Component name;
    private final T value;
    private final Function<String, T> parser;
    private T defaultValue, min, max;
    private Consumer<T> saveConsumer = v -> {};
    private Component[] tooltip = new Component[0];

    public FieldBuilder(Component name, T value, Function<String, T> parser) {
        this.name = name;
        this.value = value;
        this.parser = parser;
    }

    public FieldBuilder<T> setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public FieldBuilder<T> setMin(T min) {
        this.min = min;
        return this;
    }

    public FieldBuilder<T> setMax(T max) {
        this.max = max;
        return this;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public FieldBuilder<T> setTooltip(Component... tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(name, value, defaultValue, min, max, tooltip, saveConsumer, parser);
    }
}
