/*
 * Checks which achievement keys one finished game earns from its score, accuracy, broken flag and
 * last-word time, using the shared preferences that MainActivity.scorePrefs points at. earned()
 * wipes those prefs before each check, so every case starts with nothing stored. The second test
 * then skips the wipe so the keys from one game carry into the next.
 */
package com.cyrimex.isaacleeboxi.typinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
    /**
     * Achievement reads the static MainActivity.scorePrefs, so it is pointed at the same
     * "HighscoreFile" prefs that earned() clears; clearing and checking then touch one store.
     */
    @Before
    public void openPrefs() {
        MainActivity.scorePrefs = MainActivityTest.prefs();
    }

    //what one game earns, with nothing stored before it
    private static Set<String> earned(int score, double accuracy, boolean gameBroken, long lastWordTimeMilli) {
        // commit() writes synchronously, so the clear is done before the check runs.
        MainActivityTest.prefs().edit().clear().commit();
        return new Achievement().checkNewAchievement(score, accuracy, gameBroken, lastWordTimeMilli);
    }

    @Test
    public void eachAchievementNeedsItsScoreAndAccuracy() {
        // At 35000 and 99% all seven ranks come back, highest first, which is the order the list
        // comparison relies on. Marksman is missing because 99 is below its 100, and lastsec is
        // missing because 1001 ms is above the limit.
        assertEquals(Arrays.asList("rank_legendary", "rank_grandmaster", "rank_master", "rank_veteran",
                        "rank_professional", "rank_competent", "rank_novice"),
                List.copyOf(earned(35000, 99, false, 1001)));
        // Each row is a key, its minimum score and its minimum accuracy.
        Object[][] ranks = {{"rank_legendary", 35000, 99.0}, {"rank_grandmaster", 32000, 90.0},
                {"rank_master", 30000, 80.0}, {"rank_veteran", 28000, 70.0},
                {"rank_professional", 25000, 60.0}, {"rank_competent", 20000, 50.0},
                {"rank_novice", 10000, 0.0}, {"marksman", 22000, 100.0}};
        // The exact minimum must earn the key; one point less, or 0.01 less accuracy, must not. A
        // time of 60000 keeps lastsec out of every case.
        for (Object[] rank : ranks) {
            int score = (int) rank[1];
            double accuracy = (double) rank[2];
            assertTrue(rank[0] + "", earned(score, accuracy, false, 60000).contains(rank[0]));
            assertFalse(rank[0] + "", earned(score - 1, 100, false, 60000).contains(rank[0]));
            // Novice has no accuracy floor, so there is nothing below it to try.
            if (accuracy > 0) {
                assertFalse(rank[0] + "", earned(score, accuracy - 0.01, false, 60000).contains(rank[0]));
            }
        }
        // 1000 ms still earns lastsec, while 1001 ms does not.
        assertEquals(Arrays.asList("lastsec"), List.copyOf(earned(0, 0, false, 1000)));
        assertEquals(Arrays.asList("broken"), List.copyOf(earned(0, 0, true, 1001)));
    }

    @Test
    public void newAchievementsAreStoredAndAnnouncedOnce() {
        assertEquals(2, earned(10000, 0, true, 60000).size());
        // The prefs are not cleared here, so novice and broken are already stored and only lastsec
        // is new.
        Set<String> next = new Achievement().checkNewAchievement(10000, 0, true, 500);
        assertEquals(Set.of("lastsec"), next);
        assertEquals(Set.of("rank_novice", "broken", "lastsec"), new Achievement().checkCurrentAchievement());
    }
}
