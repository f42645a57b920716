package com.cyrimex.isaacleeboxi.typinggame;

import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class Achievement extends AppCompatActivity{
    /**
     * Copied once, when this object is built, so MainActivity must assign scorePrefs before
     * calling new Achievement(). If it is still null here, checkCurrentAchievement returns an
     * empty set.
     */
    SharedPreferences gamePrefs = MainActivity.scorePrefs;

    //We need two functions to set an achievement as locked or unlocked

    //set an achievement to locked
    public static void setLocked(ImageView v){
        // Saturation 0 draws the icon in greyscale, which is how a locked achievement is shown.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        v.setColorFilter(cf);
    }

    //set an achievement to unlocked
    public static void setUnlocked(ImageView v){
        // A null filter removes the greyscale and shows the icon in full colour.
        v.setColorFilter(null);
    }

    //When the game is over, we should check whether the player has achieved new achievements or not
    //This function is where that occurs
    public LinkedHashSet<String> checkNewAchievement(int score, double accuracy, boolean gameBroken, long lastWordTimeMilli){

        // The returned set holds only achievements earned in this game that were not stored
        // before, so each one is announced just once.
        LinkedHashSet<String> hashSetQualified = qualifiedAchievement(score, accuracy, gameBroken, lastWordTimeMilli);
        LinkedHashSet<String> hashSetExisted = checkCurrentAchievement();

        if(!hashSetExisted.isEmpty()){
            for(String str: hashSetExisted){
                hashSetQualified.remove(str);
            }
        }

        // Newly earned keys are merged into the stored keys, and the whole set is written back
        // under "achievements".
        for(String str: hashSetQualified){
            Log.d("qualified", str);
            hashSetExisted.add(str);
        }

        SharedPreferences.Editor spEdit = gamePrefs.edit();
        spEdit.putStringSet("achievements", hashSetExisted);
        // commit() writes synchronously, so the saved set is on disk before the caller reads it
        // again.
        spEdit.commit();
        return hashSetQualified;
    }

    //Check which achievements the player has achieved currently
    public LinkedHashSet<String> checkCurrentAchievement(){

        // The result is always a new set, never null. It is empty when there are no prefs or
        // nothing is saved yet.
        LinkedHashSet<String> hashSet = new LinkedHashSet<>();
        if(gamePrefs != null){
            Log.d("CurrentAchieve","Game Prefs not null");
            Set<String> savedSet = gamePrefs.getStringSet("achievements", null);
            if(savedSet != null){
                Log.d("CurrentAchieve","Game Prefs get SS not null");
                for(String str: savedSet){
                    hashSet.add(str);
                    Log.d("CurrentAchieve","str: "+str);
                }
            }
        }
        Log.d("CurrentAchieveSize",""+hashSet.size());
        return hashSet;
    }

    //for credits achievement
    //returns true if it was already unlocked, otherwise unlocks it and returns false
    public boolean creditsAchievement(){
        // Returns true if "credits" was already stored. Otherwise it stores it and returns false,
        // so the caller shows the popup only the first time.
        LinkedHashSet<String> hashSet = checkCurrentAchievement();
        boolean result;
        if(hashSet.contains("credits")){
            result = true;
        }else{
            hashSet.add("credits");
            SharedPreferences.Editor spEdit = gamePrefs.edit();
            spEdit.putStringSet("achievements", hashSet);
            spEdit.commit();
            result = false;
        }
        return result;
    }

    //for completion achievement
    //completion achievement will unlock if player unlocks all achievements
    public boolean completionAchievement(){
        LinkedHashSet<String> hashSet = checkCurrentAchievement();
        boolean result;
        // There are 11 other achievements: 7 ranks plus broken, marksman, lastsec and credits.
        // Once "completion" is added the size becomes 12, so this returns true only on the call
        // that unlocks it.
        if(hashSet.size() == 11){
            hashSet.add("completion");
            SharedPreferences.Editor spEdit = gamePrefs.edit();
            spEdit.putStringSet("achievements", hashSet);
            spEdit.commit();
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    //rules for each separate achievement
    private LinkedHashSet<String> qualifiedAchievement(int score, double accuracy, boolean gameBroken, long lastWordTimeMilli){
        // The rules are not exclusive, so a single game can earn several keys at once.
        LinkedHashSet<String> hashSet = new LinkedHashSet<>();

        Log.d("qualifiedAchievement", accuracy+" "+(accuracy>=50));

        //in order to be a legendary typist, you need at least a score of 35,000 and an accuracy of 99%
        if(score >= 35000 && accuracy >= 99.0){
            hashSet.add("rank_legendary");
        }

        //in order to be a grandmaster typist, you need at least a score of 32,000 and an accuracy of 90%
        if(score >= 32000 && accuracy >= 90.0){
            hashSet.add("rank_grandmaster");
        }

        //in order to be a master typist, you need at least a score of 30,000 and an accuracy of 80%
        if(score >= 30000 && accuracy >= 80.0){
            hashSet.add("rank_master");
        }

        //in order to be a veteran typist, you need at least a score of 28,000 and an accuracy of 70%
        if(score >= 28000 && accuracy >= 70.0){
            hashSet.add("rank_veteran");
        }

        //in order to be a professional typist, you need at least a score of 25,000 and an accuracy of 60%
        if(score >= 25000 && accuracy >= 60.0){
            hashSet.add("rank_professional");
        }

        //in order to be a competent typist, you need at least a score of 20,000 and an accuracy of 50%
        if(score >= 20000 && accuracy >= 50.0){
            hashSet.add("rank_competent");
        }

        //in order to be a novice typist, you need at least a score of 10,000
        if(score >= 10000){
            hashSet.add("rank_novice");
        }

        //a player breaks the game if that player completes all the assigned words within the given time frame
        if(gameBroken){
            hashSet.add("broken");
        }

        //the player is a marksman if that player achieves an accuracy of 100%
        //this also requires a score of at least 22,000 points
        if(score >= 22000 && accuracy == 100){
            hashSet.add("marksman");
        }

        //a player completes a word within the last second if at most 1 second was left
        if(lastWordTimeMilli <= 1000){
            hashSet.add("lastsec");
        }

        return hashSet;
    }

    //getting achievement icon, title, and description based on the R.id resource
    public static ArrayList forAchievementDisplay(int viewId){
        int image= 0;
        String achieveText= "";
        String criteria = "";
        switch(viewId){
            case R.id.novice:
                image = R.drawable.achievement_novice;
                achieveText = "Novice Typist";
                criteria = "Score: 10,000";
                break;
            case R.id.competent:
                image = R.drawable.achievement_competent;
                achieveText = "Competent Typist";
                criteria = "Score: 20,000\nAccuracy: 50%";
                break;
            case R.id.professional:
                image = R.drawable.achievement_professional;
                achieveText = "Professional Typist";
                criteria = "Score: 25,000\nAccuracy: 60%";
                break;
            case R.id.veteran:
                image = R.drawable.achievement_veteran;
                achieveText = "Veteran Typist";
                criteria = "Score: 28,000\nAccuracy: 70%";
                break;
            case R.id.master:
                image = R.drawable.achievement_master;
                achieveText = "Master Typist";
                criteria = "Score: 30,000\nAccuracy: 80%";
                break;
            case R.id.grandmaster:
                image = R.drawable.achievement_grandmaster;
                achieveText = "Grandmaster Typist";
                criteria = "Score: 32,000\nAccuracy: 90%";
                break;
            case R.id.legendary:
                image = R.drawable.achievement_legendary;
                achieveText = "Legendary Typist";
                criteria = "Score: 35,000\nAccuracy: 99%";
                break;
            case R.id.broken:
                image = R.drawable.achievement_broken;
                achieveText = "You've Broken The Game";
                criteria = "Complete all the assigned words within the time frame.\nIt's possible! ;)";
                break;
            case R.id.marksman:
                image = R.drawable.achievement_marksman;
                achieveText = "Marksman";
                criteria = "Score: 22,000\nAccuracy: 100%";
                break;
            case R.id.lastsec:
                image = R.drawable.achievement_lastsec;
                achieveText = "Last Second Completion";
                criteria = "Complete an assigned word within the last second!";
                break;
            case R.id.credits:
                image = R.drawable.achievement_credits;
                achieveText = "Knowing The Developer";
                criteria = "Check out the Credits!";
                break;
            case R.id.completion:
                image = R.drawable.achievement_completion;
                achieveText = "Achievement Completion";
                criteria = "Unlock all achievements!";
                break;
            default:
                break;
        }
        // Callers read the entries by position (0, 1, 2), so this order must stay the same.
        ArrayList al = new ArrayList();
        al.add(image);
        al.add(achieveText);
        al.add(criteria);
        return al;
    }

    //getting achievement icon, title, and description based on the achievement name
    public static ArrayList forAchievementDisplay(String key){
        int image= 0;
        String achieveText= "";
        String criteria = "";
        switch(key){
            case "novice":
                image = R.drawable.achievement_novice;
                achieveText = "Novice Typist";
                criteria = "Score: 10,000";
                break;
            case "competent":
                image = R.drawable.achievement_competent;
                achieveText = "Competent Typist";
                criteria = "Score: 20,000\nAccuracy: 50%";
                break;
            case "professional":
                image = R.drawable.achievement_professional;
                achieveText = "Professional Typist";
                criteria = "Score: 25,000\nAccuracy: 60%";
                break;
            case "veteran":
                image = R.drawable.achievement_veteran;
                achieveText = "Veteran Typist";
                criteria = "Score: 28,000\nAccuracy: 70%";
                break;
            case "master":
                image = R.drawable.achievement_master;
                achieveText = "Master Typist";
                criteria = "Score: 30,000\nAccuracy: 80%";
                break;
            case "grandmaster":
                image = R.drawable.achievement_grandmaster;
                achieveText = "Grandmaster Typist";
                criteria = "Score: 32,000\nAccuracy: 90%";
                break;
            case "legendary":
                image = R.drawable.achievement_legendary;
                achieveText = "Legendary Typist";
                criteria = "Score: 35,000\nAccuracy: 99%";
                break;
            case "broken":
                image = R.drawable.achievement_broken;
                achieveText = "You've Broken The Game";
                criteria = "Complete all the assigned words within the time frame.\nIt's possible! ;)";
                break;
            case "marksman":
                image = R.drawable.achievement_marksman;
                achieveText = "Marksman";
                criteria = "Score: 22,000\nAccuracy: 100%";
                break;
            case "lastsec":
                image = R.drawable.achievement_lastsec;
                achieveText = "Last Second Completion";
                criteria = "Complete an assigned word within the last second!";
                break;
            case "credits":
                image = R.drawable.achievement_credits;
                achieveText = "Knowing The Developer";
                criteria = "Check out the Credits!";
                break;
            case "completion":
                image = R.drawable.achievement_completion;
                achieveText = "Achievement Completion";
                criteria = "Unlock all achievements!";
                break;
            default:
                break;
        }
        ArrayList al = new ArrayList();
        al.add(image);
        al.add(achieveText);
        al.add(criteria);
        return al;
    }

    //getting the id based on unlocked achievements
    public static int forUnlockedAchievementDisplay(String key){
        // -1 means the key has no thumbnail, and callers skip it.
        int id= -1;
        switch(key){
            // These cases must cover every key written by qualifiedAchievement, creditsAchievement
            // and completionAchievement, or that icon stays greyed out.
            case "rank_legendary":
                id = R.id.legendary;
                break;
            case "rank_grandmaster":
                id = R.id.grandmaster;
                break;
            case "rank_master":
                id = R.id.master;
                break;
            case "rank_veteran":
                id = R.id.veteran;
                break;
            case "rank_professional":
                id = R.id.professional;
                break;
            case "rank_competent":
                id = R.id.competent;
                break;
            case "rank_novice":
                id = R.id.novice;
                break;
            case "broken":
                id = R.id.broken;
                break;
            case "marksman":
                id = R.id.marksman;
                break;
            case "lastsec":
                id = R.id.lastsec;
                break;
            case "credits":
                id = R.id.credits;
                break;
            case "completion":
                id = R.id.completion;
                break;
            default:
                break;
        }
        return id;
    }

}
