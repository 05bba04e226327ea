package net.minecraft.core;

/** Stand-in for the game's registry lookup; its provider is all that is named here. */
public interface HolderLookup {
    interface Provider {
    }
}
