package com.galnelor.zeroner.moldel.eventbus;

import android.graphics.Bitmap;

/**
 * EventBus event: the user's photo is ready.
 */
public class EventUserPhoto {

    public Bitmap bitMap;

    public EventUserPhoto(Bitmap bitMap) {
        this.bitMap = bitMap;
    }
}
