package com.meldavik.fp.util;

import android.util.Log;

/**
 * android.util.Log wrapper for the fingerprint driver. Every call goes through the global switch
 * sIsLogEnabled; with it off nothing is logged.
 */
public class Logs {
    private static final String TAG = "FpLogs";
    /**
     * On by default; setsIsLogEnabled(false) silences every method here, HexOut included.
     */
    private static boolean sIsLogEnabled = true;

    public static void setsIsLogEnabled(boolean isLogEnabled) {
        sIsLogEnabled = isLogEnabled;
    }

    public static void v(String msg) {
        if (sIsLogEnabled) Log.v(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sIsLogEnabled) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sIsLogEnabled) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sIsLogEnabled) Log.w(tag, msg);
    }

    public static void e(String msg) {
        if (sIsLogEnabled) Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sIsLogEnabled) Log.e(tag, msg);
    }

    /**
     * Hex dump of len bytes from offset, 16 bytes a line, e.g. "0000: 55 53 42 43 ...". The range
     * is cut at the end of the buffer.
     */
    public static void HexOut(String tag, byte[] buf, int offset, int len) {
        if (!sIsLogEnabled || buf == null) return;
        // Positions in the dump count from offset, not from the start of buf: offset 16 prints its
        // first byte at 0000.
        int end = Math.min(buf.length, offset + len);
        StringBuilder line = new StringBuilder();
        for (int i = Math.max(offset, 0); i < end; i++) {
            int pos = i - offset;
            // Every 16 bytes the previous line is logged and a new one starts with its position.
            if (pos % 16 == 0) {
                if (line.length() > 0) {
                    Log.d(tag, line.toString());
                    line.setLength(0);
                }
                line.append(String.format("%04X:", pos));
            }
            // Masked so negative bytes print as two digits, e.g. -1 as FF.
            line.append(String.format(" %02X", buf[i] & 0xFF));
        }
        if (line.length() > 0) Log.d(tag, line.toString());
    }
}
