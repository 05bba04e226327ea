package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

/** Stand-in for the registries that commands are built with. */
public interface CommandBuildContext extends HolderLookup.Provider {
}
