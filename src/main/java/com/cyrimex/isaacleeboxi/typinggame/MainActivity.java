package com.cyrimex.isaacleeboxi.typinggame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class MainActivity extends AppCompatActivity {
    private int contentView;
    private Achievement achievement;

    //we keep track of the scores and achievements
    public static SharedPreferences scorePrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //default page - main activity
        updateContentView(R.layout.activity_main);
        // This must come before new Achievement(), which copies scorePrefs when it is constructed.
        scorePrefs = getSharedPreferences(PlayActivity.GAME_PREFS, MODE_PRIVATE);
        achievement = new Achievement();

        //we check immediately if the player has unlocked all achievements
        //if so, we pop the completion screen immediately
        //check for completion achievement
        if(achievement.completionAchievement()){
            // The popup views are looked up in the current layout, so activity_main must contain
            // them.
            RelativeLayout achievementScreen = (RelativeLayout) findViewById(R.id.achievementScreen);
            TextView achievementLogo = (TextView) findViewById(R.id.achievementLogo);
            TextView achievementCriteria = (TextView) findViewById(R.id.achievementCriteria);

            ArrayList al = Achievement.forAchievementDisplay(R.id.completion);

            int image = (int)al.get(0);
            String achieveText = al.get(1).toString();
            String criteria = al.get(2).toString();

            // The icon goes in the top drawable slot; getCompoundDrawables()[1] reads it back
            // later.
            achievementLogo.setCompoundDrawablesWithIntrinsicBounds(0,image,0,0);
            achievementLogo.setText(achieveText);
            achievementCriteria.setText(criteria);

            achievementScreen.setVisibility(View.VISIBLE);
        }
    }

    //this function keeps track of the current active page (so we can override the onBackPressed() button when we are at certain pages)
    private void updateContentView(int cv){
        // onBackPressed depends on this field, so every layout change should go through this
        // method.
        contentView = cv;
        setContentView(cv);
    }

    //when play button is clicked
    public void onClickPlay(View v){
        Intent intent = new Intent(this, PlayActivity.class);
        Log.d(MainActivity.class.getSimpleName(), "Start Play");
        startActivity(intent);
    }

    //when credits is clicked
    public void onClickCredits(View v){
        // The layout must be set first, because the popup views below are found in
        // activity_credits.
        updateContentView(R.layout.activity_credits);
        //check for credits achievement; show it only when newly unlocked
        if(!achievement.creditsAchievement()){
            RelativeLayout achievementScreen = (RelativeLayout) findViewById(R.id.achievementScreen);
            TextView achievementLogo = (TextView) findViewById(R.id.achievementLogo);
            TextView achievementCriteria = (TextView) findViewById(R.id.achievementCriteria);

            ArrayList al = Achievement.forAchievementDisplay(R.id.credits);

            int image = (int)al.get(0);
            String achieveText = al.get(1).toString();
            String criteria = al.get(2).toString();

            achievementLogo.setCompoundDrawablesWithIntrinsicBounds(0,image,0,0);
            achievementLogo.setText(achieveText);
            achievementCriteria.setText(criteria);

            achievementScreen.setVisibility(View.VISIBLE);
        }
    }

    //when how to play is clicked
    public void onClickHow(View v){

        updateContentView(R.layout.activity_how);

    }

    //when achievements is clicked
    public void onClickAchievements(View v){

        updateContentView(R.layout.activity_achievements);

        // Every child of this grid is cast to ImageView, so the grid must hold only ImageViews.
        GridLayout gl = (GridLayout) findViewById(R.id.achievementThumbnail);
        ImageView iv;
        //initially set all achievements as locked
        for(int i=0; i<gl.getChildCount(); i++){
            iv = (ImageView) gl.getChildAt(i);
            Achievement.setLocked(iv);
        }

        //check which achievement is unlocked and set it accordingly
        LinkedHashSet<String> hashSet = achievement.checkCurrentAchievement();
        for(String str: hashSet){
            int id = Achievement.forUnlockedAchievementDisplay(str);
            if(id != -1){
                Achievement.setUnlocked((ImageView) findViewById(id));
            }
        }

    }

    //when you click an achievement icon in the achievement page, it will pop up with details
    public void onClickAchievementThumbnail(View v){
        RelativeLayout achievementScreen = (RelativeLayout) findViewById(R.id.achievementScreen);
        TextView achievementLogo = (TextView) findViewById(R.id.achievementLogo);
        TextView achievementCriteria = (TextView) findViewById(R.id.achievementCriteria);

        // The tapped view's id must match one of the R.id cases; otherwise the title and criteria
        // are blank.
        ArrayList al = Achievement.forAchievementDisplay(v.getId());
        int image = (int)al.get(0);
        String achieveText = al.get(1).toString();
        String criteria = al.get(2).toString();

        achievementLogo.setCompoundDrawablesWithIntrinsicBounds(0,image,0,0);
        achievementLogo.setText(achieveText);
        achievementCriteria.setText(criteria);

        //show the icon greyed out, then clear the filter if this achievement is unlocked
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        achievementLogo.getCompoundDrawables()[1].setColorFilter(cf);
        LinkedHashSet<String> hashSet = achievement.checkCurrentAchievement();
        for(String str: hashSet){
            int id = Achievement.forUnlockedAchievementDisplay(str);
            if(id == v.getId()){
                achievementLogo.getCompoundDrawables()[1].clearColorFilter();
            }
        }

        //show the achievement overlay
        achievementScreen.setVisibility(View.VISIBLE);
    }

    //when you click on the achievement overlay, it will be hidden
    public void onClickMainAchievementScreen(View v){
        RelativeLayout achievementScreen = (RelativeLayout) findViewById(R.id.achievementScreen);
        // INVISIBLE hides the popup but keeps its space in the layout.
        achievementScreen.setVisibility(View.INVISIBLE);
    }

    //when high score is clicked
    public void onClickHighScore(View v){

        updateContentView(R.layout.activity_highscore);
        TextView scoreView = (TextView)findViewById(R.id.scoreView);
        // Scores are stored as one '|'-separated string. split takes a regex, so the pipe is
        // escaped. For example, "120|90" displays as "120\n90\n", and an empty string gives a
        // single blank line.
        String[] savedScores = scorePrefs.getString("highScores", "").split("\\|");
        StringBuilder scoreBuild = new StringBuilder("");

        for(String score : savedScores){
            scoreBuild.append(score+"\n");
        }

        scoreView.setText(scoreBuild.toString());

    }

    //if the back button is pressed
    //if the button is pressed when you are in the main activity_main, you will close the game
    //otherwise, we will reset the back to the activity_main
    @Override
    public void onBackPressed() {
        // These sub-pages return to the main layout instead of closing. Because setContentView
        // inflates activity_main again, the main views are recreated.
        if(contentView == R.layout.activity_credits ||
            contentView == R.layout.activity_how ||
            contentView == R.layout.activity_highscore ||
            contentView == R.layout.activity_achievements){
            updateContentView(R.layout.activity_main);
        }else{
            finish();
        }
    }

}
