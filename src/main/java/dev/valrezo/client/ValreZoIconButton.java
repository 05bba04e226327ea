package dev.valrezo.client;

import net.minecraft.network.chat.Component;

/** The 20×20 settings-icon button that the Options screen shows to open the ValreZo config screen. */
public final class ValreZoIconButton extends RuleIconButton {
    public ValreZoIconButton(int x, int y, Runnable onPress) {
        // Never toggled, so it keeps the neutral grey of the settings icon.
        super(x, y, 20, Component.translatable("valrezo.config.title"), Icon.SETTINGS, () -> false, onPress);
    }
}
