/*
 * Helpers shared by the client screen tests, all acting on the screen held by the Minecraft
 * singleton's gui. Tests start the mod, open a config screen, then click, press keys or type into
 * screen() and read back the text drawn by a render call. Widgets are found among the open
 * screen's children by translated message or by class, so each lookup sees only the screen open at
 * that moment.
 */
package dev.valrezo.client;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import standin.Loader;

/** Drives the stand-in client's open screen for the screen tests. */
final class Ui {
    static final Minecraft MC = Minecraft.getInstance();
    static final Path CONFIG = Path.of("config", "valrezo.json");

    private Ui() {
    }

    /** Starts the mod from the default config file. */
    static void start() throws IOException {
        // Without the file, Loader.start begins from the default rules.
        Files.deleteIfExists(CONFIG);
        Loader.start();
    }

    static Screen screen() {
        return MC.gui.screen();
    }

    /**
     * Returns the new screen so that tests can later check with assertSame that it is still open.
     */
    static ValreZoConfigScreen openConfig(final Screen parent) {
        final var screen = new ValreZoConfigScreen(parent);
        MC.gui.setScreen(screen);
        return screen;
    }

    /**
     * Renders with the mouse at the given point, so text shown for the hovered spot is included
     * among the drawn strings.
     */
    static List<String> render(final int mouseX, final int mouseY) {
        return MC.gui.render(mouseX, mouseY).drawnText();
    }

    static List<String> render() {
        return render(0, 0);
    }

    /**
     * Button 0 is the left mouse button, and false marks the click as not a double click.
     */
    static void click(final double x, final double y) {
        screen().mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    static void click(final AbstractWidget widget) {
        // Aims at the horizontal centre, 2 px below the top edge, which lies inside any widget at
        // least 3 px tall.
        click(widget.getX() + widget.getWidth() / 2, widget.getY() + 2);
    }

    static void key(final int key) {
        screen().keyPressed(new KeyEvent(key, 0, 0));
    }

    static void type(final String text) {
        // Sends each char through charTyped one at a time, as separate key presses would.
        text.chars().forEach(c -> screen().charTyped((char) c));
    }

    /** The open screen's widget whose message is the translation of key. */
    static AbstractWidget widget(final String key) {
        // Matches the first child whose message equals the translatable component of key;
        // orElseThrow fails the test when none matches.
        return screen().children().stream()
                .filter(w -> Component.translatable(key).equals(w.getMessage())).findFirst().orElseThrow();
    }

    static <T> T widget(final Class<T> type) {
        return screen().children().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /** The English text of key, which must have one. */
    static String text(final String key) {
        final var text = Component.translatable(key).getString();
        // An untranslated key renders as itself, so equality means the language file has no entry
        // for it.
        assertNotEquals(key, text, "untranslated");
        return text;
    }

    static void assertNoRawKeys(final List<String> drawn) {
        // A drawn string containing valrezo. would be a translation key shown raw.
        assertTrue(drawn.stream().noneMatch(s -> s.contains("valrezo.")), drawn::toString);
    }
}
