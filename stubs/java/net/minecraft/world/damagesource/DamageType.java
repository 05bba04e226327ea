package net.minecraft.world.damagesource;

/** Stand-in for the game's damage type, known by its message id. */
public record DamageType(String msgId) {
}
