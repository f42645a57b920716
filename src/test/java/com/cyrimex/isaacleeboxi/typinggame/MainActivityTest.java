/*
 * Drives the main menu of MainActivity under Robolectric: a fresh activity is built per scenario,
 * its text buttons are tapped through Screen, and its state is checked in views and in the
 * "HighscoreFile" shared preferences. Achievement keys and the high-score string are written to
 * prefs before menu() is called, because the tests expect the menu to read them when it is
 * created. prefs() and menu() are package helpers that AchievementTest and PlayActivityTest reuse.
 */
package com.cyrimex.isaacleeboxi.typinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The eleven keys other than completion. Storing all of them is what the completion popup
     * waits for.
     */
    static final List<String> OTHER_ACHIEVEMENTS = Arrays.asList("rank_novice", "rank_competent",
            "rank_professional", "rank_veteran", "rank_master", "rank_grandmaster", "rank_legendary",
            "broken", "marksman", "lastsec", "credits");

    /**
     * Mode 0 is Context.MODE_PRIVATE; the file name must match the one the app uses.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HighscoreFile", 0);
    }

    static MainActivity menu() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void store(List<String> achievements) {
        // commit() writes before the next menu() reads it.
        prefs().edit().putStringSet("achievements", new HashSet<>(achievements)).commit();
    }

    private static int popup(MainActivity menu) {
        // achievementScreen is the popup overlay; it is hidden as INVISIBLE rather than GONE, so
        // the tests compare against INVISIBLE.
        return menu.findViewById(R.id.achievementScreen).getVisibility();
    }

    private static String popupTitle(MainActivity menu) {
        return ((TextView) menu.findViewById(R.id.achievementLogo)).getText().toString();
    }

    @Test
    public void menuShowsItsButtonsAndPlayStartsTheGame() {
        MainActivity menu = menu();
        assertTrue(Screen.texts(menu).containsAll(
                Arrays.asList("Play", "How to Play", "Achievements", "High Score", "Credits")));
        assertEquals(View.INVISIBLE, popup(menu));

        Screen.tap(menu, "Play");
        // Robolectric records started intents instead of launching them, so the test reads the
        // class of the next started activity.
        assertEquals(PlayActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void completionPopsUpOnceWhenTheElevenOthersAreStored() {
        // subList(0, 10) leaves out "credits", so one key is still missing and no popup appears.
        store(OTHER_ACHIEVEMENTS.subList(0, 10));
        assertEquals(View.INVISIBLE, popup(menu()));

        store(OTHER_ACHIEVEMENTS);
        MainActivity menu = menu();
        assertEquals(View.VISIBLE, popup(menu));
        assertEquals("Achievement Completion", popupTitle(menu));
        // Clicking the overlay dismisses it, and completion must be saved by then, so a menu built
        // afterwards shows no popup.
        menu.findViewById(R.id.achievementScreen).performClick();
        assertEquals(View.INVISIBLE, popup(menu));
        assertTrue(prefs().getStringSet("achievements", null).contains("completion"));

        assertEquals(View.INVISIBLE, popup(menu()));
    }

    @Test
    public void creditsUnlockTheirAchievementOnTheFirstVisitOnly() {
        MainActivity menu = menu();
        Screen.tap(menu, "Credits");
        assertTrue(Screen.texts(menu).contains("Credits\n\nTyping Game\nby Cyrimex"));
        assertEquals(View.VISIBLE, popup(menu));
        assertEquals("Knowing The Developer", popupTitle(menu));

        // Back returns to the menu so Credits can be tapped again; the credits key is now stored,
        // so the second visit shows no popup.
        menu.onBackPressed();
        Screen.tap(menu, "Credits");
        assertEquals(View.INVISIBLE, popup(menu));
    }

    @Test
    public void howToPlayShowsTheRules() {
        MainActivity menu = menu();
        Screen.tap(menu, "How to Play");
        // get(0) is the first visible TextView in depth-first order.
        assertTrue(Screen.texts(menu).get(0).startsWith("How to Play\n\nType the word shown"));
    }

    @Test
    public void achievementsGreyTheLockedIconsAndPopUpTheirDetails() {
        store(Arrays.asList("rank_novice"));
        MainActivity menu = menu();
        Screen.tap(menu, "Achievements");
        ImageView novice = menu.findViewById(R.id.novice);
        ImageView competent = menu.findViewById(R.id.competent);
        // Only rank_novice is stored, so its icon has no colour filter while the locked competent
        // icon is greyed by one.
        assertNull(novice.getColorFilter());
        assertNotNull(competent.getColorFilter());

        competent.performClick();
        assertEquals(View.VISIBLE, popup(menu));
        assertEquals("Competent Typist", popupTitle(menu));
        assertEquals("Score: 20,000\nAccuracy: 50%",
                ((TextView) menu.findViewById(R.id.achievementCriteria)).getText().toString());
        TextView logo = menu.findViewById(R.id.achievementLogo);
        // Index 1 of getCompoundDrawables() is the top drawable. The popup greys it for a locked
        // achievement and clears it again for an unlocked one.
        assertNotNull(logo.getCompoundDrawables()[1].getColorFilter());

        novice.performClick();
        assertEquals("Novice Typist", popupTitle(menu));
        assertNull(logo.getCompoundDrawables()[1].getColorFilter());

        menu.findViewById(R.id.achievementScreen).performClick();
        assertEquals(View.INVISIBLE, popup(menu));
    }

    @Test
    public void highScoreListsTheSavedBoardOneEntryALine() {
        // The board is one string of entries joined by '|', each in Score's "name - date - score"
        // form.
        prefs().edit().putString("highScores", "ANN - 01 JAN 2026 - 900|BOB - 02 JAN 2026 - 80").commit();
        MainActivity menu = menu();
        Screen.tap(menu, "High Score");
        // Each entry is on its own line, including a newline after the last one.
        assertEquals("ANN - 01 JAN 2026 - 900\nBOB - 02 JAN 2026 - 80\n",
                ((TextView) menu.findViewById(R.id.scoreView)).getText().toString());
    }

    @Test
    public void backReturnsToTheMenuFromEachPageAndClosesTheMenu() {
        MainActivity menu = menu();
        // Screen lists only visible views, so losing "Play" shows that the page has replaced the
        // menu, and Back must bring it back.
        for (String page : Arrays.asList("Credits", "How to Play", "High Score", "Achievements")) {
            Screen.tap(menu, page);
            assertFalse(Screen.texts(menu).contains("Play"));
            menu.onBackPressed();
            assertTrue(Screen.texts(menu).contains("Play"));
        }
        assertFalse(menu.isFinishing());
        // Back on the menu itself finishes the activity.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
