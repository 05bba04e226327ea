/*
 * Turns registered items into selector strings and back. selectorFor picks a family:namespace:base
 * selector when the item's path, with or without a colour prefix, has a complete palette in the
 * item registry, and otherwise the plain item identifier. matches, representative and displayName
 * read these selectors back, with parseFamily stripping the prefix and parsing the rest as an
 * identifier. Unknown or unparsable selectors fall back to the barrier item or to the raw selector
 * text.
 */
package dev.valrezo.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * Maps items to rule selectors, grouping items with a complete colour palette under a
 * {@code family:} selector.
 */
public final class ItemFamilies {
    public static final String PREFIX = "family:";

    private ItemFamilies() {}

    public static String selectorFor(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) {
            // An item with no registry key gets the air identifier as its selector.
            return "minecraft:air";
        }

        String base = ColorFamilyDetector.removeColorPrefix(id.getPath());
        // Coloured variants are checked first: the stripped base must differ from the path and
        // have a full palette in the same namespace.
        if (!base.equals(id.getPath()) && hasColorFamily(id.getNamespace(), base)) {
            return familySelector(id.getNamespace(), base);
        }
        // An uncoloured item whose own path has a full palette belongs to that family too.
        if (hasColorFamily(id.getNamespace(), id.getPath())) {
            return familySelector(id.getNamespace(), id.getPath());
        }

        return id.toString();
    }

    public static boolean isFamily(String selector) {
        return selector.startsWith(PREFIX);
    }

    public static boolean matches(String selector, Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) {
            return false;
        }
        if (!isFamily(selector)) {
            // Plain selectors must equal the identifier string exactly, with no trimming or case
            // folding.
            return selector.equals(id.toString());
        }

        Identifier family = parseFamily(selector);
        if (family == null || !family.getNamespace().equals(id.getNamespace())) {
            return false;
        }

        String path = id.getPath();
        // Example: for family:minecraft:wool, the item minecraft:wool matches by path, and a
        // coloured variant matches if removing its colour prefix yields wool.
        return path.equals(family.getPath()) || ColorFamilyDetector.removeColorPrefix(path).equals(family.getPath());
    }

    public static Item representative(String selector) {
        if (!isFamily(selector)) {
            Identifier id = Identifier.tryParse(selector);
            return id == null ? Items.BARRIER : BuiltInRegistries.ITEM.getOptional(id).orElse(Items.BARRIER);
        }

        Identifier family = parseFamily(selector);
        if (family == null) {
            return Items.BARRIER;
        }

        // The uncoloured base item is preferred; AIR marks that none is registered.
        Item uncoloured = BuiltInRegistries.ITEM.getOptional(family).orElse(Items.AIR);
        if (uncoloured != Items.AIR) {
            return uncoloured;
        }

        // Without an uncoloured base, the white variant represents the family, for example
        // white_wool for family:minecraft:wool; if that is missing too, the barrier is used.
        Identifier white = Identifier.fromNamespaceAndPath(family.getNamespace(), "white_" + family.getPath());
        return BuiltInRegistries.ITEM.getOptional(white).orElse(Items.BARRIER);
    }

    /** Creates a stack of the selector's representative item. */
    public static ItemStack representativeStack(String selector) {
        return new ItemStack(representative(selector));
    }

    public static String displayName(String selector) {
        if (!isFamily(selector)) {
            // Unknown plain selectors resolve to the barrier, so they show the barrier's name.
            return representativeStack(selector).getHoverName().getString();
        }
        Identifier id = parseFamily(selector);
        if (id == null) {
            return selector;
        }

        // Each underscore-separated word is title-cased, so stained_glass becomes Stained Glass;
        // empty pieces from doubled underscores are dropped.
        String[] words = id.getPath().split("_");
        List<String> title = new ArrayList<>(words.length);
        for (String word : words) {
            if (!word.isEmpty()) {
                title.add(word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1));
            }
        }

        return String.join(" ", title);
    }

    /** Syntactic validation only; selectors of missing items are still valid. */
    public static boolean isValidSelector(String selector) {
        if (isFamily(selector)) {
            return parseFamily(selector) != null;
        }
        return Identifier.tryParse(selector) != null;
    }

    private static boolean hasColorFamily(String namespace, String base) {
        return ColorFamilyDetector.hasCompletePalette(
                base, path -> BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath(namespace, path))
                        .isPresent());
    }

    private static String familySelector(String namespace, String base) {
        return PREFIX + namespace + ":" + base;
    }

    private static @Nullable Identifier parseFamily(String selector) {
        // Returns null both for non-family selectors and for a family body that
        // Identifier.tryParse rejects.
        return isFamily(selector) ? Identifier.tryParse(selector.substring(PREFIX.length())) : null;
    }
}
