package net.minecraft.network.chat;

/** Stand-in for the game's formatted text: plain text here. */
public interface FormattedText {
    String getString();

    static FormattedText of(String text) {
        return () -> text;
    }
}
