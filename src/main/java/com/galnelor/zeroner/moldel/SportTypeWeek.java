package com.galnelor.zeroner.moldel;

/**
 * A goal's sport type and its repeat-day mask.
 */
public class SportTypeWeek {

    private int type;
    private int weekRepeat;

    public SportTypeWeek(int type, int weekRepeat) {
        this.type = type;
        this.weekRepeat = weekRepeat;
    }

    public int getType() {
        return type;
    }

    public int getWeekRepeat() {
        return weekRepeat;
    }
}
