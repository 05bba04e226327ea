/*
 * Edits the item rules (selector, lifetime in ticks, fireproof flag) and a draft default lifetime
 * for new rules. The rules are held in an EditorSession loaded from ConfigManager at construction,
 * and they reach ConfigManager.save only through saveAndExit. The list is virtual: rows() turns
 * the filtered rules and the scroll offset into screen Y ranges, and the selected rule's row is
 * drawn taller. On each frame, positionSelectedWidgets moves the slider, flame and trash widgets
 * onto that row. Every edit path clears errorMessage and calls updateWidgetState, so the active
 * flags keep following the editable state, dirty state and selection.
 */
package dev.valrezo.client;

import dev.valrezo.ValreZo;
import dev.valrezo.config.ConfigManager;
import dev.valrezo.config.EditorSession;
import dev.valrezo.config.ItemFamilies;
import dev.valrezo.config.Rule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;

public final class ValreZoConfigScreen extends ValreZoScreenBase {
    /**
     * These row heights and ROW_GAP must agree across rows(), contentHeight() and
     * ensureSelectedVisible(). EXPANDED_HEIGHT 70 fits the slider at top+36 (20 high, ending at
     * 56) and the warning text at bottom-11.
     */
    private static final int COLLAPSED_HEIGHT = 29;
    private static final int EXPANDED_HEIGHT = 70;
    private static final int ROW_GAP = 4;
    private final Screen parent;
    private final EditorSession editor;
    /**
     * Captured once, so the save button can tell whether the draft default differs from what was
     * loaded.
     */
    private final int baselineDefaultLifetimeTicks;
    private int draftDefaultLifetimeTicks;
    /**
     * Selection is kept by selector rather than by index, so it survives filtering. If the filter
     * hides the selected rule, no row expands and the selection widgets stay hidden.
     */
    private String selectedSelector;
    private String overrideQuery = "";
    /**
     * Pixel offset of the list content, kept within 0 to contentHeight minus the viewport height.
     */
    private double scroll;
    /**
     * Set only by a failed save; any later edit or selection clears it.
     */
    private String errorMessage;
    private boolean editable;
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int logoWidth;
    private int listLeft;
    private int listRight;
    private int listTop;
    private int listBottom;
    private RuleIconButton addButton;
    private RuleIconButton settingsButton;
    private Button saveButton;
    private EditBox overrideSearch;
    private TimeSlider slider;
    private RuleIconButton flameButton;
    private RuleIconButton trashButton;

    /** parent is shown again after saving; close and Escape intentionally discard editor changes. */
    public ValreZoConfigScreen(final Screen parent) {
        super(Component.translatable("valrezo.config.title"));
        this.parent = parent;
        editor = new EditorSession(ConfigManager.rules().values());
        baselineDefaultLifetimeTicks = ConfigManager.defaultLifetimeTicks();
        draftDefaultLifetimeTicks = baselineDefaultLifetimeTicks;
    }

    /** Rebuilds all widgets after resize/init; the screen is read-only while connected to a remote server. */
    @Override
    protected void init() {
        // Worked example: a 427x240 scaled screen gives panelWidth 403, panelHeight 220, panelLeft
        // 12 and panelTop 10. That yields listLeft 26, listRight 391, listTop 65 and listBottom
        // 194, a 129-pixel viewport.
        panelWidth = Math.min(540, width - 24);
        panelHeight = Math.min(380, height - 20);
        panelLeft = (width - panelWidth) / 2;
        panelTop = (height - panelHeight) / 2;
        // Clamped to 100..160. With panelWidth 403, this gives 403/3 = 134.
        logoWidth = Math.min(160, Math.max(100, panelWidth / 3));
        listLeft = panelLeft + 14;
        listRight = panelLeft + panelWidth - 24;
        listTop = panelTop + 55;
        listBottom = panelTop + panelHeight - 36;
        // Editing is allowed only when no world is loaded or the world is served by the integrated
        // server.
        editable = minecraft.level == null || minecraft.hasSingleplayerServer();

        // The search field stops 10 pixels left of the centred logo. In the example, 213 - 67 - 10
        // = 136, so the width is min(150, 136 - 26) = 110, and never below 48.
        int searchRight = width / 2 - logoWidth / 2 - 10;
        int searchWidth = Math.max(48, Math.min(150, searchRight - listLeft));
        overrideSearch = addRenderableWidget(new EditBox(font, listLeft, panelTop + 17,
                searchWidth, 20, Component.translatable("valrezo.config.search")));
        overrideSearch.setMaxLength(128);
        overrideSearch.setHint(Component.translatable("valrezo.config.search_hint"));
        overrideSearch.setResponder(this::filterOverrides);
        // The responder is installed before the stored query is written back, so a rebuilt screen
        // keeps the same filter.
        overrideSearch.setValue(overrideQuery);

        settingsButton = addRenderableWidget(new RuleIconButton(listRight - 48, panelTop + 14, 22,
                Component.translatable("valrezo.action.settings"), RuleIconButton.Icon.SETTINGS,
                () -> false, this::openSettings));
        settingsButton.setTooltip(Tooltip.create(Component.translatable("valrezo.action.settings.tooltip")));
        addButton = addRenderableWidget(new RuleIconButton(listRight - 22, panelTop + 14, 22,
                Component.translatable("valrezo.action.add"), RuleIconButton.Icon.ADD,
                () -> false, this::openPicker));
        addButton.setTooltip(Tooltip.create(Component.translatable("valrezo.action.add")));

        int footerWidth = listRight - listLeft;
        // The two footer buttons split the list width with an 8-pixel gap between them.
        int buttonWidth = (footerWidth - 8) / 2;
        int footerY = panelTop + panelHeight - 28;
        saveButton = addRenderableWidget(Button.builder(Component.translatable("valrezo.action.save_exit"),
                button -> saveAndExit()).bounds(listLeft, footerY, buttonWidth, 22).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"),
                button -> cancelAndExit()).bounds(listLeft + buttonWidth + 8, footerY, buttonWidth, 22).build());

        // The slider is created at a placeholder position because positionSelectedWidgets places
        // it on the selected row each frame. Its changes go to setSelectedLifetime.
        slider = addRenderableWidget(new TimeSlider(0, 0, 100, 20, this::setSelectedLifetime));
        // The supplier reads the current selection each time it is asked, so it follows toggles
        // and selection changes without rebuilding the button.
        flameButton = addRenderableWidget(new RuleIconButton(0, 0, 20,
                Component.translatable("valrezo.action.fireproof"), RuleIconButton.Icon.FLAME,
                () -> selectedRule() != null && selectedRule().fireproof(),
                this::toggleFireproof));
        flameButton.setTooltip(Tooltip.create(Component.translatable("valrezo.action.fireproof.tooltip")));
        trashButton = addRenderableWidget(new RuleIconButton(0, 0, 20,
                Component.translatable("valrezo.action.delete"), RuleIconButton.Icon.TRASH,
                () -> false, this::deleteSelected));
        trashButton.setTooltip(Tooltip.create(Component.translatable("valrezo.action.delete.tooltip")));
        // This runs last, after addButton and the other widgets exist, so the null guard in
        // updateWidgetState passes.
        updateWidgetState();
    }

    /** Opens the item picker with selectors already present; editable is checked before navigation. */
    private void openPicker() {
        if (!editable) {
            return;
        }
        // Collects the selectors of every rule currently in the editor, including rules hidden by
        // the search filter.
        final var selectors = editor.snapshot().stream().map(Rule::selector).collect(Collectors.toSet());
        minecraft.gui.setScreen(new ItemPickerScreen(this, selectors, this::addItem));
    }

    /** Opens the modal default-decay editor around this screen. */
    private void openSettings() {
        if (editable) {
            minecraft.gui.setScreen(new ValreZoSettingsScreen(
                    this, draftDefaultLifetimeTicks, this::setDefaultLifetime));
        }
    }

    /** Stores only the draft value; widget creation/save still follows the editable state. */
    private void setDefaultLifetime(final int lifetimeTicks) {
        // Only the draft changes here. Because it may now differ from the baseline, the save
        // button can become active.
        draftDefaultLifetimeTicks = lifetimeTicks;
        errorMessage = null;
        updateWidgetState();
    }

    /** Case-insensitive filter over both persisted selector and display name for visibility only. */
    private void filterOverrides(final String query) {
        // The query is normalised the same way the rule text is compared later. For example, " Oak
        // " becomes "oak".
        final var normalised = query.trim().toLowerCase(Locale.ROOT);
        // A changed query makes the old offset belong to a different list, so the view returns to
        // the top before clamping. The same query written back by init keeps the offset.
        if (!normalised.equals(overrideQuery)) {
            scroll = 0.0;
        }
        overrideQuery = normalised;
        // Clamping follows because the filtered list may be shorter than the current offset
        // allows.
        clampScroll();
    }

    /** Adds a default rule using current default lifetime/fire-resistance and selects it. */
    private void addItem(final Item item) {
        final var selector = ItemFamilies.selectorFor(item);
        // If the selector is already present, the existing rule is left unchanged and only
        // selected.
        if (!editor.contains(selector)) {
            // The new rule takes the unsaved draft default, not the last saved one. The fireproof
            // flag comes from the item's damage-resistance component.
            editor.add(new Rule(selector, draftDefaultLifetimeTicks, isFireResistant(item)));
        }
        selectedSelector = selector;
        // This must follow the selection change, because the selected row's taller height shifts
        // every row after it.
        ensureSelectedVisible();
        errorMessage = null;
        updateWidgetState();
    }

    /** Changes only the currently selected rule; read-only mode cannot mutate. */
    private void setSelectedLifetime(final int lifetimeTicks) {
        final var selected = selectedRule();
        if (selected != null && editable) {
            // The rule value for the selection is replaced in the editor, which may then report it
            // as dirty.
            editor.update(selected.withLifetimeTicks(lifetimeTicks));
            errorMessage = null;
            updateWidgetState();
        }
    }

    /** Flips only the persisted fire-immunity flag for the selected rule. */
    private void toggleFireproof() {
        final var selected = selectedRule();
        if (selected == null || !editable) {
            return;
        }
        editor.update(selected.withFireproof(!selected.fireproof()));
        errorMessage = null;
        updateWidgetState();
    }

    /** Removes the selected row; an absent selection intentionally does nothing. */
    private void deleteSelected() {
        if (selectedSelector != null && editable) {
            editor.delete(selectedSelector);
            // Clearing the selection collapses the expanded row, so the content shrinks and the
            // offset is clamped again.
            selectedSelector = null;
            errorMessage = null;
            clampScroll();
            updateWidgetState();
        }
    }

    /** Publishes the draft only after saving succeeds; failures keep the editor open for correction. */
    private void saveAndExit() {
        if (!editable) {
            return;
        }
        // LinkedHashMap keeps the editor's order, and each rule is keyed by its selector.
        final var rules = new LinkedHashMap<String, Rule>();
        for (final Rule rule : editor.snapshot()) {
            rules.put(rule.selector(), rule);
        }
        try {
            // The parent screen is shown only after save returns normally. A failure leaves this
            // screen open with the message drawn above the footer.
            ConfigManager.save(rules, draftDefaultLifetimeTicks);
            minecraft.gui.setScreen(parent);
        } catch (final IOException | RuntimeException exception) {
            ValreZo.LOGGER.error("Could not save {}", ConfigManager.configPath(), exception);
            errorMessage = Component.translatable("valrezo.error.save").getString();
        }
    }

    /** Discards the editor changes and returns to the caller. */
    private void cancelAndExit() {
        // The draft default needs no reset because it lives only in this screen instance.
        editor.cancel();
        minecraft.gui.setScreen(parent);
    }

    /** ESC is deliberately treated like Cancel so partial edits cannot leak into active rules. */
    @Override
    public void onClose() {
        cancelAndExit();
    }

    /** Draws the panel, logo, scissored rows, scrollbar, and status text before widgets. */
    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX,
            final int mouseY, final float partialTick) {
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xD51D1D20);
        outline(graphics, panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xFFE8E8E8);
        extractLogo(graphics, width / 2, panelTop + 5, logoWidth);
        // Clamping each frame keeps the offset valid after any change to the list height, such as
        // the selection switching which row is expanded.
        clampScroll();
        final var rows = rows();
        // The selection widgets are positioned before super draws them at the end of this method.
        positionSelectedWidgets(rows);
        // The scissor clips rows that are partly outside the viewport.
        graphics.enableScissor(listLeft, listTop, listRight, listBottom);
        for (final var row : rows) {
            renderRow(graphics, row, mouseX, mouseY);
        }
        graphics.disableScissor();
        renderScrollBar(graphics);
        // An empty editor and a filter with no hits show different messages.
        if (editor.size() == 0) {
            graphics.centeredText(font, Component.translatable("valrezo.config.empty"),
                    (listLeft + listRight) / 2, listTop + 18, 0xFFBDBDBD);
        } else if (displayedRules().isEmpty()) {
            graphics.centeredText(font, Component.translatable("valrezo.config.no_matches"),
                    (listLeft + listRight) / 2, listTop + 18, 0xFFBDBDBD);
        }
        if (!editable) {
            graphics.centeredText(font, Component.translatable("valrezo.config.remote_readonly"),
                    width / 2, listBottom - 11, 0xFFFFB74D);
        } else if (errorMessage != null) {
            graphics.centeredText(font, errorMessage, width / 2, listBottom - 11, 0xFFFF6B68);
        }
        // Widgets are drawn last, so they sit over the rows.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** Draws only fully/partially visible rows, preserving expanded layout only for selection. */
    private void renderRow(final GuiGraphicsExtractor graphics, final Row row, final int mouseX,
            final int mouseY) {
        // Rows lying completely outside the viewport are skipped. Partly visible rows are drawn
        // and then cut by the scissor.
        if (row.bottom <= listTop || row.top >= listBottom) {
            return;
        }
        final var selected = row.rule.selector().equals(selectedSelector);
        final var dirty = editor.isDirty(row.rule.selector());
        final boolean hovered = mouseX >= listLeft && mouseX < listRight
                && mouseY >= row.top && mouseY < row.bottom;
        // The dirty colour takes priority over the selected colour.
        final int border = dirty ? 0xFFFFD900 : selected ? 0xFFFFFFFF : 0xFFE5E5E5;
        final int text = dirty ? 0xFFFFD900 : 0xFFE0E0E0;
        graphics.fill(listLeft, row.top, listRight, row.bottom, hovered ? 0xD12A2A2E : 0xC91F1F22);
        outline(graphics, listLeft, row.top, listRight, row.bottom, border);
        final var stack = ItemFamilies.representativeStack(row.rule.selector());
        extractItemIcon(graphics, stack, listLeft + 7, row.top + 6);
        final var name = ItemFamilies.displayName(row.rule.selector());
        final var duration = TimeSlider.format(row.rule.lifetimeTicks());
        // On the selected row, 58 pixels keep the duration 10 pixels clear of the flame button at
        // listRight-48. Other rows keep a 10-pixel margin.
        final int reserve = selected ? 58 : 10;
        final int durationX = listRight - reserve - font.width(duration);
        final int nameX = listLeft + 29;
        // Example: listLeft 26, listRight 391, and a 30-pixel duration on an unselected row. Then
        // durationX = 351, nameX = 55, and the name may use up to 351 - 55 - 7 = 289 pixels.
        graphics.text(font, ellipsize(name, durationX - nameX - 7), nameX, row.top + 10, text);
        graphics.text(font, duration, durationX, row.top + 10, text);
        // An infinite lifetime adds the warning, but only on the expanded row.
        if (selected && row.rule.isInfinite()) {
            graphics.text(font, Component.translatable("valrezo.time.infinite_warning"),
                    listLeft + 10, row.bottom - 11, 0xFFFFB74D);
        }
    }

    /** Positions the non-widget-list controls directly over the expanded selected row when visible. */
    private void positionSelectedWidgets(final List<Row> rows) {
        Row selectedRow = null;
        for (final var row : rows) {
            if (row.rule.selector().equals(selectedSelector)) {
                selectedRow = row;
                break;
            }
        }
        // The widgets are not clipped by the scissor, so they appear only when the whole selected
        // row is inside the viewport. A half-scrolled row shows no controls.
        final boolean visible = selectedRow != null && selectedRow.top >= listTop
                && selectedRow.bottom <= listBottom;
        slider.visible = visible;
        flameButton.visible = visible;
        trashButton.visible = visible;
        if (!visible) {
            return;
        }
        final var rule = selectedRow.rule;
        final int iconY = selectedRow.top + 4;
        trashButton.setX(listRight - 24);
        trashButton.setY(iconY);
        flameButton.setX(listRight - 48);
        flameButton.setY(iconY);
        slider.setX(listLeft + 10);
        slider.setY(selectedRow.top + 36);
        slider.setWidth(listRight - listLeft - 20);
        // The slider is reset only when its value differs from the rule, so it is not overwritten
        // every frame while it already agrees.
        if (slider.lifetimeTicks() != rule.lifetimeTicks()) {
            slider.setLifetimeTicks(rule.lifetimeTicks());
        }
    }

    /** Draws a simple virtual-list scrollbar; the thumb is drawn only when the content overflows. */
    private void renderScrollBar(final GuiGraphicsExtractor graphics) {
        final int trackLeft = panelLeft + panelWidth - 18;
        final int trackRight = trackLeft + 7;
        final int height = listBottom - listTop;
        graphics.fill(trackLeft, listTop, trackRight, listBottom, 0x99202022);
        outline(graphics, trackLeft, listTop, trackRight, listBottom, 0xFFE5E5E5);
        final int content = contentHeight();
        if (content > height) {
            // Example: a 129-pixel viewport with 330 pixels of content gives thumbHeight
            // 129*129/330 = 50 and travel 77. At the maximum scroll of 201, thumbTop =
            // listTop+1+77, so the thumb ends one pixel inside the track's bottom edge.
            final int thumbHeight = Math.max(18, height * height / content);
            final int travel = height - thumbHeight - 2;
            final int thumbTop = listTop + 1
                    + (int) Math.round(travel * scroll / Math.max(1.0, content - height));
            graphics.fill(trackLeft + 1, thumbTop, trackRight - 1, thumbTop + thumbHeight, 0xFFBDBDBD);
        }
    }

    /** Selects the clicked row when a left click lands inside the list viewport. */
    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        // Widgets get the click first, so a click on the slider or buttons over the selected row
        // does not count as a row click.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        final double mouseX = event.x();
        final double mouseY = event.y();
        final int button = event.button();
        // Only left clicks inside the viewport count, so parts of rows scrolled out of view cannot
        // be selected.
        if (button != 0 || mouseX < listLeft || mouseX >= listRight
                || mouseY < listTop || mouseY >= listBottom) {
            return false;
        }
        for (final var row : rows()) {
            if (mouseY >= row.top && mouseY < row.bottom) {
                // Clicking the row that is already selected keeps it selected.
                selectedSelector = row.rule.selector();
                // Selecting collapses the previous row and expands the new one, so visibility is
                // recomputed with the new heights.
                ensureSelectedVisible();
                errorMessage = null;
                updateWidgetState();
                return true;
            }
        }
        return false;
    }

    /** Scroll is active only over the virtual list so other widgets can keep their own scroll behavior. */
    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY,
            final double scrollX, final double scrollY) {
        // Unlike the click test, these bounds include the right and bottom edges.
        if (mouseX >= listLeft && mouseX <= listRight && mouseY >= listTop && mouseY <= listBottom) {
            // Each wheel notch moves 20 pixels. A positive scrollY (wheel up) lowers the offset
            // toward the top.
            scroll -= scrollY * 20.0;
            clampScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private static boolean isFireResistant(final Item item) {
        // The component is read from the item's default stack. The result is true only when the
        // component exists and one of its damage types is in the IS_FIRE tag.
        final var resistance = item.getDefaultInstance().get(DataComponents.DAMAGE_RESISTANT);
        return resistance != null && resistance.types().stream()
                .anyMatch(type -> type.is(DamageTypeTags.IS_FIRE));
    }

    /** Builds virtual row Y coordinates for the currently displayed subset. */
    private List<Row> rows() {
        // Rows start above listTop by the scroll offset, so early rows can have tops above the
        // viewport.
        int y = listTop - (int) Math.round(scroll);
        final var result = new ArrayList<Row>();
        for (final var rule : displayedRules()) {
            // Example: with scroll 0 and listTop 65, a collapsed first row spans 65 to 94 and the
            // next row starts at 98.
            final int height = rule.selector().equals(selectedSelector) ? EXPANDED_HEIGHT : COLLAPSED_HEIGHT;
            result.add(new Row(rule, y, y + height));
            y += height + ROW_GAP;
        }
        return result;
    }

    /** Computes total filtered-list scroll height, including expansion and spacing for selected rules. */
    private int contentHeight() {
        int total = 0;
        for (final var rule : displayedRules()) {
            total += rule.selector().equals(selectedSelector) ? EXPANDED_HEIGHT : COLLAPSED_HEIGHT;
            total += ROW_GAP;
        }
        // The trailing gap after the last row is removed, and an empty list gives 0. Example:
        // three rules with the middle one selected give 29+4+70+4+29+4-4 = 136.
        return Math.max(0, total - ROW_GAP);
    }

    private void clampScroll() {
        // When the content fits the viewport, maxScroll is 0, so the list stays pinned to the top.
        final int maxScroll = Math.max(0, contentHeight() - (listBottom - listTop));
        scroll = Mth.clamp(scroll, 0.0, maxScroll);
    }

    /** Moves the (possibly different expanded height) selected row back into the requested viewport window. */
    private void ensureSelectedVisible() {
        if (selectedSelector == null) {
            return;
        }
        // y is the row's unscrolled content position, compared against the offset below.
        int y = listTop;
        for (final var rule : displayedRules()) {
            final int height = rule.selector().equals(selectedSelector) ? EXPANDED_HEIGHT : COLLAPSED_HEIGHT;
            if (rule.selector().equals(selectedSelector)) {
                final int viewport = listBottom - listTop;
                // Example: a 70-high row at content y 200, with listBottom 194 and scroll 0. It is
                // not above the viewport, but 270 > 194, so scroll becomes 76 and the row ends
                // exactly at listBottom.
                if (y - scroll < listTop) {
                    scroll = y - listTop;
                } else if (y + height - scroll > listBottom) {
                    scroll = y + height - listBottom;
                }
                // When the selected rule is filtered out, the loop finds nothing and the offset is
                // left unchanged.
                scroll = Mth.clamp(scroll, 0.0, Math.max(0, contentHeight() - viewport));
                return;
            }
            y += height + ROW_GAP;
        }
    }

    /** Applies a single editable/dirty/selection truth function to all stateful controls. */
    private void updateWidgetState() {
        // Returns until init has created the widgets, because edits can arrive before any widget
        // exists.
        if (addButton == null) {
            return;
        }
        final var selected = selectedRule();
        addButton.active = editable;
        settingsButton.active = editable;
        // Save is enabled only if a rule differs or the draft default differs from the loaded
        // value. Moving the default back to its original value disables Save again when no rule is
        // dirty.
        saveButton.active = editable
                && (editor.isDirty() || draftDefaultLifetimeTicks != baselineDefaultLifetimeTicks);
        slider.active = editable && selected != null;
        flameButton.active = editable && selected != null;
        trashButton.active = editable && selected != null;
        if (selected != null) {
            // Keeps the slider showing the selected rule's lifetime after selection changes and
            // edits.
            slider.setLifetimeTicks(selected.lifetimeTicks());
        }
    }

    private Rule selectedRule() {
        // Returns null when nothing is selected or the selected selector is no longer in the
        // editor.
        return selectedSelector == null ? null : editor.rule(selectedSelector).orElse(null);
    }

    /** Preserves the editor's order and matches the query against the selector or the localized name. */
    private List<Rule> displayedRules() {
        if (overrideQuery.isEmpty()) {
            return editor.snapshot();
        }
        return editor.snapshot().stream().filter(rule -> {
            final var selector = rule.selector().toLowerCase(Locale.ROOT);
            final var name = ItemFamilies.displayName(rule.selector()).toLowerCase(Locale.ROOT);
            // overrideQuery is already lower-cased by filterOverrides, so only the rule side needs
            // folding.
            return selector.contains(overrideQuery) || name.contains(overrideQuery);
        }).toList();
    }

    /** Keeps names to a single row without clipping into the time/icon controls. */
    private String ellipsize(final String text, final int maximumWidth) {
        // With no room left, an empty name is drawn rather than a stub.
        if (maximumWidth <= 0) {
            return "";
        }
        if (font.width(text) <= maximumWidth) {
            return text;
        }
        final var suffix = "...";
        // The suffix width is reserved first. For example, if "..." measured 9 pixels, a 40-pixel
        // limit would leave 31 pixels for the text.
        final int contentWidth = maximumWidth - font.width(suffix);
        if (contentWidth <= 0) {
            return "";
        }
        return font.substrByWidth(FormattedText.of(text), contentWidth).getString() + suffix;
    }

    /**
     * top and bottom are scrolled screen coordinates, with bottom exclusive, matching the hover
     * and click tests.
     */
    private record Row(Rule rule, int top, int bottom) {
    }
}
