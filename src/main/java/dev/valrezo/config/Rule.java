package dev.valrezo.config;

import java.util.Objects;

/**
 * One rule for ground items whose identifier or colour family matches {@link #selector()}.
 *
 * @param selector       for example {@code minecraft:cobblestone}
 * @param lifetimeTicks  -1 means no despawn; otherwise the ground age in game ticks at which
 *                       the item is removed
 * @param fireproof      whether matching item entities are immune to fire
 */
public record Rule(String selector, int lifetimeTicks, boolean fireproof) {
    public Rule {
        // Trimming here gives every Rule the same selector key that EditorSession uses.
        selector = Objects.requireNonNull(selector, "selector").trim();
        if (selector.isEmpty()) {
            throw new IllegalArgumentException("selector must not be blank");
        }

        // withLifetimeTicks goes through this check too, so an off-scale value throws instead of
        // producing a Rule.
        if (!DurationScale.isValidLifetimeTicks(lifetimeTicks)) {
            throw new IllegalArgumentException(
                    "lifetimeTicks must be -1 or follow the supported stepped scale between 20 and 72000");
        }
    }

    public boolean isInfinite() {
        return lifetimeTicks == DurationScale.INFINITE_TICKS;
    }

    public Rule withLifetimeTicks(int newLifetimeTicks) {
        return new Rule(selector, newLifetimeTicks, fireproof);
    }

    public Rule withFireproof(boolean newFireproof) {
        return new Rule(selector, lifetimeTicks, newFireproof);
    }
}
