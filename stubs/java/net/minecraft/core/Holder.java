package net.minecraft.core;

import net.minecraft.tags.TagKey;

/** Stand-in for the game's registry holder: a value and the one tag it carries here. */
public record Holder<T>(T value, TagKey<T> tag) {
    public boolean is(TagKey<T> other) {
        return tag.equals(other);
    }
}
