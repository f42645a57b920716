/*
 * Runs one timed typing round. A 3-2-1-Go countdown comes first; then words from bundled asset
 * lists appear one at a time and are typed key by key, and each finished word adds points and time
 * to the clock. Keys reach onKeyUp, which passes them to correctInput. A finished word cancels the
 * CountDownTimer and starts a new one from the remaining time plus the extension, since a running
 * timer cannot be lengthened. When time runs out or the words are used up, promptName shows
 * statistics and achievements and may save the score to a 20-entry board kept in shared
 * preferences. The paused flag, mCountDown and currentTimeMilli together decide whether pausing,
 * resuming and key input take effect.
 */
package com.cyrimex.isaacleeboxi.typinggame;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayActivity extends AppCompatActivity {
    private AdRequest adRequest;
    private InterstitialAd mInterstitialAd;

    /**
     * Words in play order, taken from the front by assignWord; once it is empty the game counts as
     * broken.
     */
    private List masterDict = new ArrayList();
    public static final String GAME_PREFS="HighscoreFile";
    public static SharedPreferences gamePrefs;
    private Handler handler;
    private Runnable counter;
    private InputMethodManager inputMethodManager;
    private RelativeLayout pauseScreen;
    private ImageView pauseButton;
    private TextView scoreView;
    private TextView word;

    private int charIndex;
    private String wordString;
    private String[] wordStringArr;
    private TextView viewTimer;
    private String timerString;
    private CountDownTimer mCountDown=null;
    /**
     * Length in ms of the next CountDownTimer built. It starts at 60 s, becomes the remaining time
     * on resume, and becomes the remaining time plus timeExtension after each finished word.
     */
    private int TIMER = 60000;
    private int HIGHSCORENUM = 20;
    private int score;
    /**
     * Remaining ms as last reported by onTick, and 0 once the clock finishes; scoring, statistics
     * and the pause and resume checks all read it.
     */
    private long currentTimeMilli = TIMER;
    /**
     * Remaining time when the current word was assigned; it is passed to the achievement check.
     */
    private long lastWordTimeMilli;
    private LinearLayout ll;
    private int timeExtension = 1500;
    private Statistics stats;
    private boolean paused;
    /**
     * Set when the word list runs out; it then blocks key input and any timer restart.
     */
    private boolean gameBroken = false;
    private String name = "";
    /**
     * Index into achievements of the entry now on screen; a tap or the back key advances it.
     */
    private int achievementNum = 0;
    private String[] achievements;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        paused=false;
        Log.d(PlayActivity.class.getSimpleName(),"In Play");
        AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
        AdBuddiz.cacheAds(this);

        handler = new Handler();
        final TextView textView = (TextView)findViewById(R.id.textView123);
        viewTimer = (TextView)findViewById(R.id.timer);
        gamePrefs = getSharedPreferences(GAME_PREFS,MODE_PRIVATE);

        score=0;
        ll = (LinearLayout)findViewById(R.id.game);
        pauseScreen = (RelativeLayout)findViewById(R.id.pauseScreen);
        scoreView=(TextView)findViewById(R.id.score);
        pauseButton=(ImageView)findViewById(R.id.pause);
        stats = new Statistics();
        // Total time begins with the starting clock; each finished word adds its extension, and a
        // broken game subtracts the unused time.
        stats.totalTimeTaken+=TIMER;
        inputMethodManager =(InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        word=(TextView)findViewById(R.id.word);
        // Each tick first shows a label and then decrements n. With n starting at 4 the labels are
        // "3", "2", "1", "Go", "Go", and on the fifth tick, about five seconds in, getAndDecrement
        // returns 0 and play begins.
        final AtomicInteger n = new AtomicInteger(4);
        counter = new Runnable() {
            @Override
            public void run() {
                if (n.get() >= 2) {
                    textView.setText(Integer.toString(n.get() - 1));
                } else {
                    textView.setText("Go");
                }

                if (n.getAndDecrement() >= 1) {
                    handler.postDelayed(this, 1000);
                } else { // finished
                    textView.setVisibility(View.GONE);
                    keyboardToggle();
                    ll.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                    scoreView.setVisibility(View.VISIBLE);
                    // The word list must be filled before assignWord takes the first word from it.
                    createWordList();
                    assignWord();
                    createCountDownTimer();
                    viewTimer.setVisibility(View.VISIBLE);
                }
            }
        };
        handler.postDelayed(counter, 1000);


    }

    //prompt dialog box for user name if score > leaderboard
    private void promptName() {

        // Records the time spent on the word left unfinished when play ended, so that word can
        // still count as the toughest.
        stats.calWordTimeTaken(wordString,currentTimeMilli);
        stats.score = score;
        AlertDialog.Builder alertStats = new AlertDialog.Builder(this);
        alertStats.setCancelable(false);
        alertStats.setTitle("Game Statistics");
        // displayStats calls calAccuracy, which sets stats.accuracy; checkAchievement on the next
        // line reads that value, so this order is needed.
        alertStats.setMessage(stats.displayStats());
        alertStats.setPositiveButton(
                "Ok",
                null
        );
        alertStats.show();
        checkAchievement();

        // This dialog is shown after the statistics dialog, so it appears above it; neither can be
        // cancelled.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle("Please enter your name:");
        final EditText input = new EditText(this);
        // limit name to 10 characters
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(10);
        input.setFilters(new InputFilter[]{lengthFilter});
        input.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        if(gamePrefs.contains("savedName")) {
            input.setText(gamePrefs.getString("savedName", ""));
        }

        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Editable value = input.getText();
                // The board joins entries with "|" and splits their parts on " - ", so a name
                // keeps neither.
                name = value.toString().replace("|", "").replaceAll(" -+", " ");
                // After saving, a pause follows 500 ms later. Because mCountDown is set, that
                // pause shows the pause screen, and onResume2 will not restart a clock that has
                // reached 0.
                setHighScore();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPause();
                    }
                    }, 500);
            }
        });

        // The board holds at most HIGHSCORENUM entries. Only when it is full must the new score
        // beat the last entry after sorting; otherwise the name is always asked for.
        String[] exScores=gamePrefs.getString("highScores", "").split("\\|");
        if(exScores.length==HIGHSCORENUM)
        {
            List<Score> scoreStrings = new ArrayList<Score>();
            for(String s1 : exScores)
            {
                String[] parts = s1.split(" - ");
                scoreStrings.add(new Score(parts[0], parts[1], Integer.parseInt(parts[2])));
            }

            Collections.sort(scoreStrings);
            // After sorting with Score's ordering, index HIGHSCORENUM-1 is the entry that the new
            // score has to beat.
            if(score>scoreStrings.get(HIGHSCORENUM-1).scoreNum)
                alert.show();
            else
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPause();
                    }
                }, 500);
        }
        else
            alert.show();

    }

    private void setHighScore()
    {
        SharedPreferences.Editor scoreEdit = gamePrefs.edit();
        DateFormat dateForm = new SimpleDateFormat("dd MMM yyyy");
        Date obj = new Date();
        String dateOutput=dateForm.format(obj);
        String scores=gamePrefs.getString("highScores", "");
        // Stored entries have the form "NAME - DATE - SCORE" and are joined by "|". They are
        // parsed, the new entry is added, the list is sorted and only the first HIGHSCORENUM are
        // written back, so a 21st entry drops off.
        if(scores.length()>0)
        {
            List<Score> scoreStrings = new ArrayList<Score>();
            String[] exScores=scores.split("\\|");
            for(String s1 : exScores)
            {
                String[] parts = s1.split(" - ");
                scoreStrings.add(new Score(parts[0], parts[1], Integer.parseInt(parts[2])));
            }

            Score newScore=new Score(name,dateOutput,score);

            scoreStrings.add(newScore);
            Collections.sort(scoreStrings);

            StringBuilder scoreBuild=new StringBuilder("");
            for(int s=0; s<scoreStrings.size() && s<HIGHSCORENUM;s++)
            {
                if(s>0)
                    scoreBuild.append("|");
                scoreBuild.append(scoreStrings.get(s).getScoreText());
            }
            scoreEdit.putString("highScores", scoreBuild.toString());
            scoreEdit.commit();
        }
        else
        {
            // On the first save a blank name becomes "anonymous"; the name is padded to 10
            // characters and the date to 9, and the whole entry is uppercased.
            name=name.trim();
            if(name.equals(""))
                name="anonymous";
            scoreEdit.putString("highScores", String.format("%-10s - %-9s - %d", name, dateOutput, score).toUpperCase());
            scoreEdit.commit();
        }
        // The saved name fills in the name dialog in the next game.
        scoreEdit.putString("savedName", name.toUpperCase());
        scoreEdit.commit();
    }

    public void createCountDownTimer()
    {
        // Ticks every 25 ms. Every call builds and starts a new timer running for TIMER ms, so
        // callers cancel the old one first.
        mCountDown = new CountDownTimer(TIMER, 25) {

            //when time is up
            public void onFinish() {
                // The end-of-game steps are skipped while the game is paused.
                if(!paused) {
                    currentTimeMilli = 0;
                    viewTimer.setText(Html.fromHtml("<font color='red'>" + 0 + ".000" + "</font>"));
                    keyboardHide();
                    if(AdBuddiz.isReadyToShowAd(PlayActivity.this)) {
                        AdBuddiz.showAd(PlayActivity.this);
                    }
                    promptName();
                }
            }

            public void onTick(long millisUntilFinished) {
                currentTimeMilli = millisUntilFinished;
                // Seconds, a dot, then three-digit milliseconds: 12045 shows as "12.045" and 9876
                // as "9.876", which is coloured red because it is under 10 seconds.
                timerString = (millisUntilFinished / 1000) + "." + String.format("%03d", millisUntilFinished % 1000);
                if (millisUntilFinished / 1000 < 10)
                    timerString = "<font color='red'>" + timerString + "</font>";
                viewTimer.setText(Html.fromHtml(timerString));

            }

        }.start();
    }

    public void keyboardHide()
    {
        inputMethodManager.hideSoftInputFromWindow(ll.getApplicationWindowToken(), 0);
    }
    public void keyboardToggle()
    {
        inputMethodManager.toggleSoftInputFromWindow(ll.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause is also called directly by the pause button, the back key and the end-of-game
        // dialog. The paused flag makes repeat calls do nothing until onResume2 runs. During the
        // opening countdown it drops the countdown and leaves the game.
        if(!paused) {
            if(mCountDown!=null) {
                mCountDown.cancel();
                pauseScreen.setVisibility(View.VISIBLE);
            }
            else {
                handler.removeCallbacks(counter);
                finish();
            }
            keyboardHide();
            paused=true;
        }
    }
    /**
     * Resumes from the pause screen, separate from the lifecycle onResume. Because cancel discards
     * the remaining time of a CountDownTimer, a new timer is built from currentTimeMilli; the
     * keyboard and the timer come back only in a game that is still live.
     */
    public void onResume2() {
        if(paused) {
            if(currentTimeMilli!=0&&!gameBroken)
                keyboardToggle();
            if(mCountDown!=null&&currentTimeMilli!=0&&!gameBroken) {
                TIMER = (int)currentTimeMilli;
                createCountDownTimer();
            }
            pauseScreen.setVisibility(View.GONE);
            paused=false;
        }

    }

    public void onClickRetrn(View v) {
        finish();
    }
    public void onClickResume(View v) {
        onResume2();
    }
    /**
     * Finishes this round and relaunches the same intent, which gives a fresh round.
     */
    public void onClickRestart(View v) {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
    public void onClickPause(View v){
        onPause();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While an achievement is on screen, back steps to the next one and hides the screen
            // after the last; otherwise back toggles between pausing and resuming.
            if(findViewById(R.id.achievementScreen).getVisibility()==View.VISIBLE) {
                Log.d("Test", "test");
                achievementNum++;
                if (achievementNum < achievements.length) {
                    Log.d("Test", "test1");
                    displayAchievement(achievements);
                } else {
                    Log.d("Test", "test2");
                    RelativeLayout achievementScreen = (RelativeLayout) findViewById(R.id.achievementScreen);
                    achievementScreen.setVisibility(View.INVISIBLE);
                }
            }
            else if(pauseScreen.getVisibility() == View.GONE)
                onPause();
            else
                onResume2();
        } else if(!paused&&mCountDown!=null&&currentTimeMilli!=0&&!gameBroken) {
            // While a word is in play, any other key counts as typed input; keys without a
            // character give char 0 and are checked like the rest. Every key is consumed.
            char pressedKey= (char) event.getUnicodeChar();
            correctInput(pressedKey+"");
        }

        return true;
    }

    /**
     * wordStringArr[charIndex] holds the next expected character. A match is replaced by green
     * HTML and the whole word is redrawn, so the typed part shows green. A mismatch is counted as
     * wrong and leaves charIndex unchanged, and every call counts as one input.
     */
    public void correctInput(String input)
    {
        stats.numInput++;
        if(wordStringArr[charIndex].equals(input))
        {
            wordStringArr[charIndex]="<font color='green'>" + input + "</font>";

            StringBuilder strBuilder = new StringBuilder();
            for (int i=0;i<wordStringArr.length;i++) {
                strBuilder.append(wordStringArr[i]);
            }
            word.setText(Html.fromHtml(strBuilder.toString()));
            // For "cat" the array has length 4, so the word is done when charIndex reaches 4.
            if (++charIndex == wordStringArr.length) {
                updateScoreView(charIndex);
                mCountDown.cancel();
                // The new clock runs for the remaining time plus 1500 ms.
                TIMER=(int)currentTimeMilli+timeExtension;
                stats.totalTimeTaken+=timeExtension;
                stats.calWordTimeTaken(wordString,currentTimeMilli);
                createCountDownTimer();
                assignWord();
            }
        }
        else
            stats.numWrongInput++;
    }

    public void updateScoreView(int charIndex)
    {
        // Points are the remaining ms times charIndex, over 1000. For example, "cat" finished with
        // 30000 ms left gives 30000*4/1000 = 120.
        score+=(int)currentTimeMilli*charIndex/1000;
        scoreView.setText(""+score);
    }

    public void assignWord()
    {
        lastWordTimeMilli=currentTimeMilli;
        // An empty list means all the loaded words have been typed; the round then ends without
        // waiting for the clock.
        if(masterDict.size()==0)
        {
            gameBroken = true;
            stats.calWordTimeTaken(wordString,currentTimeMilli);
            stats.totalTimeTaken-=currentTimeMilli;
            mCountDown.cancel();
            word.setText("CONGRATS! YOU HAVE BROKEN THE GAME!");
            keyboardToggle();
            promptName();
        }
        else {
            // Matching starts at index 1, so element 0 of the split is never compared. split("")
            // gives no empty leading element, so one is put in place: "cat" gives "", c, a, t.
            charIndex = 1;
            wordString = masterDict.remove(0).toString();
            wordStringArr = (" " + wordString).split("");
            wordStringArr[0] = "";
            stats.newWord(currentTimeMilli);
            word.setText(wordString);
        }
    }
    public void checkAchievement()
    {
        String newRank="";
        String achievementsStr="";
        Achievement achievementChecker=new Achievement();
        // Rank entries, those starting "rank_", are cut down to the first one with the prefix
        // removed, and the others are kept as they are. All are joined with "|" and split again.
        // An empty set gives "|", which splits to a zero-length array, so nothing is displayed.
        LinkedHashSet<String> hashSet=achievementChecker.checkNewAchievement(stats.score, stats.accuracy, gameBroken,lastWordTimeMilli);
        if(hashSet.size()==0)
            achievementsStr="|";
        for(String str : hashSet)
        {
            Log.d("forea", str);
            if(str.startsWith("rank_"))
            {
                if(newRank.equals(""))
                {
                    newRank=str.substring(5,str.length());
                    achievementsStr+=newRank+"|";
                }
            }
            else
                achievementsStr+=str+"|";
        }
        achievements=achievementsStr.split("\\|");
        Log.d("achLength1", achievementsStr + " " + achievements.length);
        if(achievements.length>0) {
            Log.d("ach[0]", achievements[0]);
            displayAchievement(achievements);
        }
    }

    public void displayAchievement(String[] achievements)
    {
        RelativeLayout achievementScreen = (RelativeLayout) findViewById(R.id.achievementScreen);
        TextView achievementLogo=(TextView)findViewById(R.id.achievementLogo);
        TextView achievementCriteria=(TextView)findViewById(R.id.achievementCriteria);
        if(achievementNum<achievements.length) {
            Log.d("Test1", achievements[achievementNum]);
            // The returned list holds the drawable resource id, the title and the criteria text,
            // in that order.
            ArrayList achievementInfo=Achievement.forAchievementDisplay(achievements[achievementNum]);
            Log.d("Test2", achievementInfo.toString());
            int image=(int)achievementInfo.get(0);
            String achieveText=achievementInfo.get(1).toString();
            String criteria=achievementInfo.get(2).toString();
            achievementLogo.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0);
            achievementLogo.setText(achieveText);
            achievementCriteria.setText(criteria);
            achievementScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tap on the achievement screen advances through the achievements the same way the back key
     * does.
     */
    public void onClickPlayAchievementScreen(View v)
    {
        Log.d("Test","test");
        achievementNum++;
        if(achievementNum<achievements.length)
        {
            Log.d("Test","test1");
            displayAchievement(achievements);
        }
        else {
            Log.d("Test", "test2");
            RelativeLayout achievementScreen = (RelativeLayout) findViewById(R.id.achievementScreen);
            achievementScreen.setVisibility(View.INVISIBLE);
        }
    }

    public void createWordList(){

        // Reads char4.txt through char18.txt: 5 words each for 4–9 (30 words), 10 each for 10–17
        // (80), and 20 from 18, for 130 in all. Shuffling happens only within a file, so words get
        // longer as play goes on.
        for (int x = 4; x <= 18; x++) {
            BufferedReader br = null;

            try {
                br = new BufferedReader(new InputStreamReader(getAssets().open("char" + x + ".txt")));
                String mLine;
                int count;
                if (x < 10) {
                    count = 5;
                } else if (x < 18) {
                    count = 10;
                } else
                    count = 20;
                List<String> mLineArr = new ArrayList<String>();
                // Each file is read whole before any of its words are added, so a read failure
                // adds nothing from that file.
                while ((mLine = br.readLine()) != null) {
                    mLineArr.add(mLine);
                }
                Collections.shuffle(mLineArr);
                for(int i = 0; i<count; i++)
                {
                    masterDict.add(mLineArr.get(i));

                }
            } catch (IOException e) {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e1) {
                    }
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
    }
}
