package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Stand-in for the game's slider: a value from 0 to 1 set by a click or a drag at an x position
 * along the track, which the subclass applies and shows in its message.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;
    /** Whether the arrow keys move the handle: on when focused, switched by Enter or Space. */
    protected boolean canChangeValue;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        canChangeValue = focused;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.isSelection()) {
            canChangeValue = !canChangeValue;
            return true;
        }
        return false;
    }

    @Override
    protected void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
    }

    /** The handle is 8 pixels wide, so its centre travels from 4 pixels in to 4 pixels before the end. */
    private void setValueFromMouse(double mouseX) {
        double previous = value;
        value = Mth.clamp((mouseX - (getX() + 4)) / (width - 8), 0.0D, 1.0D);
        if (previous != value) {
            applyValue();
        }
        updateMessage();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF2A2A2A);
        int handle = getX() + (int) (value * (width - 8));
        graphics.fill(handle, getY(), handle + 8, getY() + height, active ? 0xFFC0C0C0 : 0xFF606060);
        graphics.centeredText(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2,
                0xFFFFFFFF);
    }
}
