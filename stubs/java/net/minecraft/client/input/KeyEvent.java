package net.minecraft.client.input;

import com.mojang.blaze3d.platform.InputConstants;

/** Stand-in for the game's key press. */
public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    /**
     * Keypad Enter does not select here, unlike the game.
     */
    public boolean isSelection() {
        return key == InputConstants.KEY_RETURN || key == InputConstants.KEY_SPACE;
    }

    public boolean isLeft() {
        return key == InputConstants.KEY_LEFT;
    }

    public boolean isRight() {
        return key == InputConstants.KEY_RIGHT;
    }

    public boolean isEscape() {
        return key == InputConstants.KEY_ESCAPE;
    }
}
