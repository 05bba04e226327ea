/*
 * Runs the shared ValreZo initialisation and registers a /valrezo reload command that re-reads the
 * configuration and reports the outcome.
 */
package dev.valrezo.fabric;

import dev.valrezo.ValreZo;
import dev.valrezo.config.ConfigManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class ValreZoFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        ValreZo.initialize();
        // Only sources at gamemaster permission level can run the command.
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> dispatcher.register(Commands.literal("valrezo")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("reload")
                                .executes(context -> {
                                    boolean loaded = ConfigManager.reload();
                                    // Both outcomes go through sendSuccess with broadcast on, so
                                    // other operators see the message too.
                                    context.getSource()
                                            .sendSuccess(() -> Component.literal(loaded
                                                    ? "ValreZo config reloaded."
                                                    : "ValreZo config is invalid; check the server log."), true);
                                    // A command result of 0 marks the failed reload.
                                    return loaded ? 1 : 0;
                                }))));
    }
}
