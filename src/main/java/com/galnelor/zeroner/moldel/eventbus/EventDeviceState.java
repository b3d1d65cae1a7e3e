package com.galnelor.zeroner.moldel.eventbus;

/**
 * EventBus event: the band reported its settings; dataFormat tells whether it has the date format
 * setting.
 */
public class EventDeviceState {

    private boolean dataFormat;

    public EventDeviceState(boolean dataFormat) {
        this.dataFormat = dataFormat;
    }

    public boolean getDataFormat() {
        return dataFormat;
    }
}
