package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;

/** Stand-in for the game's client: its screens, its font and the level it has loaded. */
public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    /** Null on the title screen. */
    public ClientLevel level;
    /** Whether the loaded level is served by this client's own integrated server rather than a remote one. */
    public boolean integratedServer;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean hasSingleplayerServer() {
        return level != null && integratedServer;
    }
}
