/*
 * Dialog for the default lifetime of new rules. It works on a local copy that its slider updates.
 * Done passes the copy to the onDone callback and then returns to the parent, while Cancel and
 * Escape return to the parent without calling onDone.
 */
package dev.valrezo.client;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Focused editor for new-rule defaults, complete with cancellation semantics. */
final class ValreZoSettingsScreen extends ValreZoScreenBase {
    private final Screen parent;
    private final IntConsumer onDone;
    /**
     * Because init builds the slider from this field, a resize keeps the value being edited.
     */
    private int lifetimeTicks;
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;

    ValreZoSettingsScreen(final Screen parent, final int lifetimeTicks, final IntConsumer onDone) {
        super(Component.translatable("valrezo.settings.title"));
        this.parent = parent;
        this.lifetimeTicks = lifetimeTicks;
        this.onDone = onDone;
    }

    /** Builds centered controls and wires Done/Cancel so draft changes never escape accidentally. */
    @Override
    protected void init() {
        panelWidth = Math.min(360, width - 24);
        panelHeight = Math.min(150, height - 20);
        panelLeft = (width - panelWidth) / 2;
        panelTop = (height - panelHeight) / 2;
        addRenderableWidget(new TimeSlider(panelLeft + 18, panelTop + 50, panelWidth - 36,
                lifetimeTicks, ticks -> lifetimeTicks = ticks, false));
        // The 44 pixels are an 18-pixel margin on each side plus an 8-pixel gap. Example:
        // panelWidth 360 gives two 158-pixel buttons, and the second ends at panelLeft+342, 18
        // pixels from the right edge.
        int buttonWidth = (panelWidth - 44) / 2;
        int footerY = panelTop + panelHeight - 30;
        addRenderableWidget(Button.builder(Component.translatable("gui.done"),
                button -> applyAndClose()).bounds(panelLeft + 18, footerY, buttonWidth, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"),
                button -> onClose()).bounds(panelLeft + 26 + buttonWidth, footerY, buttonWidth, 20)
                .build());
    }

    /** Commits the value to the parent editor before returning to it. */
    private void applyAndClose() {
        // The callback runs before the parent is shown again, so the parent already holds the new
        // draft when it returns.
        onDone.accept(lifetimeTicks);
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void onClose() {
        // Shared by Cancel and Escape. The slider's value is dropped because onDone is not called.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX,
            final int mouseY, final float partialTick) {
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight,
                0xD51D1D20);
        outline(graphics, panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight,
                0xFFE8E8E8);
        // The labels are drawn before super so that the widgets render over the panel.
        graphics.centeredText(font, title, width / 2, panelTop + 14, 0xFFFFFFFF);
        graphics.centeredText(font, Component.translatable("valrezo.settings.default_decay"),
                width / 2, panelTop + 36, 0xFFBDBDBD);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
