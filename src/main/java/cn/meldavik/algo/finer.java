/*
 * Declares the Java side of a native fingerprint library: every method is an instance native
 * method whose body lives in the TcFiner library, which the static initializer loads once when the
 * class is initialized. Callers create an instance and call the methods directly; the class keeps
 * no state of its own, so any ordering between calls is set by the native code.
 */
package cn.meldavik.algo;

public class finer {
    public native int FP_GetVersion(byte[] version);

    public native int ss_m_plugin_get_version(int[] versionInfo, short[] versionParts);

    public native int UznSynMinut(byte[] image, int width, int height, byte[] minutiae, int[] count, int[] quality, int flags, long handle);

    public native int TcChckMinut(byte[] minutiae, int[] result, int[] info, int length, long handle);

    public native int TcViewVersn(int[] major, int[] minor, short[] build);

    /**
     * Takes the handle as an array because a plain long parameter cannot carry a value back to the
     * caller, while native code can write into an array element.
     */
    public native int TcViewDinit(long[] handle);

    public native int TcViewMatch(byte[] first, byte[] second, int mode, long handle);

    public native int TcViewDetct(long handle, byte[] image, int width, int height, int dpi, int mode, int flags, long context);

    public native int TcViewMinut(String path, byte[] minutiae, int size, long handle);

    public native int TcViewDexit(long handle);

    public native int TcViewImMut(byte[] image, byte[] minutiae, int width, int height, int dpi, int mode, int flags, long handle);

    public native int TcSetDatFile(String path, int type, int flags);

    public native int FP_GetQualityScore(byte[] image, byte[] score);

    public native int FP_FeatureExtract(byte scannerType, byte fingerCode, byte[] image, byte[] feature);

    public native int FP_FeatureMatch(byte[] firstFeature, byte[] secondFeature, float[] score);

    public native int FP_ImageMatch(byte[] image, byte[] feature, float[] score);

    public native int FP_Compress(byte scannerType, byte fingerCode, byte compressType, byte[] image, int ratio, byte[] compressed, byte[] extra);

    public native int FP_Decompress(byte[] compressed, byte[] image, byte[] extra);

    public native int FP_Begin();

    public native int FP_End();

    public native int FP_GenFeatureFromEmpty1(byte scannerType, byte fingerCode, byte[] feature);

    public native int FP_GenFeatureFromEmpty2(byte fingerCode, byte[] feature);

    public native int ss_m_plugin_single_get_info(int[] info);

    public native int ss_m_plugin_single_compare(float[] score, byte[] first, int firstLength, byte[] second, int secondLength, int mode);

    public native String EcEnter(int mode, String data, int[] status, int[] length);

    static {
        System.loadLibrary("TcFiner");
    }
}
