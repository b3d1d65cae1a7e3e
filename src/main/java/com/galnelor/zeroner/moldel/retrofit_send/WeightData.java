/*
 * Body scale record used in WeightUpSend uploads and WeightDownCode replies. Every field has a
 * getter and a setter that store and return the value exactly as given, with no unit conversion or
 * range check.
 */
package com.galnelor.zeroner.moldel.retrofit_send;

/**
 * One weighing, uploaded and downloaded alike. record_date is unix seconds.
 */
public class WeightData {
    private long uid;
    /**
     * A long holds unix seconds past the 32-bit limit without overflow.
     */
    private long record_date;
    /**
     * Every body measure is a float, so fractional readings such as 72.5 survive the round trip.
     */
    private float weight;
    private float bmi;
    private float bodyfat;
    private float muscule;
    private float bone_weight;
    private float water;
    /**
     * calorie is a float here, while SportData keeps calorie as an int.
     */
    private float calorie;
    private String data_from;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRecord_date() {
        return record_date;
    }

    public void setRecord_date(long record_date) {
        this.record_date = record_date;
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

    public float getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(float bodyfat) {
        this.bodyfat = bodyfat;
    }

    public float getMuscule() {
        return muscule;
    }

    public void setMuscule(float muscule) {
        this.muscule = muscule;
    }

    public float getBone_weight() {
        return bone_weight;
    }

    public void setBone_weight(float bone_weight) {
        this.bone_weight = bone_weight;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }
}
