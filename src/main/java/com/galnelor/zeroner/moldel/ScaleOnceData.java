/*
 * Holds one scale reading as plain fields with getters and setters. Nothing converts units or
 * checks ranges, so each value is stored as given. toString prints all seven fields on one line.
 */
package com.galnelor.zeroner.moldel;

/**
 * One reading of the electronic scale: weight, bone (skeleton) and muscle in kg, fat and water in
 * percent.
 */
public class ScaleOnceData {

    /**
     * Each field starts at 0 until it is set, so an unset measure cannot be told apart from a
     * reading of zero.
     */
    private float weight;
    private float fat;
    private float skeleton;
    private float muscle;
    private float water;
    /**
     * calories and visceral_fat are whole numbers, unlike the float body measures above.
     */
    private int calories;
    private int visceral_fat;

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public float getSkeleton() {
        return skeleton;
    }

    public void setSkeleton(float skeleton) {
        this.skeleton = skeleton;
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

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getVisceral_fat() {
        return visceral_fat;
    }

    public void setVisceral_fat(int visceral_fat) {
        this.visceral_fat = visceral_fat;
    }

    @Override
    public String toString() {
        return "ScaleOnceData{weight=" + weight + ", fat=" + fat + ", skeleton=" + skeleton + ", muscle=" + muscle
                + ", water=" + water + ", calories=" + calories + ", visceral_fat=" + visceral_fat + "}";
    }
}
