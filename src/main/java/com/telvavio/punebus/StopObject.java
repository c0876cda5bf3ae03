package com.telvavio.punebus;

public class StopObject {
    public String stop;
    public String nextTime;
    public String[] allTimes;
    public String[] inverseTimes;
    public boolean isInverse;
    public StopObject(String st, String[] arr, String[] revarr,boolean isInverse){
        stop=st;
        allTimes=arr;
        inverseTimes=revarr;
        this.isInverse=isInverse;
    }



}
