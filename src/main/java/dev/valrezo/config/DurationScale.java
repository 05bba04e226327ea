/*
 * Maps lifetimes in ticks to a 0–1 slider position and back through three linear bands, and
 * defines which tick values are legal stops. Position 1.0 and INFINITE_TICKS both stand for
 * infinite, while MAX_FINITE_POSITION stands for 60 minutes. ticksAt interpolates within a band
 * and then snaps to a stop, and positionOf maps stops back onto the track. nextLifetimeTicks and
 * previousLifetimeTicks step one stop, and the public tick-taking methods other than
 * snapFiniteTicks reject values that are not stops.
 */
package dev.valrezo.config;

/**
 * Shared slider scale for both fixed and global item lifetimes.
 *
 * The three finite bands step by one second, 0.1 minute, and one minute respectively.
 */
public final class DurationScale {
    public static final int TICKS_PER_SECOND = 20;
    public static final int SNAP_SECONDS = 1;
    public static final int MIN_SECONDS = 1;
    public static final int MAX_SECONDS = 60 * 60;
    public static final int SNAP_TICKS = SNAP_SECONDS * TICKS_PER_SECOND;
    public static final int MIN_TICKS = MIN_SECONDS * TICKS_PER_SECOND;
    public static final int MAX_TICKS = MAX_SECONDS * TICKS_PER_SECOND;
    /**
     * Sentinel below MIN_TICKS, so it never collides with a finite lifetime.
     */
    public static final int INFINITE_TICKS = -1;
    public static final int ONE_MINUTE_TICKS = 60 * TICKS_PER_SECOND;
    public static final int TEN_MINUTES_TICKS = 10 * ONE_MINUTE_TICKS;
    /**
     * 120 ticks, which is 6 seconds or 0.1 minute, the step of the middle band.
     */
    public static final int TENTH_MINUTE_TICKS = 6 * TICKS_PER_SECOND;
    public static final int WHOLE_MINUTE_TICKS = ONE_MINUTE_TICKS;

    // Position advances left to right: 0-30% is one to sixty second stops, 30-65% adds 0.1-minute stops,
    // and 65-100% adds one-minute stops through sixty minutes.
    public static final double ONE_MINUTE_POSITION = 0.30D;
    public static final double TEN_MINUTES_POSITION = 0.65D;
    /**
     * The largest double below 1.0, which keeps exactly 1.0 reserved for infinite.
     */
    public static final double MAX_FINITE_POSITION = Math.nextDown(1.0D);

    private DurationScale() {
    }

    /** Converts a finite left-to-right position to a stepped lifetime. */
    public static int ticksAt(double position) {
        requirePosition(position);
        if (position == 1.0D) {
            return INFINITE_TICKS;
        }
        // Only MAX_FINITE_POSITION itself satisfies this, because every larger double is 1.0 and
        // was handled above.
        if (position >= MAX_FINITE_POSITION) {
            return MAX_TICKS;
        }

        double rawTicks;
        // For example, position 0.475 lands in the middle band with band = 0.175 / 0.35 = 0.5,
        // which lerps to 6600 ticks, already a stop (5.5 min). Neighbouring positions snap to the
        // same stop.
        if (position <= ONE_MINUTE_POSITION) {
            double band = position / ONE_MINUTE_POSITION;
            rawTicks = lerp(MIN_TICKS, ONE_MINUTE_TICKS, band);
        } else if (position <= TEN_MINUTES_POSITION) {
            double band = (position - ONE_MINUTE_POSITION)
                    / (TEN_MINUTES_POSITION - ONE_MINUTE_POSITION);
            rawTicks = lerp(ONE_MINUTE_TICKS, TEN_MINUTES_TICKS, band);
        } else {
            double band = (position - TEN_MINUTES_POSITION) / (1.0D - TEN_MINUTES_POSITION);
            rawTicks = lerp(TEN_MINUTES_TICKS, MAX_TICKS, band);
        }
        return snapFiniteTicks((int) Math.round(rawTicks));
    }

    /** Maps a stepped finite or infinite lifetime back onto the slider position. */
    public static double positionOf(int lifetimeTicks) {
        requireLifetimeTicks(lifetimeTicks);
        if (lifetimeTicks == INFINITE_TICKS) {
            return 1.0D;
        }
        if (lifetimeTicks == MAX_TICKS) {
            return MAX_FINITE_POSITION;
        }

        // Band edges belong to the lower band, so 1200 ticks maps to exactly 0.30.
        if (lifetimeTicks <= ONE_MINUTE_TICKS) {
            return ONE_MINUTE_POSITION * (lifetimeTicks - MIN_TICKS) / (ONE_MINUTE_TICKS - MIN_TICKS);
        }
        if (lifetimeTicks <= TEN_MINUTES_TICKS) {
            return ONE_MINUTE_POSITION
                    + (TEN_MINUTES_POSITION - ONE_MINUTE_POSITION)
                    * (lifetimeTicks - ONE_MINUTE_TICKS)
                    / (TEN_MINUTES_TICKS - ONE_MINUTE_TICKS);
        }
        // For example, 36000 ticks (30 min) gives 0.65 + 0.35 × 24000 / 60000 = 0.79.
        return TEN_MINUTES_POSITION + (1.0D - TEN_MINUTES_POSITION)
                * (lifetimeTicks - TEN_MINUTES_TICKS)
                / (MAX_TICKS - TEN_MINUTES_TICKS);
    }

    /** Clamps to the finite range and rounds to the nearest stop of the matching band. */
    public static int snapFiniteTicks(int ticks) {
        // Clamps first, so 0 becomes 20 and 100000 becomes 72000. snapFrom clamps again to the
        // band, so rounding cannot cross a band edge. For example, 1190 rounds up to 1200.
        long clamped = Math.max(MIN_TICKS, Math.min(MAX_TICKS, ticks));
        if (clamped <= ONE_MINUTE_TICKS) {
            return snapFrom(MIN_TICKS, clamped, SNAP_TICKS, MIN_TICKS, ONE_MINUTE_TICKS);
        }
        if (clamped <= TEN_MINUTES_TICKS) {
            return snapFrom(ONE_MINUTE_TICKS, clamped, TENTH_MINUTE_TICKS,
                    ONE_MINUTE_TICKS, TEN_MINUTES_TICKS);
        }
        return snapFrom(TEN_MINUTES_TICKS, clamped, ONE_MINUTE_TICKS, TEN_MINUTES_TICKS, MAX_TICKS);
    }

    /** Returns the next stop to the right, with finite values finishing at infinity. */
    public static int nextLifetimeTicks(int lifetimeTicks) {
        requireLifetimeTicks(lifetimeTicks);
        if (lifetimeTicks == INFINITE_TICKS || lifetimeTicks == MAX_TICKS) {
            return INFINITE_TICKS;
        }
        // The band test uses strict less-than, so 60 s steps right into the tenth-minute band
        // (1320) and 10 min steps to 11 min (13200).
        if (lifetimeTicks < ONE_MINUTE_TICKS) {
            return lifetimeTicks + SNAP_TICKS;
        }
        if (lifetimeTicks < TEN_MINUTES_TICKS) {
            return lifetimeTicks + TENTH_MINUTE_TICKS;
        }
        return lifetimeTicks + ONE_MINUTE_TICKS;
    }

    /** Returns the next stop to the left, with infinity stopping at the finite ceiling. */
    public static int previousLifetimeTicks(int lifetimeTicks) {
        requireLifetimeTicks(lifetimeTicks);
        if (lifetimeTicks == INFINITE_TICKS) {
            return MAX_TICKS;
        }
        // The band test here uses less-or-equal, so 60 s steps left to 59 s and 10 min to 9.9 min.
        // The lowest stop, 20, stays at 20.
        if (lifetimeTicks <= ONE_MINUTE_TICKS) {
            return Math.max(MIN_TICKS, lifetimeTicks - SNAP_TICKS);
        }
        if (lifetimeTicks <= TEN_MINUTES_TICKS) {
            return lifetimeTicks - TENTH_MINUTE_TICKS;
        }
        return lifetimeTicks - ONE_MINUTE_TICKS;
    }

    public static boolean isValidLifetimeTicks(int lifetimeTicks) {
        if (lifetimeTicks == INFINITE_TICKS) {
            return true;
        }
        if (lifetimeTicks < MIN_TICKS || lifetimeTicks > MAX_TICKS) {
            return false;
        }
        // Each band checks alignment from its own origin. For example, 1320 passes but 12600
        // fails, since 600 is not a multiple of 1200.
        if (lifetimeTicks <= ONE_MINUTE_TICKS) {
            return lifetimeTicks % SNAP_TICKS == 0;
        }
        if (lifetimeTicks <= TEN_MINUTES_TICKS) {
            return (lifetimeTicks - ONE_MINUTE_TICKS) % TENTH_MINUTE_TICKS == 0;
        }
        return (lifetimeTicks - TEN_MINUTES_TICKS) % ONE_MINUTE_TICKS == 0;
    }

    private static double lerp(int start, int end, double amount) {
        return start + (end - start) * amount;
    }

    private static int snapFrom(int origin, long ticks, int step, int minimum, int maximum) {
        // Math.round rounds halves upward, so a value halfway between two stops takes the higher
        // one.
        long snapped = origin + Math.round((double) (ticks - origin) / step) * step;
        return (int) Math.max(minimum, Math.min(maximum, snapped));
    }

    private static void requirePosition(double position) {
        if (!Double.isFinite(position) || position < 0.0D || position > 1.0D) {
            throw new IllegalArgumentException("position must be a finite number between 0.0 and 1.0");
        }
    }

    private static void requireLifetimeTicks(int lifetimeTicks) {
        if (!isValidLifetimeTicks(lifetimeTicks)) {
            throw new IllegalArgumentException(
                    "lifetimeTicks must follow ValreZo's supported stepped scale between 20 and 72000");
        }
    }
}
