package net.minecraft.world.level;

/** Stand-in for the game's level: on the client or on the server side. */
public class Level {
    private final boolean clientSide;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }
}
