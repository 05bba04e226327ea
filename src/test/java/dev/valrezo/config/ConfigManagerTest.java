/*
 * Exercises ConfigManager's loading, lookup and saving against config/valrezo.json. Tests write
 * JSON with write(), call reload(), then query the default lifetime, per-item lifetimes and rules.
 * The file may use an entries array or an overrides object, and a rejected file must leave the
 * previous rules and default in force. The save test checks that save() writes a file that
 * reload() reads back to the same rules.
 */
package dev.valrezo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

class ConfigManagerTest {
    private static final Path FILE = Path.of("config", "valrezo.json");

    @Test
    void entriesFormSnapsMinutesAndExactRuleBeatsFamily() throws IOException {
        // write turns the single quotes into double quotes, which keeps the JSON readable inside a
        // Java string.
        write("{'default_minutes':2,'entries':[{'item':'minecraft:red_shulker_box','minutes':1},"
                + "{'item':'minecraft:cobblestone','minutes':2.55},"
                + "{'item':'minecraft:dragon_egg','minutes':'Infinite','fireproof':true},"
                + "{'item':'family:minecraft:shulker_box','minutes':15}]}");
        assertTrue(ConfigManager.reload());
        // The default of 2 minutes is 2400 ticks.
        assertEquals(2400, ConfigManager.defaultLifetimeTicks());
        // 2.55 minutes is 3060 ticks, halfway between the 120-tick steps 3000 and 3120, and it
        // rounds up to 3120.
        assertEquals(3120, ConfigManager.lifetimeTicksFor(item("cobblestone")));
        // The exact rule on red_shulker_box beats the family rule, giving 1 minute, 1200 ticks.
        assertEquals(1200, ConfigManager.lifetimeTicksFor(item("red_shulker_box")));
        // Any other shulker box falls to the family's 15 minutes, 18000 ticks.
        assertEquals(18000, ConfigManager.lifetimeTicksFor(item("blue_shulker_box")));
        // Infinite is held as -1 ticks, and the word is accepted with a capital letter.
        assertEquals(new Rule("minecraft:dragon_egg", -1, true), ConfigManager.ruleFor(item("dragon_egg")));
        // With no rule, ruleFor gives null, yet lifetimeTicksFor still answers with the 2400-tick
        // default.
        assertNull(ConfigManager.ruleFor(item("nether_star")));
        assertEquals(2400, ConfigManager.lifetimeTicksFor(item("nether_star")));
    }

    @Test
    void overridesFormTakesNumbersAndObjects() throws IOException {
        // In the overrides form each selector maps to a bare number of minutes or an object, and
        // 'indefinite' is read as infinite, as the -1 below shows.
        write("{'overrides':{'minecraft:cobblestone':2.55,"
                + "'minecraft:nether_star':{'minutes':'indefinite','fireproof':true},"
                + "'family:minecraft:wool':{'minutes':3}}}");
        assertTrue(ConfigManager.reload());
        // The rules keep the order of the file.
        assertEquals(List.of(new Rule("minecraft:cobblestone", 3120, false),
                new Rule("minecraft:nether_star", -1, true),
                new Rule("family:minecraft:wool", 3600, false)), List.copyOf(ConfigManager.rules().values()));
        // Without default_minutes, the default is DEFAULT_LIFETIME_TICKS.
        assertEquals(ConfigManager.DEFAULT_LIFETIME_TICKS, ConfigManager.defaultLifetimeTicks());
        // light_gray_wool is covered by the wool family rule of 3 minutes, 3600 ticks.
        assertEquals(3600, ConfigManager.lifetimeTicksFor(item("light_gray_wool")));
    }

    @Test
    void malformedFilesKeepTheLastValidRules() throws IOException {
        // 7 minutes is 8400 ticks and cobblestone's 4 minutes is 4800 ticks, the values that every
        // bad file must leave in place.
        write("{'default_minutes':7,'entries':[{'item':'minecraft:cobblestone','minutes':4}]}");
        assertTrue(ConfigManager.reload());
        List<Rule> valid = List.copyOf(ConfigManager.rules().values());
        // In turn: truncated JSON, an array at the top, no entries, an unknown minutes word, 61
        // minutes (above the 60 allowed), an infinite default and a selector that does not parse.
        for (String bad : List.of("{", "[]", "{'default_minutes':5}",
                "{'entries':[{'item':'minecraft:cobblestone','minutes':'forever'}]}",
                "{'entries':[{'item':'minecraft:cobblestone','minutes':61}]}",
                "{'default_minutes':'infinite','entries':[]}",
                "{'entries':[{'item':'Not A Selector','minutes':1}]}")) {
            write(bad);
            assertFalse(ConfigManager.reload(), bad);
            assertEquals(valid, List.copyOf(ConfigManager.rules().values()), bad);
            assertEquals(8400, ConfigManager.defaultLifetimeTicks(), bad);
            assertEquals(4800, ConfigManager.lifetimeTicksFor(item("cobblestone")), bad);
        }
    }

    @Test
    void saveWritesTheEntriesFormThatReloadReadsBack() throws IOException {
        LinkedHashMap<String, Rule> rules = new LinkedHashMap<>();
        // Covers an infinite family rule, a fireproof item and a plain finite item, saved with a
        // default of 3120 ticks.
        for (Rule rule : List.of(new Rule("family:minecraft:wool", -1, false),
                new Rule("minecraft:cobblestone", 3120, true), new Rule("minecraft:nether_star", 13200, false))) {
            rules.put(rule.selector(), rule);
        }
        ConfigManager.save(rules, 3120);
        String saved = Files.readString(FILE);
        assertTrue(JsonParser.parseString(saved).getAsJsonObject().has("entries"));
        // Loads an empty entries file first, so the final reload must really read the saved rules
        // back.
        write("{'entries':[]}");
        assertTrue(ConfigManager.reload());
        // Restores the saved text unchanged before the second reload.
        Files.writeString(FILE, saved);
        assertTrue(ConfigManager.reload());
        assertEquals(List.copyOf(rules.values()), List.copyOf(ConfigManager.rules().values()));
        assertEquals(3120, ConfigManager.defaultLifetimeTicks());
    }

    /**
     * Creates the config directory when it is missing.
     */
    private static void write(String json) throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, json.replace('\'', '"'));
    }

    /**
     * Looks up a minecraft: item, failing the test on an unknown path.
     */
    private static Item item(String path) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath("minecraft", path)).orElseThrow();
    }
}
