package com.cyrimex.isaacleeboxi.typinggame;

//one entry of the high score board, saved as "name - date - score"
public class Score implements Comparable<Score> {
    private String name;
    private String date;
    public int scoreNum;

    public Score(String name, String date, int scoreNum){
        this.name = name;
        this.date = date;
        this.scoreNum = scoreNum;
    }

    //the same form setHighScore writes for the first entry, so it reads back through split(" - ")
    public String getScoreText(){
        return String.format("%-10s - %-9s - %d", name, date, scoreNum).toUpperCase();
    }

    //the best score comes first when sorted
    @Override
    public int compareTo(Score other){
        return Integer.compare(other.scoreNum, scoreNum);
    }
}
