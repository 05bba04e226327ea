/*
 * Drives ValreZoConfigScreen through Ui's helpers with simulated clicks, drags and keys, starting
 * from the default config, and checks what reaches the config file and ConfigManager's rules.
 * Saving applies and writes edits, while cancel and Escape discard them. Search and the logo are
 * checked in rendered output, and a client level without an integrated server makes each editing
 * control inactive. Click coordinates follow the row layout in the class comment.
 */
package dev.valrezo.client;

import static com.mojang.blaze3d.platform.InputConstants.*;
import static dev.valrezo.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.valrezo.config.ConfigManager;
import dev.valrezo.config.Rule;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Rows start at y 105 at 640x480: 29 px high, 70 when selected, 4 px apart. */
class ConfigScreenTest {
    private static final String SAVE = "valrezo.action.save_exit";

    @BeforeAll
    static void startMod() throws Exception {
        // Runs once, so the file and rules carry over between the tests of this class.
        start();
    }

    @AfterEach
    void leaveLevel() {
        // Clears any level a test set, so the remote level of the read-only test does not reach
        // the other tests.
        MC.level = null;
    }

    @Test
    void editsReachFileAndRulesOnSave() throws Exception {
        final var parent = new OptionsScreen(null);
        openConfig(parent);
        // Save stays inactive until the draft differs from the loaded rules.
        assertFalse(widget(SAVE).active);
        // y 110 falls inside the first row, which spans 105 to 134.
        click(300, 110); // the shulker box family row
        render();
        final var slider = widget(TimeSlider.class);
        final int y = slider.getY() + 5;
        final int right = slider.getX() + slider.getWidth() - 1;
        // Clicking the slider's left edge selects its lowest value, 20 ticks, drawn as 1 s.
        click(slider.getX(), y);
        assertTrue(render().contains("1 s"));
        // Dragging to the right edge reaches the infinite stop, which brings up the warning text.
        screen().mouseDragged(new MouseButtonEvent(right, y, 0), right - slider.getX(), 0);
        screen().mouseReleased(new MouseButtonEvent(right, y, 0));
        final List<String> drawn = render();
        assertTrue(drawn.contains(text("valrezo.time.infinite_warning")), drawn::toString);
        assertNoRawKeys(drawn);
        // Two steps left from infinite go to 72000 and then 70800 ticks, the 59 minutes that the
        // assertion after saving expects.
        key(KEY_LEFT);
        key(KEY_LEFT);
        click(widget("valrezo.action.fireproof"));
        // The expanded first row spans 105 to 174, so the second row, the dragon egg, starts at
        // 179 and y 185 hits it.
        click(300, 185); // the dragon egg row, below the expanded one
        render();
        click(widget("valrezo.action.delete"));
        assertTrue(widget(SAVE).active);
        click(widget(SAVE));

        // Save and exit returns to the parent that the config screen was opened with.
        assertSame(parent, screen());
        final var rules = ConfigManager.rules();
        // The dragon egg is gone, and the remaining rules keep their order.
        assertEquals(List.of("family:minecraft:shulker_box", "minecraft:netherite_ingot", "minecraft:nether_star"),
                List.copyOf(rules.keySet()));
        assertEquals(new Rule("family:minecraft:shulker_box", 70_800, true), rules.get("family:minecraft:shulker_box"));
        // Reloading from disk must give equal rules, which shows the saved file matches what was
        // applied.
        assertTrue(ConfigManager.reload());
        assertEquals(rules, ConfigManager.rules(), "the file holds what was applied");
    }

    @Test
    void cancelAndEscapeLeaveFileAndRules() throws Exception {
        final var file = Files.readString(CONFIG);
        final var rules = ConfigManager.rules();
        // The same edits are made twice, closed once with the cancel button and once with Escape.
        for (final boolean escape : new boolean[] {false, true}) {
            openConfig(null);
            click(300, 110);
            render();
            click(widget("valrezo.action.fireproof"));
            click(widget("valrezo.action.delete"));
            if (escape) {
                key(KEY_ESCAPE);
            } else {
                click(widget("gui.cancel"));
            }
            // With no parent, closing the screen leaves no screen open.
            assertNull(screen());
            assertEquals(file, Files.readString(CONFIG));
            // assertSame requires the very same rules object, so nothing was applied, not even an
            // equal copy.
            assertSame(rules, ConfigManager.rules());
        }
    }

    @Test
    void logoIsDrawnWhole() {
        openConfig(null);
        // The render records blits with their sizes, and the logo must appear at its full 341 by
        // 100.
        final var blits = MC.gui.render(0, 0).blits();
        assertTrue(blits.contains("valrezo:textures/gui/logo.png 341x100"), blits::toString);
    }

    @Test
    void searchWithoutMatchSaysSo() {
        openConfig(null);
        click(widget("valrezo.config.search"));
        type("zzz");
        assertTrue(render().contains(text("valrezo.config.no_matches")));
    }

    @Test
    void remoteLevelIsReadOnly() {
        // A client level with no integrated server is the case the screen must treat as read-only.
        MC.level = new ClientLevel();
        MC.integratedServer = false;
        openConfig(null);
        click(300, 110);
        assertTrue(render().contains(text("valrezo.config.remote_readonly")));
        // Every control that would change the draft must be inactive, and the slider as well.
        for (final String key : List.of(SAVE, "valrezo.action.add", "valrezo.action.settings",
                "valrezo.action.fireproof", "valrezo.action.delete")) {
            assertFalse(widget(key).active, key);
        }
        assertFalse(widget(TimeSlider.class).active);
    }
}
