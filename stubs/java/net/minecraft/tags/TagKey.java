package net.minecraft.tags;

import net.minecraft.resources.Identifier;

/** Stand-in for the game's tag key, compared by value. */
public record TagKey<T>(Identifier location) {
}
