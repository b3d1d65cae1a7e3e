package com.galnelor.zeroner.moldel.eventbus;

/**
 * EventBus event: data of the given frame type (40 sleep, 83 hourly heart rate) has been stored
 * and the screens showing it should reload.
 */
public class ViewRefush {

    private boolean refush;
    private int type;

    public ViewRefush(boolean refush, int type) {
        this.refush = refush;
        this.type = type;
    }

    public boolean isRefush() {
        return refush;
    }

    public int getType() {
        return type;
    }
}
