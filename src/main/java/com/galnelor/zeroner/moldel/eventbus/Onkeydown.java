package com.galnelor.zeroner.moldel.eventbus;

/**
 * EventBus event: the back key was pressed on the main screen tab index.
 */
public class Onkeydown {

    private int index;

    public Onkeydown(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
