package com.galnelor.zeroner.moldel.retrofit_gain;

/**
 * One sleep segment: st and et are minutes of the day, type 3 deep and 4 light.
 */
public class SleepDownData2 {
    private long st;
    private long et;
    private int type;

    public SleepDownData2() {
    }

    public SleepDownData2(long et, long st, int type) {
        this.et = et;
        this.st = st;
        this.type = type;
    }

    public long getSt() {
        return st;
    }

    public void setSt(long st) {
        this.st = st;
    }

    public long getEt() {
        return et;
    }

    public void setEt(long et) {
        this.et = et;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
