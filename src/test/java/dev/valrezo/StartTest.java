/*
 * Starts the server console in a separate JVM inside a temporary game directory and checks the
 * mod's log output and its config file. The first start writes a default file with four rules and
 * answers a reload command fed on stdin. A valid edited file is then loaded, and an invalid one
 * leaves the defaults in force without being overwritten.
 */
package dev.valrezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mod start, through the start as the README runs it: a fresh game directory, console input on stdin. */
class StartTest {
    /**
     * JUnit gives each test a new empty directory, so the first start always sees no config file.
     */
    @TempDir
    Path game;

    @Test
    void startCreatesDefaultsLoadsAFileAndKeepsDefaultsOverAnInvalidOne() throws Exception {
        final Path config = game.resolve("config/valrezo.json");
        // Stdin carries one console command, and the output must show it answered with Result: 1.
        final String fresh = start("valrezo reload\n");
        assertTrue(fresh.contains("Loaded 4 despawn override(s)"), fresh);
        assertTrue(fresh.contains("ValreZo config reloaded.\nResult: 1"), fresh);
        final List<String> selectors = new ArrayList<>();
        JsonParser.parseString(Files.readString(config)).getAsJsonObject().getAsJsonArray("entries")
                .forEach(entry -> selectors.add(entry.getAsJsonObject().get("item").getAsString()));
        // The default selectors in file order: one shulker box family and three single items.
        assertEquals(List.of("family:minecraft:shulker_box", "minecraft:dragon_egg", "minecraft:netherite_ingot",
                "minecraft:nether_star"), selectors);

        Files.writeString(config, "{\"entries\": [{\"item\": \"minecraft:cobblestone\", \"minutes\": 1}]}");
        // Empty input gives the console no commands, so only the load count is checked.
        assertTrue(start("").contains("Loaded 1 despawn override(s)"));

        // An invalid file is neither replaced nor used: the defaults stay in force.
        Files.writeString(config, "{ not json");
        final String invalid = start("");
        assertTrue(invalid.contains("Loaded 4 despawn override(s)"), invalid);
        assertEquals("{ not json", Files.readString(config));
    }

    private String start(String input) throws IOException, InterruptedException {
        // Runs the same Java installation with the agent named by the loader.agent property and
        // this test's classpath, in the game directory, with stderr merged into stdout so that one
        // read captures everything.
        final Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + System.getProperty("loader.agent"), "-cp", System.getProperty("java.class.path"),
                "standin.ServerConsole")
                .directory(game.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing stdin marks the end of console input.
        process.getOutputStream().close();
        // Reads to the end of the stream before waitFor, so the child never blocks on a full
        // output pipe.
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit fails the test with the captured output as the message.
        assertEquals(0, process.waitFor(), output);
        return output;
    }
}
