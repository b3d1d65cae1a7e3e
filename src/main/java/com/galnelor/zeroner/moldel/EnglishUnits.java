package com.galnelor.zeroner.moldel;

/**
 * EventBus event: the unit setting changed (type 1 from the profile page, 2 from the device
 * settings) to English units or not.
 */
public class EnglishUnits {

    private int type;
    private boolean english;

    public EnglishUnits(int type, boolean english) {
        this.type = type;
        this.english = english;
    }

    public int getType() {
        return type;
    }

    public boolean isEnglish() {
        return english;
    }
}
