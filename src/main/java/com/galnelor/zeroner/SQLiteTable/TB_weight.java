/*
 * LitePal entity for one weighing per row: weight, BMI, body-composition readings, the time and
 * the source, tied to a user id. The class only stores what it is given, with getters and setters
 * and no derived values; saving and querying come from the DataSupport methods it inherits.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Weight reading; time_stamp in seconds.
 */
public class TB_weight extends DataSupport {

    private long uid;
    private float weight;
    /**
     * Stored as given, not worked out from weight, so setting a new weight leaves bmi unchanged.
     */
    private float bmi;
    /**
     * Seconds, not the milliseconds System.currentTimeMillis() returns; such a value must be
     * divided by 1000 before it is set here.
     */
    private long time_stamp;
    private float fat;
    private float bone;
    private float muscle;
    private float water;
    /**
     * Unlike the float body readings, this and scale_viscera are whole numbers.
     */
    private int scale_calo;
    private int scale_viscera;
    private String data_from;
    private int _uploaded;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public float getBone() {
        return bone;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public int getScale_calo() {
        return scale_calo;
    }

    public void setScale_calo(int scale_calo) {
        this.scale_calo = scale_calo;
    }

    public int getScale_viscera() {
        return scale_viscera;
    }

    public void setScale_viscera(int scale_viscera) {
        this.scale_viscera = scale_viscera;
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
}
