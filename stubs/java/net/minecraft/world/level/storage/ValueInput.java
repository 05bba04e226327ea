package net.minecraft.world.level.storage;

import java.util.Map;

/** Stand-in for the game's save input, reading from a plain map. */
public final class ValueInput {
    private final Map<String, Object> values;

    public ValueInput(Map<String, Object> values) {
        this.values = values;
    }

    public int getIntOr(String key, int fallback) {
        return values.get(key) instanceof Number number ? number.intValue() : fallback;
    }

    public short getShortOr(String key, short fallback) {
        return values.get(key) instanceof Number number ? number.shortValue() : fallback;
    }
}
