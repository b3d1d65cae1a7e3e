/*
 * Wraps a day's History_sportdetial records, so Result.toJson and Result.parse convert the whole
 * list to and from JSON text in one call.
 */
package com.galnelor.zeroner.moldel.version_3;

import java.util.ArrayList;

/**
 * The sport records of one day (TB_v3_sport_total_data.detail_data).
 */
public class SportDetial extends Result {
    /**
     * Stays null until set or parsed; Gson leaves it null when the JSON has no detail_data key.
     */
    private ArrayList<History_sportdetial> detail_data;

    public ArrayList<History_sportdetial> getDetail_data() {
        return detail_data;
    }

    public void setDetail_data(ArrayList<History_sportdetial> detail_data) {
        this.detail_data = detail_data;
    }
}
