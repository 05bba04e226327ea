package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;

/** Stand-in for the game's creative tab list: every registered tab, in registration order. */
public final class CreativeModeTabs {
    private CreativeModeTabs() {
    }

    public static List<CreativeModeTab> tabs() {
        List<CreativeModeTab> tabs = new ArrayList<>();
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tabs::add);
        return tabs;
    }
}
