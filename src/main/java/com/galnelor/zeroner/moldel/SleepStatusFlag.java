package com.galnelor.zeroner.moldel;

/**
 * One block of the sleep chart: time minutes long from startTime (minute of the day); the flag is
 * 1 for deep, 2 for light and 0 for awake.
 */
public class SleepStatusFlag {

    private int time;
    private int deepFlag;
    private int startTime;

    public SleepStatusFlag(int time, int deepFlag, int startTime) {
        this.time = time;
        this.deepFlag = deepFlag;
        this.startTime = startTime;
    }

    public int getTime() {
        return time;
    }

    public int isDeepFlag() {
        return deepFlag;
    }

    public int getStartTime() {
        return startTime;
    }
}
