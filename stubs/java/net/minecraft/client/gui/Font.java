package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

/** Stand-in for the game's font: every glyph is six pixels wide. */
public final class Font {
    private static final int GLYPH_WIDTH = 6;

    public int width(String text) {
        return text.length() * GLYPH_WIDTH;
    }

    /** The longest start of the text that fits in the width. */
    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        String string = text.getString();
        return FormattedText.of(string.substring(0, Math.max(0, Math.min(string.length(), maxWidth / GLYPH_WIDTH))));
    }
}
