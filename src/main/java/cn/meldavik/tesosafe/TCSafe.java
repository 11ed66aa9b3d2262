/*
 * Loads the native tesosafe library when the class is first used, and declares two static native
 * methods that it implements.
 */
package cn.meldavik.tesosafe;

public class TCSafe {
    static {
        System.loadLibrary("tesosafe");
    }

    public static native String decryptData(String data, byte[] key, int isReset);

    public static native String version();
}
