/*
 * Checks that the Options screen gains the ValreZo icon button 24 px left of the telemetry button
 * on the same row, both as first laid out and after a resize. It also checks that the button opens
 * the config screen and that cancelling there returns to Options.
 */
package dev.valrezo.client;

import static dev.valrezo.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.screens.options.OptionsScreen;
import org.junit.jupiter.api.Test;

class OptionsScreenButtonTest {
    @Test
    void iconButtonSitsLeftOfTelemetryAndOpensConfig() throws Exception {
        start();
        final var options = new OptionsScreen(null);
        MC.gui.setScreen(options);
        // Checked as opened at 640 wide, then after a resize that moves telemetry.
        for (final int width : new int[] {640, 400}) {
            // Resizes only when the width differs, so the first pass checks the layout as first
            // built.
            if (width != options.width) {
                options.resize(width, 300);
            }
            final var telemetry = widget("options.telemetry");
            final var icon = widget(ValreZoIconButton.class);
            // 24 px leaves a 4 px gap between the 20 px icon and the telemetry button.
            assertEquals(telemetry.getX() - 24, icon.getX(), "width " + width);
            assertEquals(telemetry.getY(), icon.getY(), "width " + width);
        }
        assertNoRawKeys(render());
        click(widget(ValreZoIconButton.class));
        assertInstanceOf(ValreZoConfigScreen.class, screen());
        click(widget("gui.cancel"));
        // The config screen was opened with Options as its parent, so cancelling returns there.
        assertSame(options, screen());
    }
}
