/*
 * Tests Statistics as a plain object, without Android. Its counters and total time are set
 * directly and the formatted strings are checked, with displayStats() read by line, where index 3
 * is the total time.
 */
package com.cyrimex.isaacleeboxi.typinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatisticsTest {
    private static String totalTime(long millis) {
        Statistics stats = new Statistics();
        stats.totalTimeTaken = millis;
        return stats.displayStats().split("\n")[3];
    }

    @Test
    public void totalTimeKeepsTheZerosInsideItsMilliseconds() {
        // Zeros inside the milliseconds are kept: 61050 gives 61.05 and 242005 gives 242.005.
        // Trailing zeros are not shown, so 61500 gives 61.5, yet a whole minute still shows one
        // zero as 60.0.
        assertEquals("61.05 seconds", totalTime(61050));
        assertEquals("242.005 seconds", totalTime(242005));
        assertEquals("61.5 seconds", totalTime(61500));
        assertEquals("60.0 seconds", totalTime(60000));
    }

    @Test
    public void accuracyAndInputPerSecondCountTheInputs() {
        Statistics stats = new Statistics();
        // With no inputs the accuracy is 0.00% and the rate is 0.000.
        assertEquals("0.00%", stats.calAccuracy());
        assertEquals("0.000 seconds", stats.calInputPerSecond());
        stats.numInput = 200;
        stats.numWrongInput = 10;
        stats.totalTimeTaken = 61500;
        // 200 inputs with 10 wrong gives (200 - 10) / 200 = 95.00%, and the numeric accuracy field
        // is set at the same time.
        assertEquals("95.00%", stats.calAccuracy());
        assertEquals(95.0, stats.accuracy, 0);
        assertEquals("0.307 seconds", stats.calInputPerSecond());
        assertTrue(stats.displayStats().endsWith("Correct Input Per Second: \n0.307 seconds\n\nAccuracy: 95.00%"));
    }
}
