/*
 * Square GUI button that runs a supplied action when pressed and draws a 16×16 icon texture
 * centered over a colored fill with a white outline. The fill is chosen on every draw from the
 * active flag, the icon kind, a toggle supplier and hover or focus. Because of this, outside state
 * shows on the button without the button storing it.
 */
package dev.valrezo.client;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Flat button drawing a centered 16×16 textured icon over a state-dependent fill with a white outline. */
class RuleIconButton extends AbstractButton {
    private final Icon icon;
    private final Runnable action;
    /**
     * Polled during each draw. Only the FLAME icon's fill reacts to it.
     */
    private final BooleanSupplier toggled;

    enum Icon {
        ADD("icon_add.png"),
        SETTINGS("icon_settings.png"),
        FLAME("icon_fireproof.png"),
        TRASH("icon_delete.png");

        private final Identifier texture;

        /**
         * Textures resolve under the valrezo namespace, so ADD loads textures/gui/icon_add.png.
         */
        Icon(String fileName) {
            this.texture = Identifier.fromNamespaceAndPath(
                    "valrezo",
                    "textures/gui/" + fileName);
        }
    }

    RuleIconButton(
            int x,
            int y,
            int size,
            Component narration,
            Icon icon,
            BooleanSupplier toggled,
            Runnable action) {
        // The single size feeds both width and height, so the button is always square.
        super(x, y, size, size, narration);
        this.icon = icon;
        this.toggled = toggled;
        this.action = action;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        this.action.run();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        // Read once per frame so the base fill and the hover branch agree on the same toggle
        // state.
        boolean isToggled = this.toggled.getAsBoolean();
        int fill;
        // Inactive is checked first, so a disabled button stays gray whatever its icon or toggle.
        // The hover branch below also requires active, so a disabled button never lightens.
        if (!this.active) {
            fill = 0xFF3E3E42; // disabled gray
        } else if (this.icon == Icon.FLAME) {
            fill = isToggled ? 0xFFF06422 : 0xFF626266; // fiery orange when enabled
        } else if (this.icon == Icon.TRASH) {
            fill = 0xFFEF5350; // warning red
        } else {
            fill = 0xFF626266; // neutral grey for add and settings
        }

        // Hover or focus swaps the base fill for a lighter shade. A toggled FLAME gets a brighter
        // orange and TRASH a lighter red. Every other case, including an untoggled FLAME, gets a
        // lighter gray.
        if (this.active && this.isHoveredOrFocused()) {
            fill = this.icon == Icon.FLAME && isToggled ? 0xFFFF7A36
                    : this.icon == Icon.TRASH ? 0xFFFF6B68
                        : 0xFF7A7A80;
        }

        graphics.fill(
                this.getX(),
                this.getY(),
                this.getX() + this.width,
                this.getY() + this.height,
                fill);

        // Outline (white border for consistent visual weight)
        ValreZoScreenBase.outline(graphics, this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height,
                0xFFFFFFFF); // outline color white
        // Centering uses integer division. A 20-pixel button gives an offset of 2, and a 21-pixel
        // one also gives 2, leaving the extra pixel on the right and bottom.
        int iconX = this.getX() + (this.width - 16) / 2;
        int iconY = this.getY() + (this.height - 16) / 2;
        // Region and texture size are both 16×16 from UV 0,0, so the whole image is drawn at
        // one-to-one scale on top of the fill and outline.
        graphics.blit(RenderPipelines.GUI_TEXTURED, this.icon.texture, iconX, iconY, 0.0F, 0.0F, 16, 16, 16, 16);
    }

    @Override
    public void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
