package net.minecraft.world.flag;

import java.util.Set;

/** Stand-in for the game's set of enabled feature flags. */
public record FeatureFlagSet(Set<String> flags) {
}
