package dev.valrezo.config;

import java.util.List;
import java.util.function.Predicate;

/** Recognises the sixteen dye colours as path prefixes, such as {@code light_gray_} in {@code light_gray_wool}. */
public final class ColorFamilyDetector {
    /**
     * Two-word colours come before the one-word colours they end with, so light_gray_wool loses
     * "light_gray_" and not just a shorter match.
     */
    private static final List<String> COLORS = List.of(
            "light_blue", "light_gray", "white", "orange", "magenta", "yellow", "lime", "pink",
            "gray", "cyan", "purple", "blue", "brown", "green", "red", "black");

    private ColorFamilyDetector() {
    }

    /** Returns the path without its leading colour, or the path unchanged when it starts with none. */
    public static String removeColorPrefix(String path) {
        for (String color : COLORS) {
            if (path.startsWith(color + "_")) {
                return path.substring(color.length() + 1);
            }
        }
        return path;
    }

    /** Holds only when every one of the sixteen coloured variants of base exists. */
    public static boolean hasCompletePalette(String base, Predicate<String> exists) {
        for (String color : COLORS) {
            if (!exists.test(color + "_" + base)) {
                return false;
            }
        }
        return true;
    }
}
