package com.galnelor.zeroner.SQLiteTable;

import android.content.Context;

import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.version_3.Detail_data;

import java.io.Serializable;
import java.util.Calendar;

import org.litepal.crud.DataSupport;

/**
 * Sport record (0x28); start_time and end_time are minutes of the day, the _uxtime ones seconds.
 * Serializable, since a record is handed to the detail screen as an Intent extra.
 */
public class TB_v3_sport_data extends DataSupport implements Serializable {

    private long uid;
    private int year;
    private int month;
    private int day;
    private int week;
    private int sport_type;
    private int start_time;
    private int end_time;
    private long start_uxtime;
    private long end_uxtime;
    private double calorie;
    private int complete_progress;
    private String detail_data;
    private String data_from;
    private boolean live;
    // record number of the frame, not stored
    private transient int index;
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

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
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

    public long getStart_uxtime() {
        return start_uxtime;
    }

    public void setStart_uxtime(long start_uxtime) {
        this.start_uxtime = start_uxtime;
    }

    public long getEnd_uxtime() {
        return end_uxtime;
    }

    public void setEnd_uxtime(long end_uxtime) {
        this.end_uxtime = end_uxtime;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public int getComplete_progress() {
        return complete_progress;
    }

    public void setComplete_progress(int complete_progress) {
        this.complete_progress = complete_progress;
    }

    public String getDetail_data() {
        return detail_data;
    }

    public void setDetail_data(String detail_data) {
        this.detail_data = detail_data;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Reads one 0x28 sport frame. After the 4-byte header: record index (2 bytes, 0xFFFF while the
     * sport is still running), year - 2000, month - 1, day - 1, sport type, then 2 bytes each, low
     * byte first: start and end in minutes of the day, calories, steps, distance in metres,
     * active minutes and count. goal is the day's calorie goal of this sport type, from which the
     * completion percent (at most 100) is taken.
     */
    public static TB_v3_sport_data parse(byte[] bs, Context context, int goal) {
        TB_v3_sport_data data = new TB_v3_sport_data();
        data.uid = UserConfig.getInstance(context).getNewUID();
        data.data_from = UserConfig.getInstance(context).getDerviceName();
        data.index = u16(bs, 4);
        data.live = data.index == 0xFFFF;
        data.year = (bs[6] & 0xff) + 2000;
        data.month = (bs[7] & 0xff) + 1;
        data.day = (bs[8] & 0xff) + 1;
        data.sport_type = bs[9] & 0xff;
        data.start_time = u16(bs, 10);
        data.end_time = u16(bs, 12);
        data.calorie = u16(bs, 14);
        data.complete_progress = goal > 0 ? Math.min(100, (int) (data.calorie * 100 / goal)) : 0;

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(data.year, data.month - 1, data.day, data.start_time / 60, data.start_time % 60);
        data.week = calendar.get(Calendar.WEEK_OF_YEAR);
        data.start_uxtime = calendar.getTimeInMillis() / 1000;
        // an end before the start is on the next day
        int length = data.end_time >= data.start_time ? data.end_time - data.start_time : 1440 - data.start_time + data.end_time;
        data.end_uxtime = data.start_uxtime + length * 60;

        Detail_data detail = new Detail_data();
        detail.setStep(u16(bs, 16));
        detail.setDistance(u16(bs, 18));
        detail.setActivity(u16(bs, 20));
        detail.setCount(u16(bs, 22));
        data.detail_data = detail.toJson();
        data._uploaded = 0;
        return data;
    }

    // two bytes, low byte first; 0 past the end of the frame
    private static int u16(byte[] bs, int i) {
        return i + 1 < bs.length ? (bs[i] & 0xff) | (bs[i + 1] & 0xff) << 8 : 0;
    }
}
