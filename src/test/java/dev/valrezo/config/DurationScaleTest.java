/*
 * Checks DurationScale's mapping between slider positions from 0 to 1 and lifetimes in ticks,
 * along with its one-step moves, snapping and validity rule. The numbers show bands with their own
 * step sizes: 20 ticks up to 1200, 120 up to 12000 and 1200 up to 72000, then a single infinite
 * value beyond MAX_FINITE_POSITION.
 */
package dev.valrezo.config;

import static dev.valrezo.config.DurationScale.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DurationScaleTest {
    @Test
    void bandEdgesRoundTripBetweenPositionAndTicks() {
        // Each position is the start of a band, paired with its tick value in the next array.
        double[] positions = {0.0D, 0.3D, 0.65D, MAX_FINITE_POSITION, 1.0D};
        int[] ticks = {20, 1200, 12000, 72000, INFINITE_TICKS};
        for (int i = 0; i < positions.length; i++) {
            assertEquals(ticks[i], ticksAt(positions[i]));
            // The tolerance absorbs floating-point rounding in positionOf.
            assertEquals(positions[i], positionOf(ticks[i]), 1e-12);
            assertEquals(ticks[i], ticksAt(positionOf(ticks[i])));
        }
        // 0.475 is halfway between 0.3 and 0.65, and 6600 is halfway between 1200 and 12000, so
        // ticks grow linearly within a band.
        assertEquals(6600, ticksAt(0.475D));
    }

    @Test
    void steppingCrossesBandEdgesSymmetrically() {
        // At 1200 the step up uses the upper band's 120 ticks and the step down uses the lower
        // band's 20.
        assertEquals(1200, nextLifetimeTicks(1180));
        assertEquals(1320, nextLifetimeTicks(1200));
        assertEquals(1200, previousLifetimeTicks(1320));
        assertEquals(1180, previousLifetimeTicks(1200));
        // Likewise at 12000, where the step up is 1200 ticks and the step down is 120.
        assertEquals(13200, nextLifetimeTicks(12000));
        assertEquals(11880, previousLifetimeTicks(12000));
        assertEquals(12000, previousLifetimeTicks(13200));
        // Infinite is one step past MAX_TICKS and is the top end, and the step down from it
        // returns MAX_TICKS.
        assertEquals(INFINITE_TICKS, nextLifetimeTicks(MAX_TICKS));
        assertEquals(INFINITE_TICKS, nextLifetimeTicks(INFINITE_TICKS));
        assertEquals(MAX_TICKS, previousLifetimeTicks(INFINITE_TICKS));
        // 20 ticks is the floor, so stepping down stays there.
        assertEquals(20, previousLifetimeTicks(20));
        // 1260 is not on the 120-tick grid, so stepping from it is rejected.
        assertThrows(IllegalArgumentException.class, () -> nextLifetimeTicks(1260));
    }

    @Test
    void snapRoundsHalvesUpPerBandAndClamps() {
        // 30 is halfway between 20 and 40 and rounds up to 40.
        assertEquals(40, snapFiniteTicks(30));
        assertEquals(3120, snapFiniteTicks(3060));
        // 12600 is halfway between 12000 and 13200 and rounds up.
        assertEquals(13200, snapFiniteTicks(12600));
        // snapFiniteTicks gives the minimum of 20 for the infinite marker.
        assertEquals(20, snapFiniteTicks(INFINITE_TICKS));
        // 90000 is above the range and clamps to MAX_TICKS.
        assertEquals(MAX_TICKS, snapFiniteTicks(90000));
    }

    @Test
    void validLifetimesFollowEachBandsSteps() {
        assertTrue(isValidLifetimeTicks(INFINITE_TICKS));
        assertTrue(isValidLifetimeTicks(1320));
        // 1260, 30 and 12600 lie off their band's grid, while 0 and 72060 lie outside the range.
        assertFalse(isValidLifetimeTicks(1260));
        assertFalse(isValidLifetimeTicks(30));
        assertFalse(isValidLifetimeTicks(12600));
        assertFalse(isValidLifetimeTicks(0));
        assertFalse(isValidLifetimeTicks(72060));
    }
}
