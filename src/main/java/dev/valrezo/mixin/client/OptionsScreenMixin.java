package dev.valrezo.mixin.client;

import dev.valrezo.client.ValreZoConfigScreen;
import dev.valrezo.client.ValreZoIconButton;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OptionsScreen.class)
abstract class OptionsScreenMixin extends Screen {
    @Unique
    private static final Component valrezo$TELEMETRY = Component.translatable("options.telemetry");

    @Unique
    private ValreZoIconButton valrezo$configButton;

    /**
     * Required only to extend Screen; mixins never call it.
     */
    protected OptionsScreenMixin(Component title) {
        super(title);
    }

    /**
     * Adds a configuration icon button to the root options screen.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void valrezo$addConfigButton(CallbackInfo callback) {
        // The mixin passes itself as the parent, so the config screen can return to this options
        // screen.
        valrezo$configButton =
                this.addRenderableWidget(new ValreZoIconButton(
                        0,
                        0,
                        () -> this.minecraft.gui.setScreen(new ValreZoConfigScreen(this))
                ));

        valrezo$positionConfigButton();
    }

    /**
     * Keeps the configuration icon button aligned after the options layout changes.
     */
    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void valrezo$repositionConfigButton(CallbackInfo callback) {
        valrezo$positionConfigButton();
    }

    /**
     * Places the icon button left of the telemetry button when it exists,
     * otherwise in the top-left corner.
     */
    @Unique
    private void valrezo$positionConfigButton() {
        // Repositioning may run before init has created the button.
        if (valrezo$configButton == null) {
            return;
        }

        AbstractWidget telemetry = valrezo$findTelemetryButton();
        // Offset from the telemetry button on its row, so a telemetry button at x=100 puts the
        // icon at x=76; without it, the icon sits 4 pixels in from the top-left corner.
        int x = telemetry == null ? 4 : telemetry.getX() - 24;
        int y = telemetry == null ? 4 : telemetry.getY();

        valrezo$configButton.setX(x);
        valrezo$configButton.setY(y);
    }

    @Unique
    private AbstractWidget valrezo$findTelemetryButton() {
        for (Object child : this.children()) {
            // The telemetry button is found by comparing its label with the translatable
            // component, because the screen keeps no field for it.
            if (child instanceof AbstractWidget widget && valrezo$TELEMETRY.equals(widget.getMessage())) {
                return widget;
            }
        }

        return null;
    }
}
