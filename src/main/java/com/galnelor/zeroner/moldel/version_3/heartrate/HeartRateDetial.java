/*
 * Decodes one heart rate session frame into five zone figures plus a total energy, which
 * Result.toJson then turns into JSON. parse reads fixed offsets through Result.readInt, so a frame
 * that is too short yields zeros for the missing fields instead of throwing. The getters expose
 * only what parse set.
 */
package com.galnelor.zeroner.moldel.version_3.heartrate;

import android.content.Context;

import com.galnelor.zeroner.moldel.version_3.Result;

/**
 * One heart rate session from the band's 0x51 frame, kept as JSON in TB_heartrate_data.detail_data.
 * Frame: bytes 4-5 sequence, 6-8 date (year - 2000, month - 1, day - 1), 9-10 start and 11-12 end
 * as minutes of the day, then five zones r1 (lowest) to r5 of 5 bytes each: minutes (2 bytes),
 * energy in 0.1 kcal (2 bytes), average bpm (1 byte); numbers little-endian.
 */
public class HeartRateDetial extends Result {
    private int start_time;
    private int end_time;
    private int r1Time;
    private int r2Time;
    private int r3Time;
    private int r4Time;
    private int r5Time;
    private float r1Energy;
    private float r2Energy;
    private float r3Energy;
    private float r4Energy;
    private float r5Energy;
    private int r1Hr;
    private int r2Hr;
    private int r3Hr;
    private int r4Hr;
    private int r5Hr;
    /**
     * Total of the five zone energies, in kcal.
     */
    private float energy;

    public static HeartRateDetial parse(byte[] bs, Context context) {
        HeartRateDetial detial = new HeartRateDetial();
        // Bytes 4 to 8, the sequence and date, are not read; the object keeps only the minute span
        // of the session.
        detial.start_time = readInt(bs, 9, 2);
        detial.end_time = readInt(bs, 11, 2);
        int[] times = new int[5];
        float[] energys = new float[5];
        int[] hrs = new int[5];
        for (int i = 0; i < 5; i++) {
            // Zone i starts at 13 + 5 * i, so zone 1 is at 13 and zone 5 at 33, ending at byte 37;
            // a complete frame is therefore 38 bytes long.
            int at = 13 + i * 5;
            times[i] = readInt(bs, at, 2);
            // Energy arrives in tenths of a kcal: bytes {0xFA, 0x00} read as 250, which gives
            // 25.0.
            energys[i] = readInt(bs, at + 2, 2) / 10f;
            hrs[i] = readInt(bs, at + 4, 1);
            // Summed in float, starting from the field's default of 0.
            detial.energy += energys[i];
        }
        // The per-zone values are spread into flat r1 to r5 fields, which are the keys Gson
        // writes.
        detial.r1Time = times[0];
        detial.r2Time = times[1];
        detial.r3Time = times[2];
        detial.r4Time = times[3];
        detial.r5Time = times[4];
        detial.r1Energy = energys[0];
        detial.r2Energy = energys[1];
        detial.r3Energy = energys[2];
        detial.r4Energy = energys[3];
        detial.r5Energy = energys[4];
        detial.r1Hr = hrs[0];
        detial.r2Hr = hrs[1];
        detial.r3Hr = hrs[2];
        detial.r4Hr = hrs[3];
        detial.r5Hr = hrs[4];
        return detial;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public int getR1Time() {
        return r1Time;
    }

    public int getR2Time() {
        return r2Time;
    }

    public int getR3Time() {
        return r3Time;
    }

    public int getR4Time() {
        return r4Time;
    }

    public int getR5Time() {
        return r5Time;
    }

    public float getR1Energy() {
        return r1Energy;
    }

    public float getR2Energy() {
        return r2Energy;
    }

    public float getR3Energy() {
        return r3Energy;
    }

    public float getR4Energy() {
        return r4Energy;
    }

    public float getR5Energy() {
        return r5Energy;
    }

    public int getR1Hr() {
        return r1Hr;
    }

    public int getR2Hr() {
        return r2Hr;
    }

    public int getR3Hr() {
        return r3Hr;
    }

    public int getR4Hr() {
        return r4Hr;
    }

    public int getR5Hr() {
        return r5Hr;
    }

    public float getEnergy() {
        return energy;
    }
}
