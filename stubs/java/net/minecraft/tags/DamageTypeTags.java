package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

/** Stand-in for the game's damage type tags: the fire tag alone. */
public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FIRE = new TagKey<>(Identifier.fromNamespaceAndPath("minecraft", "is_fire"));

    private DamageTypeTags() {
    }
}
