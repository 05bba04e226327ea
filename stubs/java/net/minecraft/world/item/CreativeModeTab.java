package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.flag.FeatureFlagSet;

/** Stand-in for the game's creative inventory tab: its items are listed once its contents are built. */
public final class CreativeModeTab {
    private final Type type;
    private final List<Item> items;
    private final List<ItemStack> displayItems = new ArrayList<>();

    public CreativeModeTab(Type type, List<Item> items) {
        this.type = type;
        this.items = items;
    }

    public Type getType() {
        return type;
    }

    /**
     * The parameters are ignored here and every listed item is shown, unlike the game, which
     * filters by enabled features and permissions.
     */
    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        items.forEach(item -> displayItems.add(item.getDefaultInstance()));
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public enum Type {
        CATEGORY, SEARCH
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions,
                                        HolderLookup.Provider holders) {
    }
}
