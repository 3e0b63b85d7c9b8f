// Stand-in for Minecraft's Component: a literal or translatable text with a style. Translatable
// keys resolve through assets/<namespace>/lang/en_us.json on the class path, as the game's
// language does; a key with no translation shows as itself.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

public class Component {
    private static final Map<String, JsonObject> LANGUAGES = new HashMap<>();

    private final String text;
    private final Object[] args;
    private final boolean translatable;
    private Style style = Style.EMPTY;

    private Component(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, true);
    }

    public Component withStyle(UnaryOperator<Style> styler) {
        style = styler.apply(style);
        return this;
    }

    public Style getStyle() {
        return style;
    }

    public String getString() {
        if (!translatable) return text;
        // Only the lang file named by the key's first segment is read. So "mymod.title" looks in
        // assets/mymod, while "block.mymod.log" looks in assets/block. The game merges every
        // namespace's file, and a missing file is cached here as empty.
        JsonObject language = LANGUAGES.computeIfAbsent(text.substring(0, text.indexOf('.') + 1), Component::load);
        String format = language.has(text) ? language.get(text).getAsString() : text;
        return String.format(format, Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
    }

    private static JsonObject load(String namespaceDot) {
        String path = "/assets/" + namespaceDot.replace(".", "") + "/lang/en_us.json";
        try (InputStream in = Component.class.getResourceAsStream(path)) {
            return in == null ? new JsonObject()
                    : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
