/*
 * Keeps the active item-lifetime rules in one volatile snapshot and swaps the whole snapshot on
 * each load or save, so readers take a consistent set without locking. Rules are keyed by
 * selector. apply scans the item registry to precompute an item-to-rule map, placing family
 * selectors first and then exact ones so exact rules override. ruleFor falls back to a
 * per-snapshot cache for items outside that map. Loading parses the JSON, converts minutes to
 * snapped ticks and validates everything before applying it. Saving validates, writes a temporary
 * file, moves it over the config and only then applies. initialize runs its body once, and every
 * method that changes state is synchronized.
 */
package dev.valrezo.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.valrezo.ValreZo;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.jspecify.annotations.Nullable;

/** Validates, loads, and atomically saves ValreZo's shared JSON configuration. */
public final class ConfigManager {
    /**
     * Pretty printing and no HTML escaping keep the written file readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Relative to the working directory. configPath reports the absolute, normalized form.
     */
    private static final Path CONFIG_PATH = Path.of("config", "valrezo.json");
    /**
     * Enforced by validate on both loaded and saved rule sets, counted after duplicate selectors
     * collapse.
     */
    private static final int MAX_RULES = 4_096;
    /**
     * 6000 ticks is 5 minutes at 20 ticks per second. It is a valid stop because (6000 − 1200) is
     * a multiple of 120.
     */
    public static final int DEFAULT_LIFETIME_TICKS = 6_000;

    /**
     * Placeholder until initialize runs: no rules and the default lifetime. It is volatile so
     * every snapshot swap is visible to threads reading without the lock.
     */
    private static volatile State current = new State(
            Map.of(),
            Map.of(),
            new ConcurrentHashMap<>(),
            DEFAULT_LIFETIME_TICKS);
    /**
     * Only read and written inside the synchronized initialize, so it needs no volatile.
     */
    private static boolean initialized;

    private ConfigManager() {
    }

    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        // When the file is absent, defaults are written and applied. If writing fails, control
        // falls through to reload, and if that also fails, the defaults are applied in memory
        // only.
        if (Files.notExists(CONFIG_PATH)) {
            try {
                applyAndWrite(defaultRules(), DEFAULT_LIFETIME_TICKS);
                return;
            } catch (IOException exception) {
                ValreZo.LOGGER.error("Could not create {}", CONFIG_PATH, exception);
            }
        }
        if (!reload()) {
            apply(defaultRules(), DEFAULT_LIFETIME_TICKS);
        }
    }

    /** Reloads the file if it is valid. Malformed input never replaces active rules. */
    public static synchronized boolean reload() {
        // The whole file is parsed and validated before apply runs. Any failure is caught and
        // logged, whether a read error, bad JSON, a wrong value type or a rule that fails
        // validation, and the current snapshot stays.
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
            ParsedConfig parsed = parse(JsonParser.parseReader(reader));
            apply(parsed.rules(), parsed.defaultLifetimeTicks());
            ValreZo.LOGGER.info("Reloaded {}", CONFIG_PATH);
            return true;
        } catch (Exception exception) {
            ValreZo.LOGGER.error("Could not load {}; keeping the last valid configuration", CONFIG_PATH, exception);
            return false;
        }
    }

    /** Saves a complete client-side edit set with an atomic replace on supported filesystems. */
    public static synchronized void save(Map<String, Rule> rules) throws IOException {
        // Keeps the global default already in effect.
        save(rules, current.defaultLifetimeTicks);
    }

    /** Saves a complete client-side edit set, including its global default duration. */
    public static synchronized void save(Map<String, Rule> rules, int defaultLifetimeTicks) throws IOException {
        // Both checks run before anything is written, so invalid input throws and leaves the file
        // and memory unchanged. The global default must be finite even though individual rules may
        // be infinite.
        LinkedHashMap<String, Rule> checked = validate(rules);
        validateDefaultLifetime(defaultLifetimeTicks);
        applyAndWrite(checked, defaultLifetimeTicks);
    }

    public static Map<String, Rule> rules() {
        // The snapshot's unmodifiable map. A later save installs a new snapshot rather than
        // changing this one.
        return current.rules;
    }

    public static int defaultLifetimeTicks() {
        return current.defaultLifetimeTicks;
    }

    /** Returns an item-specific duration, falling back to the global default when no rule applies. */
    public static int lifetimeTicksFor(Item item) {
        Rule rule = ruleFor(item);
        return rule == null ? current.defaultLifetimeTicks : rule.lifetimeTicks();
    }

    public static @Nullable Rule ruleFor(Item item) {
        // current is read once so the precomputed map and the late cache both come from the same
        // snapshot, even if apply swaps it meanwhile.
        State state = current;
        // Fast path for items matched when the snapshot was built. Misses go to lateResolved,
        // which stores Optional because ConcurrentHashMap rejects null values, so a "no rule"
        // result is cached too.
        Rule resolved = state.resolved.get(item);
        if (resolved != null) {
            return resolved;
        }
        // Items without a precomputed rule are resolved once and the result, including "no rule", is cached.
        return state.lateResolved.computeIfAbsent(item, key -> Optional.ofNullable(resolveUncached(state.rules, key)))
                .orElse(null);
    }

    public static Path configPath() {
        return CONFIG_PATH.toAbsolutePath().normalize();
    }

    private static void applyAndWrite(LinkedHashMap<String, Rule> rules, int defaultLifetimeTicks) throws IOException {
        // Writing comes first, so an IOException leaves the in-memory rules untouched as well.
        writeAtomically(rules, defaultLifetimeTicks);
        apply(rules, defaultLifetimeTicks);
    }

    private static void apply(LinkedHashMap<String, Rule> rules, int defaultLifetimeTicks) {
        // Copies the caller's map so its later edits cannot reach the snapshot.
        LinkedHashMap<String, Rule> immutableRules = new LinkedHashMap<>(rules);
        IdentityHashMap<Item, Rule> resolved = new IdentityHashMap<>();
        for (Rule rule : immutableRules.values()) {
            // First pass, family selectors only. A later family rule in insertion order overwrites
            // an earlier one for the same item, matching resolveUncached's "last family wins".
            if (ItemFamilies.isFamily(rule.selector())) {
                for (Item item : BuiltInRegistries.ITEM) {
                    if (ItemFamilies.matches(rule.selector(), item)) {
                        resolved.put(item, rule);
                    }
                }
            }
        }

        // Exact selectors intentionally override family defaults for the represented item.
        for (Rule rule : immutableRules.values()) {
            // Second pass, exact selectors. Each one stops at its first matching registry item and
            // overwrites any family rule placed for that item.
            if (!ItemFamilies.isFamily(rule.selector())) {
                for (Item item : BuiltInRegistries.ITEM) {
                    if (ItemFamilies.matches(rule.selector(), item)) {
                        resolved.put(item, rule);
                        break;
                    }
                }
            }
        }

        // Each snapshot gets an empty late cache, so lookups made under older rules are not
        // reused.
        current = new State(
                Collections.unmodifiableMap(immutableRules),
                Collections.unmodifiableMap(resolved),
                new ConcurrentHashMap<>(),
                defaultLifetimeTicks);
    }

    /**
     * Same precedence as apply for items missing from the precomputed map. An exact rule stored
     * under the item's registry id wins unless its selector is a family; otherwise the last
     * matching family rule applies, or null if none does.
     */
    private static @Nullable Rule resolveUncached(Map<String, Rule> rules, Item item) {
        Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
        Rule exact = itemId == null ? null : rules.get(itemId.toString());
        if (exact != null && !ItemFamilies.isFamily(exact.selector())) {
            return exact;
        }

        Rule familyMatch = null;
        // The last matching family rule wins.
        for (Rule rule : rules.values()) {
            if (ItemFamilies.isFamily(rule.selector()) && ItemFamilies.matches(rule.selector(), item)) {
                familyMatch = rule;
            }
        }
        return familyMatch;
    }

    private static LinkedHashMap<String, Rule> defaultRules() {
        LinkedHashMap<String, Rule> defaults = new LinkedHashMap<>();
        // 15 minutes becomes 18000 ticks through minutesToTicks. Of these defaults, only the
        // netherite ingot rule is fireproof.
        add(defaults, new Rule("family:minecraft:shulker_box", minutesToTicks(15.0D), false));
        add(defaults, new Rule("minecraft:dragon_egg", minutesToTicks(15.0D), false));
        add(defaults, new Rule("minecraft:netherite_ingot", minutesToTicks(10.0D), true));
        add(defaults, new Rule("minecraft:nether_star", minutesToTicks(11.0D), false));
        return defaults;
    }

    private static ParsedConfig parse(JsonElement rootElement) {
        if (!rootElement.isJsonObject()) {
            throw new IllegalArgumentException("The root must be a JSON object");
        }
        JsonObject root = rootElement.getAsJsonObject();
        LinkedHashMap<String, Rule> result = new LinkedHashMap<>();
        // default_minutes is optional, but validateDefaultLifetime then rejects "infinite" and any
        // value off the stepped scale.
        int defaultLifetimeTicks = root.has("default_minutes")
                ? parseLifetime(root.get("default_minutes"))
                : DEFAULT_LIFETIME_TICKS;
        validateDefaultLifetime(defaultLifetimeTicks);

        // "entries" takes precedence when both forms are present. "overrides" maps each selector
        // either to a bare lifetime or to an object with minutes and an optional fireproof flag.
        // Duplicate selectors go through add, so the later rule replaces the earlier one but keeps
        // the earlier position in the LinkedHashMap.
        if (root.has("entries")) {
            for (JsonElement element : root.getAsJsonArray("entries")) {
                // A non-object entry or a missing "item" throws here, and reload catches it.
                JsonObject entry = element.getAsJsonObject();
                String selector = entry.get("item").getAsString();
                int ticks = parseLifetime(entry.get("minutes"));
                boolean fireproof = entry.has("fireproof") && entry.get("fireproof").getAsBoolean();
                add(result, new Rule(selector, ticks, fireproof));
            }
        } else if (root.has("overrides")) {
            for (Map.Entry<String, JsonElement> override : root.getAsJsonObject("overrides").entrySet()) {
                JsonElement data = override.getValue();
                boolean fireproof = false;
                int ticks;
                if (data.isJsonObject()) {
                    ticks = parseLifetime(data.getAsJsonObject().get("minutes"));
                    fireproof = data.getAsJsonObject().has("fireproof")
                            && data.getAsJsonObject().get("fireproof").getAsBoolean();
                } else {
                    ticks = parseLifetime(data);
                }
                add(result, new Rule(override.getKey(), ticks, fireproof));
            }
        } else {
            throw new IllegalArgumentException("Missing entries array");
        }
        // Rechecks the rule count and each selector's length and syntax. The key-equals-selector
        // rule holds by construction here.
        return new ParsedConfig(validate(result), defaultLifetimeTicks);
    }

    /**
     * Turns null into a missing-minutes error. "infinite" or "indefinite" in any letter case
     * becomes INFINITE_TICKS, any other string is rejected, and numbers go through minutesToTicks.
     */
    private static int parseLifetime(JsonElement value) {
        if (value == null) {
            throw new IllegalArgumentException("An entry is missing minutes");
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            if ("infinite".equalsIgnoreCase(value.getAsString()) || "indefinite".equalsIgnoreCase(value.getAsString())) {
                return DurationScale.INFINITE_TICKS;
            }
            throw new IllegalArgumentException("Unknown lifetime: " + value.getAsString());
        }
        return minutesToTicks(value.getAsDouble());
    }

    private static LinkedHashMap<String, Rule> validate(Map<String, Rule> source) {
        // The size is checked before any entry is examined.
        if (source.size() > MAX_RULES) {
            throw new IllegalArgumentException("Too many ValreZo entries (maximum " + MAX_RULES + ")");
        }
        LinkedHashMap<String, Rule> result = new LinkedHashMap<>();
        for (Map.Entry<String, Rule> entry : source.entrySet()) {
            Rule rule = entry.getValue();
            // A null rule, or a key that differs from its rule's selector, fails the whole set.
            if (rule == null || !entry.getKey().equals(rule.selector())) {
                throw new IllegalArgumentException("Rule key and selector must match");
            }
            if (rule.selector().length() > 256 || !ItemFamilies.isValidSelector(rule.selector())) {
                throw new IllegalArgumentException("Invalid item selector: " + rule.selector());
            }
            add(result, rule);
        }
        return result;
    }

    private static void validateDefaultLifetime(int lifetimeTicks) {
        // Accepts only finite stops. For example, 1260 ticks (1.05 min) fails because (1260 −
        // 1200) is not a multiple of 120.
        if (lifetimeTicks != DurationScale.INFINITE_TICKS && DurationScale.isValidLifetimeTicks(lifetimeTicks)) {
            return;
        }
        throw new IllegalArgumentException("The global default must follow ValreZo's finite stepped scale between 1 second and 60 minutes");
    }

    private static void add(LinkedHashMap<String, Rule> destination, Rule rule) {
        destination.put(rule.selector(), rule);
    }

    private static int minutesToTicks(double minutes) {
        if (!Double.isFinite(minutes)) {
            throw new IllegalArgumentException("Minutes must be finite or the string 'infinite'");
        }
        double minimumMinutes = 1.0D / 60.0D;
        // The range is inclusive, from one second to 60 minutes, and is checked before conversion,
        // so out-of-range values are rejected rather than clamped.
        if (minutes < minimumMinutes || minutes > 60.0D) {
            throw new IllegalArgumentException("Minutes must be between 1/60 and 60");
        }
        // Rounds to whole ticks, then to the nearest stop. For example, 1.25 minutes gives 1500
        // ticks; in the 0.1-minute band, (1500 − 1200) / 120 = 2.5 rounds to 3, giving 1560 ticks
        // (1.3 min). At most 72000 ticks, so toIntExact cannot overflow.
        int ticks = Math.toIntExact(Math.round(minutes * 60.0D * DurationScale.TICKS_PER_SECOND));
        return DurationScale.snapFiniteTicks(ticks);
    }

    private static void writeAtomically(LinkedHashMap<String, Rule> rules, int defaultLifetimeTicks)
            throws IOException {
        Path parent = CONFIG_PATH.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        // The temporary file sits in the same directory as the target, so the move is a rename
        // within one folder.
        Path temporary = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
            GSON.toJson(toJson(rules, defaultLifetimeTicks), writer);
            // Ends the file with a trailing line separator.
            writer.write(System.lineSeparator());
        }
        try {
            // Tries an atomic replace first and falls back to a plain replacing move when the
            // filesystem refuses ATOMIC_MOVE.
            Files.move(temporary, CONFIG_PATH, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException exception) {
            Files.move(temporary, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static JsonObject toJson(LinkedHashMap<String, Rule> rules, int defaultLifetimeTicks) {
        JsonObject root = new JsonObject();
        // parse never reads schema_version or _note; they are written for people editing the file.
        root.addProperty("schema_version", 1);
        root.addProperty("_note", "default_minutes applies to items without an override. Steps are 1 second through 1 minute, 0.1 minute through 10 minutes, then whole minutes; overrides may also use 'infinite'.");
        // Always writes the "entries" form, so a file that used "overrides" is rewritten as
        // entries on the next save.
        addMinutes(root, "default_minutes", defaultLifetimeTicks);
        JsonArray entries = new JsonArray();
        for (Rule rule : rules.values()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("item", rule.selector());
            addMinutes(entry, "minutes", rule.lifetimeTicks());
            entry.addProperty("fireproof", rule.fireproof());
            entries.add(entry);
        }
        root.add("entries", entries);
        return root;
    }

    private static void addMinutes(JsonObject object, String key, int lifetimeTicks) {
        if (lifetimeTicks == DurationScale.INFINITE_TICKS) {
            object.addProperty(key, "infinite");
            return;
        }
        // Whole minutes are written as integers and others as decimals. For example, 6000 ticks
        // gives 5.0, written as 5, and 1320 ticks gives 1.1.
        double minutes = lifetimeTicks / (double) DurationScale.ONE_MINUTE_TICKS;
        if (minutes == Math.rint(minutes)) {
            object.addProperty(key, (int) minutes);
        } else {
            object.addProperty(key, minutes);
        }
    }

    /**
     * One immutable configuration generation: the selector-keyed rules, the identity map
     * precomputed from the registry, this generation's late lookup cache and the global default.
     */
    private record State(Map<String, Rule> rules, Map<Item, Rule> resolved,
                         ConcurrentMap<Item, Optional<Rule>> lateResolved, int defaultLifetimeTicks) {
    }

    private record ParsedConfig(LinkedHashMap<String, Rule> rules, int defaultLifetimeTicks) {
    }
}
