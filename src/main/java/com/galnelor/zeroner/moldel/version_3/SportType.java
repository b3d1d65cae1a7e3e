package com.galnelor.zeroner.moldel.version_3;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Sport types the band supports, from its 0x1a frame: every payload byte (from byte 4) is one
 * type code.
 */
public class SportType extends Result {
    private List<Integer> types = new ArrayList<>();

    public static SportType parse(byte[] bs, Context context) {
        SportType sportType = new SportType();
        for (int i = 4; i < bs.length; i++) {
            sportType.types.add(bs[i] & 0xff);
        }
        return sportType;
    }
}
