/*
 * A LitePal row bean for one sport goal. It holds a goal_id and a sport_type, an overall
 * goal_calorie, a week_repeat value, and one calorie figure for each weekday from Sunday to
 * Saturday. All twelve fields are plain columns whose accessors check nothing.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Sport goal: calories per weekday for one sport type.
 */
public class TB_v3_goal_sport_group extends DataSupport {

    private long uid;
    private long goal_id;
    private int sport_type;
    /**
     * goal_calorie is a float while each weekday goal is an int, so copying the overall figure
     * into one day with a cast drops the fraction; 250.7 becomes 250.
     */
    private float goal_calorie;
    /**
     * week_repeat is stored as given, and this class neither derives it from the seven day fields
     * nor checks it against them.
     */
    private int week_repeat;
    /**
     * The weekday fields run from Sunday to Saturday, which matches Calendar.SUNDAY being 1 and
     * Calendar.SATURDAY being 7. Code that picks a goal by Calendar.DAY_OF_WEEK maps 1 to
     * sun_goal_cal and so on up to 7 for sat_goal_cal.
     */
    private int sun_goal_cal;
    private int mon_goal_cal;
    private int tue_goal_cal;
    private int wed_goal_cal;
    /**
     * thurs_goal_cal does not follow the three-letter pattern of the other days, and its accessors
     * follow the field name, as in getThurs_goal_cal.
     */
    private int thurs_goal_cal;
    private int fri_goal_cal;
    private int sat_goal_cal;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getGoal_id() {
        return goal_id;
    }

    public void setGoal_id(long goal_id) {
        this.goal_id = goal_id;
    }

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public float getGoal_calorie() {
        return goal_calorie;
    }

    public void setGoal_calorie(float goal_calorie) {
        this.goal_calorie = goal_calorie;
    }

    public int getWeek_repeat() {
        return week_repeat;
    }

    public void setWeek_repeat(int week_repeat) {
        this.week_repeat = week_repeat;
    }

    public int getSun_goal_cal() {
        return sun_goal_cal;
    }

    public void setSun_goal_cal(int sun_goal_cal) {
        this.sun_goal_cal = sun_goal_cal;
    }

    public int getMon_goal_cal() {
        return mon_goal_cal;
    }

    public void setMon_goal_cal(int mon_goal_cal) {
        this.mon_goal_cal = mon_goal_cal;
    }

    public int getTue_goal_cal() {
        return tue_goal_cal;
    }

    public void setTue_goal_cal(int tue_goal_cal) {
        this.tue_goal_cal = tue_goal_cal;
    }

    public int getWed_goal_cal() {
        return wed_goal_cal;
    }

    public void setWed_goal_cal(int wed_goal_cal) {
        this.wed_goal_cal = wed_goal_cal;
    }

    public int getThurs_goal_cal() {
        return thurs_goal_cal;
    }

    public void setThurs_goal_cal(int thurs_goal_cal) {
        this.thurs_goal_cal = thurs_goal_cal;
    }

    public int getFri_goal_cal() {
        return fri_goal_cal;
    }

    public void setFri_goal_cal(int fri_goal_cal) {
        this.fri_goal_cal = fri_goal_cal;
    }

    public int getSat_goal_cal() {
        return sat_goal_cal;
    }

    public void setSat_goal_cal(int sat_goal_cal) {
        this.sat_goal_cal = sat_goal_cal;
    }
}
