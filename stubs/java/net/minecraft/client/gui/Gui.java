package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for the client's screen handling: one open screen in a window of fixed GUI size. */
public final class Gui {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Opens a screen, laid out for the window; null closes the open one. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, WIDTH, HEIGHT);
        }
    }

    public Screen screen() {
        return screen;
    }

    /** Draws one frame of the open screen, as the game does, and returns what was drawn. */
    public GuiGraphicsExtractor render(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractBackground(graphics, mouseX, mouseY, 0.0F);
        screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }
}
