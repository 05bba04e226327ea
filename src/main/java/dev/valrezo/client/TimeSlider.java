/*
 * Slider that edits a lifetime in ticks on DurationScale's stepped scale, labels itself with the
 * formatted duration and reports each change to a callback. With infinity allowed, finite stops
 * are squeezed into the first 0.99 of the track and the far end means infinite. Without it, finite
 * stops span the whole track. Dragging goes through applyValue, which snaps to a stop and moves
 * the handle onto it, while left and right keys step one stop at a time.
 */
package dev.valrezo.client;

import dev.valrezo.config.DurationScale;

import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

final class TimeSlider extends AbstractSliderButton {
    /**
     * Finite positions from DurationScale are multiplied by this when infinity is allowed, so 60
     * minutes sits just under 0.99.
     */
    private static final double FINITE_END = 0.99D;
    /**
     * Values from 0.99 up to 0.995 still take the finite branch and clamp to 60 minutes. Only
     * 0.995 and above become infinite.
     */
    private static final double INFINITE_THRESHOLD = 0.995D;

    private final IntConsumer changed;
    private final boolean allowInfinite;
    /**
     * Source of truth for the label and the callback. The slider value is derived from it.
     */
    private int lifetimeTicks;

    TimeSlider(int x, int y, int width, int lifetimeTicks, IntConsumer changed) {
        this(x, y, width, lifetimeTicks, changed, true);
    }

    TimeSlider(int x, int y, int width, int lifetimeTicks, IntConsumer changed, boolean allowInfinite) {
        super(x, y, width, 20, Component.empty(), sliderValue(lifetimeTicks, allowInfinite));
        this.allowInfinite = allowInfinite;
        this.lifetimeTicks = lifetimeTicks;
        this.changed = changed;
        // The label is set after the fields because format reads lifetimeTicks.
        this.updateMessage();
    }

    int lifetimeTicks() {
        return this.lifetimeTicks;
    }

    /**
     * Moves the handle and label without firing the callback. The ticks must be a valid stop, or
     * positionOf throws.
     */
    void setLifetimeTicks(int ticks) {
        this.lifetimeTicks = ticks;
        this.value = sliderValue(ticks, this.allowInfinite);
        this.updateMessage();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.isSelection()) {
            return super.keyPressed(event);
        }
        // Arrow keys move one stop rather than a fraction of the track: from 1200 ticks (60 s),
        // right gives 1320 (1.1 min). Without infinity, right from 72000 would give infinite,
        // which is pulled back to 72000, so nothing changes and no callback fires.
        if (this.canChangeValue && (event.isLeft() || event.isRight())) {
            int next = event.isRight()
                    ? DurationScale.nextLifetimeTicks(this.lifetimeTicks)
                    : DurationScale.previousLifetimeTicks(this.lifetimeTicks);
            if (!this.allowInfinite && next == DurationScale.INFINITE_TICKS) {
                next = DurationScale.MAX_TICKS;
            }
            if (next != this.lifetimeTicks) {
                this.setLifetimeTicks(next);
                this.changed.accept(next);
            }
            // The key counts as handled even at either end of the scale.
            return true;
        }
        return false;
    }

    @Override
    protected void updateMessage() {
        this.setMessage(Component.literal(format(this.lifetimeTicks)));
    }

    @Override
    protected void applyValue() {
        int next;
        if (this.allowInfinite && this.value >= INFINITE_THRESHOLD) {
            next = DurationScale.INFINITE_TICKS;
            this.value = 1.0D;
        } else {
            double finiteEnd = this.allowInfinite ? FINITE_END : 1.0D;
            double finitePosition = Mth.clamp(this.value / finiteEnd, 0.0D, 1.0D);
            // ticksAt treats exactly 1.0 as infinite, so a full finite position is moved to the
            // largest double below it, which maps to 60 minutes.
            if (finitePosition >= 1.0D) {
                finitePosition = DurationScale.MAX_FINITE_POSITION;
            }
            next = DurationScale.ticksAt(finitePosition);
            // Snaps the handle onto the chosen stop. With infinity allowed, value 0.15 gives a
            // finite position of about 0.1515, and ticksAt turns that into 616 raw ticks, snapped
            // to 620 (31 s). The handle then moves to about 0.1510.
            this.value = DurationScale.positionOf(next) * finiteEnd;
        }
        if (next != this.lifetimeTicks) {
            this.lifetimeTicks = next;
            this.changed.accept(next);
        }
    }

    static String format(int ticks) {
        if (ticks == DurationScale.INFINITE_TICKS) {
            return Component.translatable("valrezo.time.infinite").getString();
        }
        // Seconds are truncated, and Math.max shows any negative finite value as 0.
        int seconds = Math.max(0, ticks / DurationScale.TICKS_PER_SECOND);
        if (seconds < 60) {
            return Component.translatable("valrezo.time.seconds", seconds).getString();
        }
        int wholeMinutes = seconds / 60;
        if (seconds % 60 == 0) {
            return Component.translatable("valrezo.time.minutes", wholeMinutes).getString();
        }
        // Locale.ROOT keeps a dot as the decimal separator, so 66 s formats as 1.1.
        String decimalMinutes = String.format(Locale.ROOT, "%.1f", seconds / 60.0D);
        return Component.translatable("valrezo.time.minutes_decimal", decimalMinutes).getString();
    }

    private static double sliderValue(int ticks, boolean allowInfinite) {
        // Infinite maps to 1.0 even on a slider that does not allow it.
        return ticks == DurationScale.INFINITE_TICKS
                ? 1.0D
                : DurationScale.positionOf(ticks) * (allowInfinite ? FINITE_END : 1.0D);
    }
}
