/*
 * Checks ground-item despawn and fire immunity against rules written to config/valrezo.json and
 * reloaded through ConfigManager. Each test writes a config with rules(), makes item entities on a
 * server-side or client-side Level with onGround(), and ages them with tick(). The rules are read
 * through static ConfigManager calls, so each test rewrites the file before its entities act. The
 * last test also round-trips an entity's save data to check that the full age is kept.
 */
package dev.valrezo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.valrezo.config.ConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Loader;

/** Ground items with ItemEntityMixin woven in. */
class GroundItemTest {
    /**
     * The boolean picks the side; entities on CLIENT are asserted below to ignore every rule.
     */
    private static final Level SERVER = new Level(false);
    private static final Level CLIENT = new Level(true);

    @BeforeAll
    static void startGame() {
        // Runs once before any test, ahead of the registry lookups in onGround.
        Loader.start();
    }

    @Test
    void itemsDespawnAtTheirRuleAgeAndFollowAReload() throws IOException {
        // A default of 2 minutes is 2400 ticks, cobblestone's 10 minutes is 12000 ticks, and the
        // dragon egg never despawns.
        rules("\"default_minutes\": 2, \"entries\": [{\"item\": \"minecraft:cobblestone\", \"minutes\": 10},"
                + " {\"item\": \"minecraft:dragon_egg\", \"minutes\": \"infinite\"}]");
        final ItemEntity cobblestone = onGround(SERVER, "cobblestone");
        final ItemEntity egg = onGround(SERVER, "dragon_egg");
        final ItemEntity star = onGround(SERVER, "nether_star");
        final ItemEntity onClient = onGround(CLIENT, "nether_star");
        // After 2399 ticks the star, which has no rule, is one tick short of the 2400-tick
        // default.
        tick(2399, cobblestone, egg, star, onClient);
        assertFalse(star.isRemoved());
        tick(1, star, onClient);
        assertTrue(star.isRemoved(), "no rule: the global default");
        // Brings cobblestone to 6000 ticks, five minutes, the age at which the assertion requires
        // the vanilla removal not to happen.
        tick(6000 - 2399, cobblestone, egg, onClient);
        assertFalse(cobblestone.isRemoved(), "the vanilla five-minute removal is suppressed");
        // 5999 more ticks leave cobblestone at 11999, one short of its 12000-tick rule, so the
        // next single tick removes it.
        tick(12000 - 6000 - 1, cobblestone);
        assertFalse(cobblestone.isRemoved());
        tick(1, cobblestone);
        assertTrue(cobblestone.isRemoved());
        // The egg is now 2399 + 3601 + 72000 = 78000 ticks old, well past an hour.
        tick(72000, egg, onClient);
        assertFalse(egg.isRemoved(), "infinite never despawns");
        assertFalse(onClient.isRemoved(), "the client side is left alone");

        // The new file gives the egg 60 minutes, 72000 ticks, which its age of 78000 already
        // exceeds, so one tick removes it; the rule is applied at tick time rather than fixed when
        // the entity was created.
        rules("\"entries\": [{\"item\": \"minecraft:dragon_egg\", \"minutes\": 60}]");
        tick(1, egg);
        assertTrue(egg.isRemoved(), "a reload reaches items already on the ground");
    }

    @Test
    void fireproofRulesMakeItemsFireImmuneOnTheServerOnly() throws IOException {
        // Only the server-side cobblestone entity may become fire immune; the unlisted nether star
        // must not.
        rules("\"entries\": [{\"item\": \"minecraft:cobblestone\", \"minutes\": 1, \"fireproof\": true}]");
        assertTrue(onGround(SERVER, "cobblestone").fireImmune());
        assertFalse(onGround(CLIENT, "cobblestone").fireImmune());
        assertFalse(onGround(SERVER, "nether_star").fireImmune());
    }

    @Test
    void theFullAgeSurvivesSaveAndLoad() throws IOException {
        rules("\"entries\": [{\"item\": \"minecraft:cobblestone\", \"minutes\": \"infinite\"}]");
        final ItemEntity saved = onGround(SERVER, "cobblestone");
        // 40000 ticks is above 32767, the largest value a Java short holds, so the check below
        // passes only if more than a short is stored.
        tick(40000, saved);
        final Map<String, Object> data = new HashMap<>();
        // The save data goes into a plain map and is read back into a fresh cobblestone entity.
        saved.addAdditionalSaveData(new ValueOutput(data));
        final ItemEntity loaded = onGround(SERVER, "cobblestone");
        loaded.readAdditionalSaveData(new ValueInput(data));

        // 40000 does not fit the vanilla short; only the full age is past a 30-minute rule.
        rules("\"entries\": [{\"item\": \"minecraft:cobblestone\", \"minutes\": 30}]");
        // The loaded age of 40000 is past 30 minutes (36000 ticks), so one tick removes the
        // entity.
        tick(1, loaded);
        assertTrue(loaded.isRemoved());
    }

    /**
     * Wraps the members in one JSON object, creates the config directory if needed, and fails the
     * test if the reload rejects the file.
     */
    private static void rules(String members) throws IOException {
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config", "valrezo.json"), "{" + members + "}");
        assertTrue(ConfigManager.reload());
    }

    /**
     * Builds an entity holding a one-item stack of the named minecraft: item; orElseThrow fails
     * the test on an unknown path.
     */
    private static ItemEntity onGround(Level level, String item) {
        return new ItemEntity(level, new ItemStack(
                BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath("minecraft", item)).orElseThrow()));
    }

    /**
     * Rounds form the outer loop so that all the given entities age in step, and an entity left
     * out of a call does not age during it.
     */
    private static void tick(int ticks, ItemEntity... entities) {
        for (int i = 0; i < ticks; i++) {
            for (ItemEntity entity : entities) {
                entity.tick();
            }
        }
    }
}
