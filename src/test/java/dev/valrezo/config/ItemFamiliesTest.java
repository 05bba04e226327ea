/*
 * Checks item families against the vanilla item registry: selectorFor gives every dyed wool and
 * every shulker box, dyed or not, a shared selector of the form "family:namespace:name", and
 * leaves other items on their own item id. The same selectors then drive matches, representative
 * and displayName. Items are looked up by path through the helper below, whose orElseThrow makes a
 * misspelt path fail the test at lookup.
 */
package dev.valrezo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

class ItemFamiliesTest {
    private static final String WOOL = "family:minecraft:wool";
    private static final String BOX = "family:minecraft:shulker_box";

    @Test
    void selectorForGroupsOnlyCompletePalettes() {
        assertEquals(WOOL, ItemFamilies.selectorFor(item("light_gray_wool")));
        assertEquals(WOOL, ItemFamilies.selectorFor(item("red_wool")));
        assertEquals(BOX, ItemFamilies.selectorFor(item("shulker_box")));
        assertEquals(BOX, ItemFamilies.selectorFor(item("light_blue_shulker_box")));
        // Starting with a colour word is not enough: red_sandstone keeps its plain item id as its
        // selector.
        assertEquals("minecraft:red_sandstone", ItemFamilies.selectorFor(item("red_sandstone")));
    }

    @Test
    void familiesMatchTheirMembersAndPickARepresentative() {
        assertTrue(ItemFamilies.matches(BOX, item("shulker_box")));
        assertTrue(ItemFamilies.matches(BOX, item("black_shulker_box")));
        assertTrue(ItemFamilies.matches(WOOL, item("light_gray_wool")));
        assertFalse(ItemFamilies.matches(WOOL, item("red_shulker_box")));
        // The namespace in the selector counts, so a wool family outside minecraft matches no
        // minecraft wool.
        assertFalse(ItemFamilies.matches("family:other:wool", item("red_wool")));
        assertSame(item("shulker_box"), ItemFamilies.representative(BOX));
        assertSame(item("white_wool"), ItemFamilies.representative(WOOL));
        assertEquals("Shulker Box", ItemFamilies.displayName(BOX));
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath("minecraft", path)).orElseThrow();
    }
}
