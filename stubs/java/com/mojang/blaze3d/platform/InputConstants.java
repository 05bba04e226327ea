package com.mojang.blaze3d.platform;

/** Stand-in for the game's key codes (GLFW's values): the keys that the screens here read. */
public final class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;

    private InputConstants() {
    }
}
