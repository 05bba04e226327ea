package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for the game's GUI drawing surface: shapes and items are not drawn, the text drawn is
 * recorded so a caller can read what a screen shows, and each texture is loaded from the classpath,
 * failing when it is missing. Each blit is recorded as the texture and the size of the region read
 * from it, which is drawn stretched over the target box.
 */
public final class GuiGraphicsExtractor {
    private final List<String> drawnText = new ArrayList<>();
    private final List<String> blits = new ArrayList<>();

    public List<String> drawnText() {
        return drawnText;
    }

    /** Each blit as "texture regionWidthxregionHeight". */
    public List<String> blits() {
        return blits;
    }

    public void fill(int left, int top, int right, int bottom, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
        drawnText.add(text);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    /** Reads a region of the target box's own size, so nothing is scaled. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width,
                     int height, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width,
                     int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        blits.add(texture + " " + regionWidth + "x" + regionHeight);
        String path = "/assets/" + texture.getNamespace() + "/" + texture.getPath();
        try (InputStream in = GuiGraphicsExtractor.class.getResourceAsStream(path)) {
            if (in == null || ImageIO.read(in) == null) {
                throw new IllegalStateException("Missing texture " + texture);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void enableScissor(int left, int top, int right, int bottom) {
    }

    public void disableScissor() {
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int mouseX, int mouseY) {
        drawnText.add(stack.getHoverName().getString());
    }
}
