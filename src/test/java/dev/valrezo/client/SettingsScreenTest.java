/*
 * Opens the settings screen from the config screen twice and sets the default lifetime slider to
 * 59 minutes each time. Cancel must drop the change, while Done must keep it in the config
 * screen's draft, making save available. Only saving then puts the value into ConfigManager and
 * the file.
 */
package dev.valrezo.client;

import static com.mojang.blaze3d.platform.InputConstants.*;
import static dev.valrezo.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import dev.valrezo.config.ConfigManager;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class SettingsScreenTest {
    @Test
    void defaultLifetimeIsKeptByDoneAndSaveOnly() throws Exception {
        start();
        final var config = openConfig(null);
        for (final String close : new String[] {"gui.cancel", "gui.done"}) {
            click(widget("valrezo.action.settings"));
            assertInstanceOf(ValreZoSettingsScreen.class, screen());
            final var slider = widget(TimeSlider.class);
            // 6000 ticks is five minutes; because the first pass is cancelled, the second pass
            // also opens on 6000.
            assertEquals(6_000, slider.lifetimeTicks(), "opens on the unchanged draft");
            // The far right is 60 min here: this slider has no infinite stop, not even by key.
            click(slider.getX() + slider.getWidth() - 1, slider.getY() + 5);
            // Right from 72000 stays at 72000 because there is no infinite stop, and left then
            // gives 70800.
            key(KEY_RIGHT);
            key(KEY_LEFT);
            assertEquals(70_800, slider.lifetimeTicks());
            assertNoRawKeys(render());
            click(widget(close));
            assertSame(config, screen());
            // Only Done leaves a changed draft, so save becomes active only after the gui.done
            // pass.
            assertEquals(close.equals("gui.done"), widget("valrezo.action.save_exit").active, close);
        }
        click(widget("valrezo.action.save_exit"));
        assertEquals(70_800, ConfigManager.defaultLifetimeTicks());
        // 70800 ticks at 1200 ticks per minute is written as 59.
        assertEquals(59, JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject()
                .get("default_minutes").getAsInt());
    }
}
