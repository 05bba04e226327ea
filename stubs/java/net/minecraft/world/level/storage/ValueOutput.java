package net.minecraft.world.level.storage;

import java.util.Map;

/** Stand-in for the game's save output, writing into a plain map. */
public final class ValueOutput {
    private final Map<String, Object> values;

    public ValueOutput(Map<String, Object> values) {
        this.values = values;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putShort(String key, short value) {
        values.put(key, value);
    }
}
