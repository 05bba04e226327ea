package dev.valrezo.client;

import static dev.valrezo.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.valrezo.config.ConfigManager;
import dev.valrezo.config.Rule;

import java.nio.file.Files;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.Test;

class ItemPickerScreenTest {
    /** Opens the picker, types a search and returns the centre of the grid's first slot, below the box. */
    private static int[] search(final String query) {
        click(widget("valrezo.action.add"));
        assertInstanceOf(ItemPickerScreen.class, screen());
        assertNoRawKeys(render());
        type(query);
        final var box = widget(EditBox.class);
        return new int[] {box.getX() + 10, box.getY() + 37};
    }

    @Test
    void pickedItemsBecomeSelectedRules() throws Exception {
        start();
        final var config = openConfig(null);
        // A draft default of 60 min, not yet saved.
        click(widget("valrezo.action.settings"));
        final var draft = widget(TimeSlider.class);
        click(draft.getX() + draft.getWidth() - 1, draft.getY() + 5);
        click(widget("gui.done"));

        final int[] slot = search("shulker");
        assertTrue(render(slot[0], slot[1]).contains("Shulker Box"));
        click(slot[0], slot[1]);
        assertInstanceOf(ItemPickerScreen.class, screen(), "covered by the shulker box family");
        type("zzz");
        assertTrue(render().contains(text("valrezo.item_picker.empty")));
        click(widget("gui.cancel"));

        search("red wool");
        assertTrue(render(slot[0], slot[1]).contains("Red Wool"));
        click(slot[0], slot[1]);
        assertSame(config, screen());
        render();
        final var slider = widget(TimeSlider.class);
        assertTrue(slider.visible, "the new rule is selected");
        assertEquals(TimeSlider.format(72_000), slider.getMessage().getString());

        click(300, 180); // the netherite ingot row
        render();
        click(widget("valrezo.action.delete"));
        search("netherite");
        click(slot[0], slot[1]);
        click(widget("valrezo.action.save_exit"));
        final var rules = ConfigManager.rules();
        assertEquals(new Rule("family:minecraft:wool", 72_000, false), rules.get("family:minecraft:wool"));
        assertEquals(new Rule("minecraft:netherite_ingot", 72_000, true), rules.get("minecraft:netherite_ingot"));

        // With 20 rules the list scrolls; the picked rule is added at its end and must stay in
        // view when the picker hands back to the config screen.
        Files.writeString(CONFIG, "{\"overrides\": {" + IntStream.range(0, 20)
                .mapToObj(i -> "\"minecraft:filler_" + i + "\": 5").collect(Collectors.joining(", ")) + "}}");
        assertTrue(ConfigManager.reload());
        openConfig(null);
        search("cobblestone");
        click(slot[0], slot[1]);
        render();
        assertTrue(widget(TimeSlider.class).visible, "the picked rule's row is scrolled into view");
    }
}
