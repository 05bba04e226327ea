package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.Loader;

/**
 * Stand-in for the game's language: English, read from assets/NAMESPACE/lang/en_us.json on the
 * classpath for the game and for every mod the stand-in loader finds.
 */
public final class Language {
    private static Language instance;

    private final Map<String, String> translations = new HashMap<>();

    private Language() {
        load("minecraft");
        Loader.mods().forEach(mod -> load(mod.id()));
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    /** As in the game, a key with no translation comes back as itself. */
    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }

    private void load(String namespace) {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) {
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
