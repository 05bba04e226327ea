package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.List;

import net.minecraft.locale.Language;

/** Stand-in for the game's chat component: a literal text or a translation key with its arguments, compared by value. */
public interface Component extends FormattedText {
    static Component literal(String text) {
        return new Literal(text);
    }

    static Component translatable(String key, Object... args) {
        return new Translatable(key, Arrays.asList(args));
    }

    static Component empty() {
        return literal("");
    }

    record Literal(String text) implements Component {
        @Override
        public String getString() {
            return text;
        }
    }

    record Translatable(String key, List<Object> args) implements Component {
        @Override
        public String getString() {
            // String.format throws here on a malformed pattern or too few arguments, where the
            // game shows the translated text unformatted.
            Object[] shown = args.stream().map(arg -> arg instanceof Component c ? c.getString() : arg).toArray();
            return String.format(Language.getInstance().getOrDefault(key), shown);
        }
    }
}
