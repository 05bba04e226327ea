package dev.valrezo.client;

import dev.valrezo.ValreZo;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Shared composition, icon fallback, and outline primitives used by all ValreZo screens. */
abstract class ValreZoScreenBase extends Screen {
    protected static final Identifier LOGO = Identifier.fromNamespaceAndPath("valrezo", "textures/gui/logo.png");
    /** GUI rendering is single-threaded; identity storage prevents repeatedly logging the same bad icon. */
    private final Set<Item> failedItemIcons = Collections.newSetFromMap(new IdentityHashMap<>());

    protected ValreZoScreenBase(final Component title) {
        super(title);
    }

    /** Keeps Vanilla's transparent background only while a level is present, otherwise adds a menu background. */
    @Override
    public void extractBackground(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
            final float partialTick) {
        if (minecraft.level != null) {
            extractTransparentBackground(graphics);
        } else {
            extractMenuBackground(graphics);
        }
    }

    /** Draws the logo at its native aspect ratio, at most 205 pixels wide. */
    protected void extractLogo(final GuiGraphicsExtractor graphics, final int centerX, final int top,
            final int maxWidth) {
        final int logoWidth = Math.min(maxWidth, 205);
        // Height follows the 341x100 texture. For example, 160 px wide gives 47 px and 205 px wide
        // gives 60 px. The result is never below 1.
        final int logoHeight = Math.max(1, Math.round(logoWidth * 100.0F / 341.0F));
        // The region read is the full 341x100 texture, so the whole image is scaled into the
        // target box.
        graphics.blit(RenderPipelines.GUI_TEXTURED, LOGO, centerX - logoWidth / 2, top,
                0.0F, 0.0F, logoWidth, logoHeight, 341, 100, 341, 100);
    }

    /** Draws a real item icon directly. Per-item failures use a local fallback and never corrupt other draws. */
    protected void extractItemIcon(final GuiGraphicsExtractor graphics, final ItemStack stack, final int x,
            final int y) {
        // An item that has failed once is never drawn again, so it does not throw and log on every
        // frame.
        if (failedItemIcons.contains(stack.getItem())) {
            // The "?" is centred on the 16 px icon slot.
            graphics.centeredText(font, "?", x + 8, y + 4, 0xFFBDBDBD);
            return;
        }
        try {
            graphics.item(stack, x, y);
        } catch (final RuntimeException exception) {
            failedItemIcons.add(stack.getItem());
            final var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            final var cause = exception.getCause();
            // Only the class name of the cause is logged, not the stack trace.
            final var failure = (cause == null ? exception : cause).getClass().getSimpleName();
            ValreZo.LOGGER.warn("Could not render item icon {}; using fallback ({})", id, failure);
            graphics.centeredText(font, "?", x + 8, y + 4, 0xFFBDBDBD);
        }
    }

    /** One-pixel border based on filled edges so it is correct at every GUI scale. */
    protected static void outline(final GuiGraphicsExtractor graphics, final int left, final int top,
            final int right, final int bottom, final int color) {
        // Right and bottom are exclusive, so the edges sit inside the box and overlap at the
        // corners.
        graphics.fill(left, top, right, top + 1, color);
        graphics.fill(left, bottom - 1, right, bottom, color);
        graphics.fill(left, top, left + 1, bottom, color);
        graphics.fill(right - 1, top, right, bottom, color);
    }

    @Override
    public boolean isPauseScreen() {
        // Pauses a singleplayer game while any ValreZo screen is open.
        return true;
    }
}
