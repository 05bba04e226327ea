/*
 * Runs the mod's /valrezo reload command through a dedicated-server dispatcher and checks its
 * return value, its reply to the sender and the rules left in ConfigManager. A valid file replaces
 * the rules and returns 1; an invalid one returns 0 and keeps the previous rules. A source below
 * gamemaster level cannot run the command at all.
 */
package dev.valrezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.valrezo.config.ConfigManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

import standin.Loader;

/** /valrezo reload as the mod registers it. */
class ReloadCommandTest {
    private static final Path CONFIG = Path.of("config", "valrezo.json");

    @Test
    void reloadAnswersForValidAndInvalidFilesAndOnlyForGameMasters() throws Exception {
        // Deleting the file first means Loader.start begins from the mod's defaults rather than
        // from a file left by another test.
        Files.deleteIfExists(CONFIG);
        Loader.start();
        final CommandDispatcher<CommandSourceStack> dispatcher =
                new Commands(Commands.CommandSelection.DEDICATED).getDispatcher();

        // One cobblestone rule, so after the reload the rule keys are exactly that selector.
        Files.writeString(CONFIG, "{\"entries\": [{\"item\": \"minecraft:cobblestone\", \"minutes\": 2}]}");
        final CommandSourceStack operator = new CommandSourceStack(Commands.LEVEL_GAMEMASTERS);
        assertEquals(1, dispatcher.execute("valrezo reload", operator));
        assertEquals(List.of(Component.literal("ValreZo config reloaded.")), operator.messages());
        assertEquals(Set.of("minecraft:cobblestone"), ConfigManager.rules().keySet());

        // A number where the entries array belongs makes the file invalid; the rules from the
        // first reload must stay.
        Files.writeString(CONFIG, "{\"entries\": 3}");
        final CommandSourceStack second = new CommandSourceStack(Commands.LEVEL_GAMEMASTERS);
        assertEquals(0, dispatcher.execute("valrezo reload", second));
        assertEquals(List.of(Component.literal("ValreZo config is invalid; check the server log.")), second.messages());
        assertEquals(Set.of("minecraft:cobblestone"), ConfigManager.rules().keySet());

        // One level below gamemasters the command is not available to the source, so Brigadier
        // throws a syntax exception instead of returning 0.
        assertThrows(CommandSyntaxException.class,
                () -> dispatcher.execute("valrezo reload", new CommandSourceStack(Commands.LEVEL_GAMEMASTERS - 1)));
    }
}
