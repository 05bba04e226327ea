package net.minecraft.client.input;

/** Stand-in for the game's key or mouse input that presses a button. */
public interface InputWithModifiers {
}
