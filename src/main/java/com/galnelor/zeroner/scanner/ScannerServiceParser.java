package com.galnelor.zeroner.scanner;

import java.util.UUID;

/**
 * Reads the service UUIDs a device advertises in its scan record.
 */
public class ScannerServiceParser {

    private static final int SERVICES_16_BIT_PARTIAL = 0x02;
    private static final int SERVICES_16_BIT_COMPLETE = 0x03;
    private static final int SERVICES_128_BIT_PARTIAL = 0x06;
    private static final int SERVICES_128_BIT_COMPLETE = 0x07;
    /** Bluetooth base UUID: a 16-bit UUID xxxx stands for 0000xxxx-0000-1000-8000-00805F9B34FB. */
    private static final long BASE_UUID_LSB = 0x800000805F9B34FBL;

    /**
     * True when the scan record lists requiredUUID among the advertised services. The record is
     * a run of [length][type][data] fields, ended by a zero length or the end of the array;
     * UUIDs in it are little-endian.
     */
    public static boolean decodeDeviceAdvData(byte[] data, UUID requiredUUID) {
        if (data == null) {
            return false;
        }
        int i = 0;
        while (i < data.length) {
            int len = data[i] & 0xff;
            if (len == 0 || i + len >= data.length) {
                break;
            }
            int type = data[i + 1] & 0xff;
            if (type == SERVICES_16_BIT_PARTIAL || type == SERVICES_16_BIT_COMPLETE) {
                for (int j = i + 2; j + 1 <= i + len; j += 2) {
                    long uuid16 = (data[j] & 0xff) | ((data[j + 1] & 0xff) << 8);
                    if (new UUID((uuid16 << 32) | 0x1000L, BASE_UUID_LSB).equals(requiredUUID)) {
                        return true;
                    }
                }
            } else if (type == SERVICES_128_BIT_PARTIAL || type == SERVICES_128_BIT_COMPLETE) {
                for (int j = i + 2; j + 15 <= i + len; j += 16) {
                    if (new UUID(readLong(data, j + 8), readLong(data, j)).equals(requiredUUID)) {
                        return true;
                    }
                }
            }
            i += len + 1;
        }
        return false;
    }

    /** Eight little-endian bytes from offset. */
    private static long readLong(byte[] data, int offset) {
        long value = 0;
        for (int k = 7; k >= 0; k--) {
            value = (value << 8) | (data[offset + k] & 0xff);
        }
        return value;
    }
}
