/*
 * Plays whole games of PlayActivity under Robolectric. Time on the paused main looper is advanced
 * with idle(), which drives the countdown, the timer and any delayed screens. Keys are sent as
 * ACTION_UP events, and the timer, score and word are read back from their TextViews. Results are
 * checked in the shown dialogs, the achievement overlay and the "highScores" string in prefs. Each
 * game builds the menu first, as play() notes, and started() then waits out the countdown so that
 * a word is ready to type.
 */
package com.cyrimex.isaacleeboxi.typinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * Replaced by each call to play(), so a test can start a second game.
     */
    private PlayActivity game;

    //the menu comes first, as in the app: Achievement reads the prefs it opens
    private void play() {
        MainActivityTest.menu();
        game = Robolectric.buildActivity(PlayActivity.class).setup().get();
    }

    private void started() {
        play();
        // The countdown takes four one-second steps (3, 2, 1, Go), then two more seconds pass
        // before the game shows, for 6000 ms in all.
        idle(6000);
    }

    private static void idle(long millis) {
        // idleFor advances the looper clock and runs every posted task that falls due within the
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return game.findViewById(id).getVisibility();
    }

    private long timeLeft() {
        // The timer shows seconds with a fraction; "54.321" becomes 54321 ms.
        return Math.round(Double.parseDouble(text(R.id.timer)) * 1000);
    }

    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            // '\b' is sent as the Back key. Letters map by their offset from KEYCODE_A because the
            // letter key codes run in order, so 'c' gives KEYCODE_C. Only lowercase letters and
            // '\b' are given meaningful codes.
            int code = c == '\b' ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_A + (c - 'a');
            game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    private void typeWords(int count) {
        for (int i = 0; i < count; i++) {
            type(text(R.id.word));
            // A short idle after each word lets the game's posted work run before the next word is
            // read.
            idle(25);
        }
    }

    //the coloured parts of a view's text
    private ForegroundColorSpan[] colours(int id) {
        CharSequence text = ((TextView) game.findViewById(id)).getText();
        // A plain string carries no spans, so an unstyled view counts as having no coloured parts.
        return text instanceof Spanned
                ? ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class) : new ForegroundColorSpan[0];
    }

    private int greenLetters() {
        // The tests expect one span per green letter: 1 after one correct key and 3 after three.
        return colours(R.id.word).length;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> board() {
        // split takes a regex, so the bar is escaped. A missing board gives a list with one empty
        // entry.
        return Arrays.asList(MainActivityTest.prefs().getString("highScores", "").split("\\|"));
    }

    private List<String> popups() {
        List<String> titles = new ArrayList<>();
        // Each click dismisses the current popup. The loop runs while another one shows and
        // collects the titles in order.
        while (visibility(R.id.achievementScreen) == View.VISIBLE) {
            titles.add(text(R.id.achievementLogo));
            game.findViewById(R.id.achievementScreen).performClick();
        }
        return titles;
    }

    private static List<String> fullBoard(int lowest) {
        List<String> board = new ArrayList<>();
        // This gives 20 entries, PLAYER0020 down to PLAYER0001, scoring lowest*20 down to
        // lowest*1; fullBoard(10) runs from 200 down to 10.
        for (int i = 20; i >= 1; i--) board.add(String.format("PLAYER%04d - 01 JAN 2026 - %d", i, lowest * i));
        return board;
    }

    @Test
    public void countdownThenTheFirstWordFromTheShortestListAndTheTimer() throws Exception {
        play();
        List<String> counted = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            idle(1000);
            counted.add(text(R.id.textView123));
        }
        assertEquals(Arrays.asList("3", "2", "1", "Go"), counted);
        // The game area stays GONE for the whole countdown.
        assertEquals(View.GONE, visibility(R.id.game));
        idle(2000);
        assertEquals(View.GONE, visibility(R.id.textView123));
        for (int id : new int[] {R.id.game, R.id.timer, R.id.score, R.id.pause}) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        // The first word must come from the char4.txt asset.
        BufferedReader list = new BufferedReader(new InputStreamReader(game.getAssets().open("char4.txt")));
        assertTrue(list.lines().collect(Collectors.toList()).contains(text(R.id.word)));

        assertTrue(timeLeft() > 10000);
        // The test runs the clock down to 9 seconds left and expects the timer's text to be
        // coloured red by then.
        idle(timeLeft() - 9000);
        assertEquals(Color.RED, colours(R.id.timer)[0].getForegroundColor());
    }

    @Test
    public void aKeyInTheCountdownIsIgnoredAndBackLeavesTheGame() {
        play();
        // A letter typed during the countdown is ignored, and Back finishes the activity. Idling
        // past the countdown afterwards still leaves the game hidden.
        type("a");
        type("\b");
        assertTrue(game.isFinishing());
        idle(6000);
        assertEquals(View.GONE, visibility(R.id.game));
    }

    @Test
    public void typingTurnsEachLetterGreenAndAFinishedWordScores() {
        started();
        String word = text(R.id.word);
        type(word.substring(0, 1));
        assertEquals(1, greenLetters());
        type(word.substring(1, 3));
        assertEquals(3, greenLetters());
        long left = timeLeft();
        type(word.substring(3));
        // A finished word adds timeLeft * (length + 1) / 1000 with integer division: 54321 ms left
        // on a four-letter word gives 54321 * 5 / 1000 = 271.
        assertEquals(left * (word.length() + 1) / 1000, Long.parseLong(text(R.id.score)));
        assertNotEquals(word, text(R.id.word));
        assertEquals(0, greenLetters());
    }

    @Test
    public void timeUpShowsTheStatisticsAndPutsTheNamedScoreOnTheBoard() {
        // savedName pre-fills the name prompt. The full board's lowest score is 10, so any score
        // above that should take a place.
        MainActivityTest.prefs().edit().putString("savedName", "ANN")
                .putString("highScores", String.join("|", fullBoard(10))).commit();
        started();
        String word = text(R.id.word);
        // The wrong key is 'z', or 'y' when the word starts with 'z'. It colours nothing, and it
        // is the one miss behind the expected 80.00% (one wrong key out of five inputs).
        type(word.charAt(0) == 'z' ? "y" : "z");
        assertEquals(0, greenLetters());
        type(word);
        String score = text(R.id.score);
        // 70 seconds runs well past the end of the game.
        idle(70000);

        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Two dialogs are expected: the statistics first and the name prompt second.
        assertEquals(2, dialogs.size());
        String stats = message(dialogs.get(0));
        assertTrue(stats, stats.startsWith("Score: " + score + "\n\nTotal Time Taken: \n61.5 seconds"));
        assertTrue(stats, stats.endsWith("Accuracy: 80.00%"));
        assertEquals(Arrays.asList(), popups());

        AlertDialog prompt = (AlertDialog) dialogs.get(1);
        EditText name = (EditText) Screen.shown(prompt.getWindow().getDecorView()).stream()
                .filter(view -> view instanceof EditText).findFirst().get();
        assertEquals("ANN", name.getText().toString());
        // The board is expected to show BEA followed by seven spaces: the bar, space and dash are
        // dropped, and the rest is upper-cased and padded to ten, as in Score.getScoreText.
        name.setText("b|ea -");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pause screen is expected to show 500 ms after the name is saved.
        idle(500);
        assertEquals(View.VISIBLE, visibility(R.id.pauseScreen));
        List<String> board = board();
        // The board stays at 20 entries: the new score goes first and the old lowest, PLAYER0001
        // at 10, drops off, which leaves fullBoard(10) entries 20 down to 2.
        assertEquals(20, board.size());
        assertTrue(board.get(0), board.get(0).matches("BEA {7} - .* - " + score));
        assertEquals(fullBoard(10).subList(0, 19), board.subList(1, 20));

        // A fresh menu reads the same prefs and lists the updated board.
        MainActivity menu = MainActivityTest.menu();
        Screen.tap(menu, "High Score");
        assertEquals(String.join("\n", board) + "\n",
                ((TextView) menu.findViewById(R.id.scoreView)).getText().toString());
    }

    @Test
    public void aGameWithNoKeyEarnsNoAchievementAndNoPlaceOnAFullBoard() {
        // fullBoard(1) scores 20 down to 1. A game with no key scores 0, below the lowest, so only
        // the statistics dialog appears and the board is unchanged.
        MainActivityTest.prefs().edit().putString("highScores", String.join("|", fullBoard(1))).commit();
        started();
        idle(61000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.INVISIBLE, visibility(R.id.achievementScreen));
        // The achievements set is expected to be stored, but empty.
        assertTrue(MainActivityTest.prefs().getStringSet("achievements", null).isEmpty());
        assertEquals(fullBoard(1), board());
        idle(500);
        assertEquals(View.VISIBLE, visibility(R.id.pauseScreen));
        // After the game ends, Back and typing a word must not start anything that shows another
        // dialog.
        type("\b");
        type(text(R.id.word));
        idle(2000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pauseStopsTheTimerAndResumeGoesOnFromTheTimeLeft() {
        started();
        // While paused, keys and 3 seconds of time must leave the timer where it was.
        game.findViewById(R.id.pause).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.pauseScreen));
        long left = timeLeft();
        type(text(R.id.word));
        idle(3000);
        assertEquals(left, timeLeft());
        Screen.tap(game, "Resume");
        assertEquals(View.GONE, visibility(R.id.pauseScreen));
        idle(1000);
        // A 50 ms tolerance allows for rounding the timer text.
        assertEquals(left - 1000, timeLeft(), 50);

        // Back toggles the pause screen: once to show it, and again to resume from the time left.
        type("\b");
        assertEquals(View.VISIBLE, visibility(R.id.pauseScreen));
        left = timeLeft();
        idle(1000);
        type("\b");
        assertEquals(View.GONE, visibility(R.id.pauseScreen));
        idle(1000);
        assertEquals(left - 1000, timeLeft(), 50);

        type("\b");
        // Restart finishes this game and starts a new PlayActivity.
        Screen.tap(game, "Restart");
        assertTrue(game.isFinishing());
        assertEquals(PlayActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // A second fresh game is used to try Return.
        started();
        type("\b");
        Screen.tap(game, "Return");
        assertTrue(game.isFinishing());
    }

    @Test
    public void finishingAllTheWordsBreaksTheGame() {
        started();
        // 130 words are typed to run through every list; the word view then shows the broken
        // message.
        typeWords(130);
        assertEquals("CONGRATS! YOU HAVE BROKEN THE GAME!", text(R.id.word));
        // The test expects one key after the end to bring up Legendary Typist. After Back, the
        // remaining popups follow in order.
        type("a");
        assertEquals("Legendary Typist", text(R.id.achievementLogo));
        type("\b");
        assertEquals(Arrays.asList("You've Broken The Game", "Marksman"), popups());
        assertTrue(MainActivityTest.prefs().getStringSet("achievements", null).contains("broken"));
        String stats = message(ShadowDialog.getShownDialogs().get(0));
        // Index 3 of the stats is the total time. It stays under 10 seconds because the words took
        // 130 * 25 ms = 3.25 s of idling.
        double played = Double.parseDouble(stats.split("\n")[3].replace(" seconds", ""));
        assertTrue(stats, played < 10);
    }
}
