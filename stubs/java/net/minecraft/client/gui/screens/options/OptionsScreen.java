package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's Options screen: its telemetry button and Done, laid out again on resize. */
public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private Button telemetry;
    private Button done;

    public OptionsScreen(Screen lastScreen) {
        super(Component.translatable("options.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // The telemetry screen it opens in the game is not part of this stand-in.
        telemetry = addRenderableWidget(Button.builder(Component.translatable("options.telemetry"), button -> {
        }).build());
        done = addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(0, 0, 200, 20).build());
        repositionElements();
    }

    @Override
    protected void repositionElements() {
        telemetry.setX(width / 2 + 5);
        telemetry.setY(height / 6 + 120);
        done.setX(width / 2 - 100);
        done.setY(height / 6 + 168);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
