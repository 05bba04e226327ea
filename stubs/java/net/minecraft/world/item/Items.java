package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Stand-in for the game's item constants, looked up in the stand-in registry. */
public final class Items {
    public static final Item AIR = get("air");
    public static final Item BARRIER = get("barrier");

    private Items() {
    }

    private static Item get(String path) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath("minecraft", path)).orElseThrow();
    }
}
