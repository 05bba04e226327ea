/*
 * Builds one list of every pickable item and shows it as a searchable, scrollable grid: vanilla
 * items come first in creative-tab order, then modded items sorted. Typing in the search box
 * replaces the filtered list and resets scrolling. Rendering and clicking both map grid cells to
 * filtered indices using the same scrollRows, columns and visibleRows, which init computes.
 * Clicking an item whose selector is not in existingSelectors hands it to the callback and returns
 * to the parent screen.
 */
package dev.valrezo.client;

import dev.valrezo.ValreZo;
import dev.valrezo.config.ItemFamilies;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Full-inventory picker; items whose selector already exists are marked and cannot be picked. */
public final class ItemPickerScreen extends ValreZoScreenBase {
	/**
	 * Pitch of one grid cell in pixels; each cell draws 20 pixels square, leaving a 2-pixel gap to
	 * its neighbours.
	 */
	private static final int SLOT = 22;
	private final Screen parent;
	private final Consumer<Item> onPick;
	private final Set<String> existingSelectors;
	private final List<Item> allItems = new ArrayList<>();

	/**
	 * Replaced whole by filter and never mutated, so render and click read the same indices.
	 */
	private List<Item> filtered = List.of();
	private EditBox search;
	/**
	 * Kept fractional for wheel input; render and click both truncate it to get the first visible
	 * row.
	 */
	private double scrollRows;
	private ItemStack hovered = ItemStack.EMPTY;
	private int panelLeft;
	private int panelTop;
	private int panelWidth;
	private int panelHeight;
	private int gridLeft;
	private int gridTop;
	private int columns;
	private int visibleRows;

	public ItemPickerScreen(Screen parent, Set<String> existingSelectors, Consumer<Item> onPick) {
		super(Component.translatable("valrezo.item_picker.title"));
		this.parent = parent;
		this.existingSelectors = Set.copyOf(existingSelectors);
		this.onPick = onPick;
		populateItems();
		// Seeded only after populateItems, because the grid only ever reads allItems through
		// filtered.
		filtered = List.copyOf(allItems);
	}

	private void populateItems() {
		// Tabs are rebuilt first so that getDisplayItems below returns contents built with the
		// current parameters.
		rebuildVanillaCreativeTabs();
		// Keeps creative-tab order and drops items that several tabs list.
		Set<Item> vanilla = new LinkedHashSet<>();
		for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
			Identifier tabId = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
			if (tab.getType() != CreativeModeTab.Type.CATEGORY || tabId == null
					|| !"minecraft".equals(tabId.getNamespace())) continue;
			for (ItemStack stack : tab.getDisplayItems()) {
				Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
				if (id != null && "minecraft".equals(id.getNamespace()) && isPickable(stack.getItem())) {
					vanilla.add(stack.getItem());
				}
			}
		}

		List<Item> modded = new ArrayList<>();
		// This registry pass catches items that no vanilla category lists. Minecraft items already
		// present keep their tab position because the set ignores duplicates, and new ones go
		// after them.
		for (Item item : BuiltInRegistries.ITEM) {
			if (!isPickable(item)) continue;
			Identifier id = BuiltInRegistries.ITEM.getKey(item);
			if (id != null && "minecraft".equals(id.getNamespace())) {
				vanilla.add(item);
			} else {
				modded.add(item);
			}
		}

		// Groups by namespace, then by shown name, with the full id as a final tie-break so equal
		// names still sort in a fixed order.
		modded.sort(Comparator.comparing(ItemPickerScreen::namespace, String.CASE_INSENSITIVE_ORDER)
				.thenComparing(this::displayName, String.CASE_INSENSITIVE_ORDER)
				.thenComparing(item -> String.valueOf(BuiltInRegistries.ITEM.getKey(item))));
		allItems.addAll(vanilla);
		allItems.addAll(modded);
	}

	private void rebuildVanillaCreativeTabs() {
		Minecraft client = Minecraft.getInstance();
		// With no level loaded, the default flags and a lookup built from the built-in registries
		// are used instead, so the picker still builds its lists.
		FeatureFlagSet features = client.level == null
				? FeatureFlags.DEFAULT_FLAGS
				: client.level.enabledFeatures();
		HolderLookup.Provider lookup = client.level == null
				? RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY)
				: client.level.registryAccess();
		CreativeModeTab.ItemDisplayParameters parameters =
				new CreativeModeTab.ItemDisplayParameters(features, false, lookup);
		for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
			Identifier id = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
			if (id == null || !"minecraft".equals(id.getNamespace())
					|| tab.getType() != CreativeModeTab.Type.CATEGORY) continue;
			try {
				tab.buildContents(parameters);
			} catch (RuntimeException exception) {
				ValreZo.LOGGER.warn("Could not build creative category {}; retaining its available entries", id);
			}
		}
	}

	private boolean isPickable(Item item) {
		// An item whose default stack is empty cannot be drawn or picked, so it is left out of
		// both lists.
		return item != Items.AIR && !item.getDefaultInstance().isEmpty();
	}

	private String displayName(Item item) {
		try {
			return item.getDefaultInstance().getHoverName().getString();
		} catch (RuntimeException exception) {
			// Falls back to the registry id so that sorting and search still have a string.
			return String.valueOf(BuiltInRegistries.ITEM.getKey(item));
		}
	}

	private static String namespace(Item item) {
		Identifier id = BuiltInRegistries.ITEM.getKey(item);
		return id == null ? "" : id.getNamespace();
	}

	@Override
	protected void init() {
		panelWidth = Math.min(500, this.width - 24);
		panelHeight = Math.min(350, this.height - 20);
		panelLeft = (this.width - panelWidth) / 2;
		panelTop = (this.height - panelHeight) / 2;
		gridLeft = panelLeft + 14;
		gridTop = panelTop + 70;
		// The 28 and 108 subtract the space around the grid. For example, a 500-wide panel gives
		// (500-28)/22 = 21 columns and a 350-tall one gives (350-108)/22 = 11 rows. Math.max keeps
		// at least one of each, so the division and modulo below never see zero.
		columns = Math.max(1, (panelWidth - 28) / SLOT);
		visibleRows = Math.max(1, (panelHeight - 108) / SLOT);

		// init rebuilds the box on a resize, so the typed query is carried over to the new box and
		// the grid keeps matching it.
		String query = search == null ? "" : search.getValue();
		search = addRenderableWidget(new EditBox(this.font, panelLeft + 14, panelTop + 43,
				panelWidth - 28, 20, Component.translatable("valrezo.item_picker.search")));
		search.setMaxLength(128);
		search.setHint(Component.translatable("valrezo.item_picker.search_hint"));
		search.setResponder(this::filter);
		// Setting the value after the responder is attached makes filter run again on the restored
		// query.
		search.setValue(query);
		this.setInitialFocus(search);

		addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
				.bounds(panelLeft + panelWidth / 2 - 75, panelTop + panelHeight - 28, 150, 20).build());
	}

	private void filter(String query) {
		// Matching is a case-insensitive substring test on both the shown name and the full id, so
		// a namespaced query also finds items.
		String needle = query.trim().toLowerCase(Locale.ROOT);
		if (needle.isEmpty()) {
			filtered = List.copyOf(allItems);
		} else {
			filtered = allItems.stream().filter(item -> {
				Identifier id = BuiltInRegistries.ITEM.getKey(item);
				String name = displayName(item).toLowerCase(Locale.ROOT);
				return name.contains(needle) || (id != null
						&& id.toString().toLowerCase(Locale.ROOT).contains(needle));
			}).toList();
		}
		// Scrolling resets because the old offset may lie past the end of a shorter result list.
		scrollRows = 0;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xd51d1d20);
		outline(graphics, panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xffe8e8e8);
		extractLogo(graphics, this.width / 2, panelTop + 5, 120);
		hovered = ItemStack.EMPTY;
		int firstRow = (int) scrollRows;
		int firstIndex = firstRow * columns;
		// Only the visible window is drawn. With 21 columns and scrollRows 2.0, drawing starts at
		// index 42 and stops after visibleRows * 21 items or at the end of the list.
		int end = Math.min(filtered.size(), firstIndex + visibleRows * columns);
		// Clips the cells to the grid area so that no partial row draws outside it.
		graphics.enableScissor(gridLeft, gridTop, gridLeft + columns * SLOT,
				gridTop + visibleRows * SLOT);
		for (int index = firstIndex; index < end; index++) {
			int relative = index - firstIndex;
			int x = gridLeft + (relative % columns) * SLOT;
			int y = gridTop + (relative / columns) * SLOT;
			Item item = filtered.get(index);
			ItemStack stack = item.getDefaultInstance();
			String selector = ItemFamilies.selectorFor(item);
			boolean exists = existingSelectors.contains(selector);
			// The hover test excludes the 2-pixel gap, matching the drawn cell.
			boolean hover = mouseX >= x && mouseX < x + SLOT - 2
					&& mouseY >= y && mouseY < y + SLOT - 2;
			graphics.fill(x, y, x + SLOT - 2, y + SLOT - 2,
					exists ? 0x99404040 : hover ? 0xcc676767 : 0xaa303033);
			outline(graphics, x, y, x + SLOT - 2, y + SLOT - 2, hover ? 0xffffffff : 0xff777777);
			extractItemIcon(graphics, stack, x + 3, y + 3);
			if (exists) graphics.fill(x + 2, y + 2, x + SLOT - 4, y + SLOT - 4, 0x77000000);
			if (hover) hovered = stack;
		}
		graphics.disableScissor();
		if (filtered.isEmpty()) {
			graphics.centeredText(this.font,
					Component.translatable("valrezo.item_picker.empty"),
					this.width / 2, gridTop + 20, 0xffbdbdbd);
		}
		// Widgets draw over the grid, and the tooltip is queued last so it appears above
		// everything.
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		if (!hovered.isEmpty()) graphics.setTooltipForNextFrame(this.font, hovered, mouseX, mouseY);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Widgets handle the click first, so clicks on the search box or cancel button never reach
		// the grid math.
		if (super.mouseClicked(event, doubleClick)) return true;
		double mouseX = event.x();
		double mouseY = event.y();
		int button = event.button();
		if (button != 0 || mouseX < gridLeft || mouseX >= gridLeft + columns * SLOT
				|| mouseY < gridTop || mouseY >= gridTop + visibleRows * SLOT) return false;
		int column = ((int) mouseX - gridLeft) / SLOT;
		int row = ((int) mouseY - gridTop) / SLOT;
		// Uses the same cell math as rendering. A click at gridLeft+50, gridTop+30 with 21 columns
		// and scrollRows 1 lands in column 2, row 1, giving index (1+1)*21+2 = 44.
		int index = ((int) scrollRows + row) * columns + column;
		// Clicks on empty cells past the end of the list fall through unhandled.
		if (index < 0 || index >= filtered.size()) return false;
		Item selected = filtered.get(index);
		// A click on an already-configured item is consumed, but nothing is picked and the screen
		// stays open.
		if (!existingSelectors.contains(ItemFamilies.selectorFor(selected))) {
			onPick.accept(selected);
			minecraft.gui.setScreen(parent);
		}
		return true;
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Rows round up, so 45 items in 21 columns make 3 rows; with 11 rows visible the maximum
		// is 0 and the wheel does nothing. Subtracting scrollY makes wheel-up move toward the top.
		int totalRows = (filtered.size() + columns - 1) / columns;
		double maximum = Math.max(0, totalRows - visibleRows);
		scrollRows = Mth.clamp(scrollRows - scrollY, 0, maximum);
		return true;
	}

	@Override
	public void onClose() {
		// Returns to the parent without calling onPick, so cancelling changes nothing.
		minecraft.gui.setScreen(parent);
	}
}
