package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ModInitializer;

/**
 * Stand-in for Fabric Loader (not the real loader): finds the mods on the classpath by their
 * fabric.mod.json, names their mixin configs to the agent and calls their main entrypoints.
 */
public final class Loader {
    private static List<Mod> mods;
    private static boolean started;

    private Loader() {
    }

    public static synchronized List<Mod> mods() {
        if (mods == null) {
            List<Mod> found = new ArrayList<>();
            try {
                for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                        // Entry points and mixin entries must be plain strings here, while Fabric
                        // Loader also accepts objects naming an adapter or an environment.
                        found.add(new Mod(json.get("id").getAsString(), strings(entrypoints.get("main")), strings(json.get("mixins"))));
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            mods = List.copyOf(found);
        }
        return mods;
    }

    /** Calls every mod's main entrypoints once, as the game does when it starts. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        for (Mod mod : mods()) {
            // Only main entry points run, unlike Fabric Loader, which on a client also calls the
            // client ones.
            for (String entrypoint : mod.mainEntrypoints()) {
                try {
                    ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Could not start " + mod.id() + " through " + entrypoint, exception);
                }
            }
        }
    }

    private static List<String> strings(JsonElement array) {
        List<String> result = new ArrayList<>();
        if (array != null) {
            array.getAsJsonArray().forEach(element -> result.add(element.getAsString()));
        }
        return result;
    }

    public record Mod(String id, List<String> mainEntrypoints, List<String> mixinConfigs) {
    }
}
