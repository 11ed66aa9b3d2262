// Stand-in for the fingerprint reader vendor's SDK class com.techshino.fingerprint.FPConfig (not
// served by any registry): a static holder of the raw feature type code and the device's SN and
// licence, with only the six accessors the app calls. Not cn.meldavik.fingerprint.FPConfig.
package com.techshino.fingerprint;

public class FPConfig {
    private static int featureType;
    private static String sn;
    private static String lic;

    public static int getFeatureType() {
        return featureType;
    }

    public static void setFeatureType(int type) {
        featureType = type;
    }

    public static String getSn() {
        return sn;
    }

    public static void setSn(String value) {
        sn = value;
    }

    public static String getLic() {
        return lic;
    }

    public static void setLic(String value) {
        lic = value;
    }
}
