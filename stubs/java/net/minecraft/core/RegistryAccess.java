package net.minecraft.core;

/** Stand-in for the game's access to its registries. */
public interface RegistryAccess extends HolderLookup.Provider {
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
        };
    }
}
