package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageType;

/** Stand-in for the game's damage resistance component: the damage types an item's entity resists. */
public record DamageResistant(List<Holder<DamageType>> types) {
}
