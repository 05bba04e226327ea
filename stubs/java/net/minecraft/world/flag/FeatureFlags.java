package net.minecraft.world.flag;

import java.util.Set;

/** Stand-in for the game's feature flags: the default set holds only vanilla. */
public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet(Set.of("vanilla"));

    private FeatureFlags() {
    }
}
