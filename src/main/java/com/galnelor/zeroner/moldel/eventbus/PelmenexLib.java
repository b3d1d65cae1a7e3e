package com.galnelor.zeroner.moldel.eventbus;

/**
 * EventBus event: payload of a 0x42 frame, passed on while the pelmenexLib mode is on.
 */
public class PelmenexLib {

    private byte[] data;

    public PelmenexLib(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
