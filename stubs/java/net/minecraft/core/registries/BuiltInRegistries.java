package net.minecraft.core.registries;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.DamageResistant;

/**
 * Stand-in for the game's built-in registries, filled when first used with a few vanilla items:
 * two full colour families (the sixteen wools, with no plain wool, and the shulker boxes, plain and
 * coloured), a colour word with no palette (red_sandstone) and the items of the mod's default rules.
 */
public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>();
    public static final Registry<Item> ITEM = REGISTRY.register(id("item"), new Registry<>());
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB =
            REGISTRY.register(id("creative_mode_tab"), new Registry<>());

    private static final List<String> DYES = List.of("white", "orange", "magenta", "light_blue", "yellow", "lime",
            "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black");

    static {
        for (String path : List.of("air", "barrier", "cobblestone", "red_sandstone", "dragon_egg", "nether_star")) {
            item(path, new Item());
        }
        // As in the game, netherite resists fire through its damage resistance.
        item("netherite_ingot", new Item().component(DataComponents.DAMAGE_RESISTANT,
                new DamageResistant(List.of(new Holder<>(new DamageType("in_fire"), DamageTypeTags.IS_FIRE)))));
        List<String> boxes = Stream.concat(Stream.of("shulker_box"), DYES.stream().map(dye -> dye + "_shulker_box"))
                .toList();
        List<String> wools = DYES.stream().map(dye -> dye + "_wool").toList();
        Stream.concat(boxes.stream(), wools.stream()).forEach(path -> item(path, new Item()));

        tab("building_blocks", CreativeModeTab.Type.CATEGORY, List.of("cobblestone", "red_sandstone"));
        tab("colored_blocks", CreativeModeTab.Type.CATEGORY, wools);
        tab("functional_blocks", CreativeModeTab.Type.CATEGORY, boxes);
        tab("ingredients", CreativeModeTab.Type.CATEGORY, List.of("nether_star", "netherite_ingot"));
        // The search tab is no category, so barrier and dragon_egg sit in no category tab.
        tab("search", CreativeModeTab.Type.SEARCH, List.of("barrier", "dragon_egg", "cobblestone"));
    }

    private BuiltInRegistries() {
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("minecraft", path);
    }

    private static void item(String path, Item item) {
        ITEM.register(id(path), item);
    }

    private static void tab(String path, CreativeModeTab.Type type, List<String> items) {
        CREATIVE_MODE_TAB.register(id(path), new CreativeModeTab(type,
                items.stream().map(item -> ITEM.getOptional(id(item)).orElseThrow()).toList()));
    }
}
