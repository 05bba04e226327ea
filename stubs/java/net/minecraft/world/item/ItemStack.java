package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's item stack: one item, with its item's default components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    /**
     * With no count here, only a missing item or air makes a stack empty.
     */
    public boolean isEmpty() {
        return item == null || item == Items.AIR;
    }

    public Component getHoverName() {
        return Component.translatable(getItem().getDescriptionId());
    }

    public <T> T get(DataComponentType<T> type) {
        return getItem().defaultComponent(type);
    }
}
