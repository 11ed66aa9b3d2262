/*
 * Holds process-wide fingerprint settings in static fields behind static getters and setters, next
 * to integer constants for feature formats, finger positions and quality grades. Every caller
 * shares the same featureType, fingerCode, imageType and scannerType values, and setFeatureType
 * also logs. Several constants share a value, so a stored number cannot tell which name set it.
 */
package cn.meldavik.fingerprint;

import com.meldavik.fp.util.Logs;

public class FPConfig {
    public static final int AA = 3;
    /**
     * BIN, FEATURE_TYPE_BIN and TC are all 0, and GA and FEATURE_TYPE_GA are both 1, so these
     * names are interchangeable as values.
     */
    public static final int BIN = 0;
    public static final int BIN_363_500 = 128;
    public static final int FEATURE_INTERNATIONAL_TC_INCITS_378_2004 = 5;
    public static final int FEATURE_INTERNATIONAL_TC_INCITS_378_2009 = 6;
    public static final int FEATURE_INTERNATIONAL_TC_ISO_19794_2_2005 = 4;
    public static final int FEATURE_INTERNATIONAL_TC_ISO_19794_2_2011 = 7;
    public static final int FEATURE_INTERNATIONAL_TC_TCSY = 16;
    public static final int FEATURE_TYPE_0x30 = 33554432;
    public static final int FEATURE_TYPE_363_500 = 128;
    public static final int FEATURE_TYPE_BASE64 = 15;
    public static final int FEATURE_TYPE_BIN = 0;
    public static final int FEATURE_TYPE_GA = 1;
    public static final int FEATURE_TYPE_ISO = 408;
    public static final int FEATURE_TYPE_NEWBASE64 = 16777216;
    public static final int FEATURE_TYPE_OLDBASE64 = 16777225;
    public static final int GA = 1;
    public static final int HEX = 50331648;
    public static final int ICBC = 8;
    public static final int ICBC_24 = 10;
    public static final int IMAGE_TYPE_GREY = 0;
    public static final int IMAGE_TYPE_RED = 1;
    public static final int Incits2004 = 5;
    public static final int Incits2009 = 6;
    public static final int Iso2005 = 4;
    public static final int Iso2011 = 7;
    /**
     * Two finger numbering schemes live side by side: these upper-case names use 11 to 20 with 97,
     * 98 and 99 for unknowns, while the mixed-case names below use 1 to 10 with Unknown as 0.
     */
    public static final int LEFT_INDEX = 17;
    public static final int LEFT_LITTLE = 20;
    public static final int LEFT_MIDDLE = 18;
    public static final int LEFT_RING = 19;
    public static final int LEFT_THUMB = 16;
    public static final int LEFT_UNKNOWN = 98;
    public static final int Left_Index = 7;
    public static final int Left_Little = 10;
    public static final int Left_Middle = 8;
    public static final int Left_Ring = 9;
    public static final int Left_Thumb = 6;
    public static final int NEWB64 = 16777216;
    public static final int NFIQ_EXCELLENT = 1;
    public static final int NFIQ_FAIR = 4;
    public static final int NFIQ_GOOD = 3;
    public static final int NFIQ_POOR = 5;
    public static final int NFIQ_VERY_GOOD = 2;
    public static final int RIGHT_INDEX = 12;
    public static final int RIGHT_LITTLE = 15;
    public static final int RIGHT_MIDDLE = 13;
    public static final int RIGHT_RING = 14;
    public static final int RIGHT_THUMB = 11;
    public static final int RIGHT_UNKNOWN = 97;
    public static final int Right_Index = 2;
    public static final int Right_Little = 5;
    public static final int Right_Middle = 3;
    public static final int Right_Ring = 4;
    public static final int Right_Thumb = 1;
    private static final String TAG = "FPConfig";
    public static final int TC = 0;
    public static final int TC_OLD = 9;
    public static final int UNKNOWN = 99;
    public static final int UZ = 2;
    public static final int Unknown = 0;
    public static final int X30 = 33554432;
    /**
     * Starts equal to FEATURE_TYPE_NEWBASE64 and NEWB64 until setFeatureType is called.
     */
    private static int featureType = 16777216;
    /**
     * Starts at 99, the upper-case UNKNOWN, not the mixed-case Unknown, which is 0.
     */
    private static int fingerCode = 99;
    /**
     * Left at the default 0, which matches IMAGE_TYPE_GREY; scannerType likewise starts at 0.
     */
    private static int imageType;
    private static int scannerType;

    /**
     * Returns value with the given bit set, for example setBit(5, 1) gives 5 | 2 = 7 and setBit(0,
     * 3) gives 8; bits at or above 32 wrap because Java masks int shift counts to five bits.
     */
    private static int setBit(int value, int bit) {
        return (1 << bit) | value;
    }

    public static int getFeatureType() {
        return featureType;
    }

    public static void setFeatureType(int type) {
        featureType = type;
        // The last two log lines always print the fixed constant values, not anything derived from
        // type.
        String str = TAG;
        Logs.i(str, "featureType = " + type);
        Logs.i(str, "FEATURE_TYPE_NEWBASE64 = " + 16777216);
        Logs.i(str, "FEATURE_TYPE_GA = " + 1);
    }

    public static int getScannerType() {
        return scannerType;
    }

    public static void setScannerType(int type) {
        scannerType = type;
    }

    public static int getFingerCode() {
        return fingerCode;
    }

    public static void setFingerCode(int fingerCode) {
        FPConfig.fingerCode = fingerCode;
    }

    public static int getImageType() {
        return imageType;
    }

    public static void setImageType(int type) {
        imageType = type;
    }

    public static void setLic(String lic) {
    }

    public static void setSn(String sn) {
    }

    public static String getLic() {
        return null;
    }

    public static String getSn() {
        return null;
    }
}
