package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's narration output: what a widget says to the screen reader. */
public interface NarrationElementOutput {
    void add(Component narration);
}
