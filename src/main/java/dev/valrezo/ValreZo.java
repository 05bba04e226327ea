/*
 * Holds the mod's shared identifiers and logger; initialize loads the configuration first and then
 * logs how many despawn override rules it holds.
 */
package dev.valrezo;

import dev.valrezo.config.ConfigManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ValreZo {
    public static final String MOD_ID = "valrezo";
    public static final String MOD_NAME = "ValreZo";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

    private ValreZo() {
    }

    public static void initialize() {
        ConfigManager.initialize();
        LOGGER.info("Loaded {} despawn override(s)", ConfigManager.rules().size());
    }
}
