package com.galnelor.zeroner.moldel.eventbus;

/**
 * EventBus event: the band reported its model and firmware version (the device code).
 */
public class EventDeviceInformation {

    public String model;
    private String deviceCode;

    public EventDeviceInformation(String model, String deviceCode) {
        this.model = model;
        this.deviceCode = deviceCode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }
}
