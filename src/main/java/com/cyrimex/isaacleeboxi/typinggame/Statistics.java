/*
 * Collects one round's figures for the end-of-game summary. PlayActivity updates the public fields
 * directly and marks word boundaries with newWord and calWordTimeTaken. The times passed in are
 * remaining clock values in ms, which count down, so elapsed time is start minus end. displayStats
 * formats everything and sets accuracy as a side effect.
 */
package com.cyrimex.isaacleeboxi.typinggame;

public class Statistics {
    public int score = 0;
    public long totalTimeTaken = 0;
    public String toughestWord = "";
    public long timeToughestWord =0;
    public long startTimeToughestWord =0;
    public long stopTimeToughestWord= 0;
    public int numInput = 0;
    public int numWrongInput = 0;
    public double accuracy = 0;

    public void newWord(long startTime)
    {
        startTimeToughestWord = startTime;
    }

    public void calWordTimeTaken(String word, long endTime)
    {

        stopTimeToughestWord = endTime;
        // Keeps only the longest elapsed time; on a tie the earlier word stays.
        if(startTimeToughestWord-stopTimeToughestWord >timeToughestWord)
        {
            timeToughestWord = startTimeToughestWord-stopTimeToughestWord;
            toughestWord = word;
        }
    }

    public String calAccuracy()
    {
        accuracy = 0;
        if(numInput!=0)
        accuracy=((double)(numInput-numWrongInput)/numInput)*100;
        return (String.format("%.2f",accuracy)+"%");
    }

    public String calInputPerSecond()
    {
        long milliPerInput = 0;
        // Average ms per input: 61500 ms over 41 inputs gives 1500, shown as "1.500 seconds".
        if(numInput!=0)
            milliPerInput=totalTimeTaken/numInput;
        return (milliPerInput/1000+"."+String.format("%03d", milliPerInput%1000)+" seconds");
    }

    public String displayStats()
    {
        // Pads the millisecond part to three digits, then drops its trailing zeros, keeping at least
        // one digit, so 61500 shows as 61.5 and 61050 as 61.05.
        String remainder=String.format("%03d", totalTimeTaken%1000);
        for(int i=0;i<remainder.length();i++) {
            if (remainder.endsWith("0")&&remainder.length()!=1)
                remainder = remainder.substring(0,remainder.length()-1);
        }

        return("Score: "+score+"\n\n"+
                "Total Time Taken: "+"\n"+totalTimeTaken/1000+"."+remainder+" seconds"+"\n\n"+
                "Toughest Word: "+"\n"+toughestWord+"\n"+
                        (timeToughestWord/1000+"."+String.format("%03d", (timeToughestWord % 1000)) +" seconds" ) + "\n\n"+
                "Correct Input Per Second: "+"\n"+calInputPerSecond()+
                "\n\n"+"Accuracy: "+calAccuracy());
    }

}
