package com.galnelor.zeroner.util;

import java.util.Locale;

public class ByteUtil {

    /**
     * Unsigned, low byte first: {0x6E, 0x05} gives 0x056E = 1390.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /**
     * A version, first part highest: {1, 0, 2, 14} gives 0x0100020E, so later versions compare
     * greater.
     */
    public static int bytesToIntForVersion(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /**
     * Address form: {0xC1, 0x02} gives "C1:02".
     */
    public static String byteArrayToString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(':');
            }
            builder.append(String.format(Locale.ENGLISH, "%02X", bytes[i] & 0xff));
        }
        return builder.toString();
    }
}
