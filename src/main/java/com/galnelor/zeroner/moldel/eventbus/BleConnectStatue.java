package com.galnelor.zeroner.moldel.eventbus;

/**
 * EventBus event: the band link is up (true) or down.
 */
public class BleConnectStatue {

    private boolean statue;

    public BleConnectStatue(boolean statue) {
        this.statue = statue;
    }

    public boolean isStatue() {
        return statue;
    }
}
