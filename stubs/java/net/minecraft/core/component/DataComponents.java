package net.minecraft.core.component;

import net.minecraft.world.item.component.DamageResistant;

/** Stand-in for the game's data component types: the damage resistance alone. */
public final class DataComponents {
    public static final DataComponentType<DamageResistant> DAMAGE_RESISTANT = new DataComponentType<>("damage_resistant");

    private DataComponents() {
    }
}
