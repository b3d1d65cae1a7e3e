/*
 * This class holds one sleep segment and builds it from a raw band frame. parse reads fixed byte
 * offsets, using u16 for two-byte values. It fills uid and data_from from UserConfig, works out
 * the week of the year with Calendar, and starts the row as not uploaded. toJson then renders the
 * object with Gson, and LitePal stores the fields through DataSupport.
 */
package com.galnelor.zeroner.SQLiteTable;

import android.content.Context;

import com.galnelor.zeroner.moldel.UserConfig;
import com.google.gson.Gson;

import java.util.Calendar;

import org.litepal.crud.DataSupport;

/**
 * Sleep segment (0x28); times are minutes of the day.
 */
public class TB_v3_sleep_data extends DataSupport {

    private long uid;
    private int year;
    private int month;
    private int day;
    private int week;
    private int start_time;
    private int end_time;
    private int activity;
    private int sleep_type;
    private int all_start;
    private int all_end;
    private String data_from;
    private int _uploaded;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public int getSleep_type() {
        return sleep_type;
    }

    public void setSleep_type(int sleep_type) {
        this.sleep_type = sleep_type;
    }

    public int getAll_start() {
        return all_start;
    }

    public void setAll_start(int all_start) {
        this.all_start = all_start;
    }

    public int getAll_end() {
        return all_end;
    }

    public void setAll_end(int all_end) {
        this.all_end = all_end;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }

    /**
     * Reads one 0x28 sleep frame. After the 4-byte header: record index (2 bytes), year - 2000,
     * month - 1, day - 1, 0 for sleep, then start, end and length in minutes (2 bytes each, low
     * byte first), sleep type (3 deep, 4 light), a state byte, and the start and end of the whole
     * night (2 bytes each).
     */
    public static TB_v3_sleep_data parse(byte[] bs, Context context) {
        TB_v3_sleep_data data = new TB_v3_sleep_data();
        // uid and data_from come from the UserConfig singleton, so parse needs a Context. The row
        // is stamped with whichever user and device are current when parse runs.
        data.uid = UserConfig.getInstance(context).getNewUID();
        data.data_from = UserConfig.getInstance(context).getDerviceName();
        // Each date byte is masked with 0xff so that values above 127 read as unsigned. A byte of
        // 0x80 adds 128 to 2000, not -128.
        data.year = (bs[6] & 0xff) + 2000;
        data.month = (bs[7] & 0xff) + 1;
        data.day = (bs[8] & 0xff) + 1;
        // Calendar.getInstance starts at the current time, and set changes only year, month and
        // day, so the time of day of the call is kept. WEEK_OF_YEAR follows the default locale's
        // first day of the week.
        Calendar calendar = Calendar.getInstance();
        // Subtracting 1 turns the 1-based month back into Calendar's 0-based month.
        calendar.set(data.year, data.month - 1, data.day);
        data.week = calendar.get(Calendar.WEEK_OF_YEAR);
        // If bytes 0x1E and 0x05 sit at offsets 10 and 11, start_time is 0x1E | 0x05 << 8 = 30 +
        // 1280 = 1310.
        data.start_time = u16(bs, 10);
        data.end_time = u16(bs, 12);
        data.activity = u16(bs, 14);
        // The type is read as one unsigned byte, and offset 17 is never read, so the byte between
        // the type and all_start is not kept.
        data.sleep_type = bs[16] & 0xff;
        data.all_start = u16(bs, 18);
        data.all_end = u16(bs, 20);
        data._uploaded = 0;
        return data;
    }

    // two bytes, low byte first; 0 past the end of the frame
    private static int u16(byte[] bs, int i) {
        // Both bytes must be inside the array. With a frame of length 21, u16(bs, 20) returns 0
        // because index 21 is missing, so a short frame gives zeros rather than an exception.
        return i + 1 < bs.length ? (bs[i] & 0xff) | (bs[i + 1] & 0xff) << 8 : 0;
    }

    /**
     * A new Gson is built on each call and serializes the object with default settings, so the
     * JSON keys are the field names, such as all_start and _uploaded.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
