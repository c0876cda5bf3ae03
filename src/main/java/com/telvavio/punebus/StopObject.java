package com.telvavio.punebus;

/**
 * Holds one stop's name, its forward and inverse time arrays, and a direction flag. The
 * constructor never sets nextTime, so it stays null until assigned.
 */
public class StopObject {
    public String stop;
    public String nextTime;
    public String[] allTimes;
    public String[] inverseTimes;
    public boolean isInverse;
    public StopObject(String stop, String[] allTimes, String[] inverseTimes,boolean isInverse){
        this.stop=stop;
        this.allTimes=allTimes;
        this.inverseTimes=inverseTimes;
        this.isInverse=isInverse;
    }



}
