package com.galnelor.zeroner.moldel.eventbus;

/**
 * EventBus event: show (true) or hide the main bottom bar.
 */
public class H5bottomBar {

    private boolean barFlag;

    public H5bottomBar(boolean barFlag) {
        this.barFlag = barFlag;
    }

    public boolean isBarFlag() {
        return barFlag;
    }
}
