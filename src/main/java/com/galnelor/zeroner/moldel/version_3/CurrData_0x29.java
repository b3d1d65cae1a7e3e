package com.galnelor.zeroner.moldel.version_3;

import android.content.Context;

/**
 * Day totals from the band's 0x29 frame, also posted on EventBus. Frame: bytes 4-5 sequence,
 * 6 year - 2000, 7 month - 1, 8 day - 1, 9 live flag (1 = today's running totals), 10-13 steps,
 * 14-17 distance in meters, 18-19 calories in kcal; numbers little-endian.
 */
public class CurrData_0x29 extends Result {
    private int year;
    private int month;
    private int day;
    private boolean live;
    private String sportSteps;
    private String sportDistances;
    private String sportCalories;

    public static CurrData_0x29 parse(byte[] bs, Context context) {
        CurrData_0x29 data = new CurrData_0x29();
        data.year = readInt(bs, 6, 1) + 2000;
        data.month = readInt(bs, 7, 1) + 1;
        data.day = readInt(bs, 8, 1) + 1;
        data.live = readInt(bs, 9, 1) == 1;
        data.sportSteps = "" + readInt(bs, 10, 4);
        data.sportDistances = "" + readInt(bs, 14, 4);
        data.sportCalories = "" + readInt(bs, 18, 2);
        return data;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isLive() {
        return live;
    }

    public String getSportSteps() {
        return sportSteps;
    }

    public String getSportDistances() {
        return sportDistances;
    }

    public String getSportCalories() {
        return sportCalories;
    }
}
