package com.galnelor.zeroner.moldel;

import com.google.gson.Gson;

/**
 * The day's sport record kept in UserConfig as JSON. A new one is the empty record stored on
 * sign-out.
 */
public class DailySport {

    public String toJson() {
        return new Gson().toJson(this);
    }
}
