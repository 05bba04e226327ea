package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

/** Stand-in for the game's item: its default components, named by its registry key. */
public class Item {
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    /**
     * The game sets default components through Item.Properties before construction; this stub adds
     * them to a built item.
     */
    public <T> Item component(DataComponentType<T> type, T value) {
        components.put(type, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    <T> T defaultComponent(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public String getDescriptionId() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }
}
