package net.minecraft.core.component;

/** Stand-in for the game's data component type: a typed key into an item's components. */
public record DataComponentType<T>(String name) {
}
