/*
 * Wraps two native fingerprint engines, mFiner and mRedFiner, behind one shared instance and sends
 * each operation to one of them according to the feature type that FPConfig reports when the call
 * is made. The constructor reads both engines' four-part version numbers. After that, the TCFP_*
 * methods score image quality, extract features, reduce three enrollment features to one template
 * and match templates. Each of them switches on the feature type and turns the engine's raw result
 * into this class's return value. Types 0, 15, 128, 16777216, 16777225 and 33554432 mostly use
 * mFiner, while types 1 and 4 to 7 use mRedFiner. The FP_* methods at the end call mRedFiner
 * directly without checking the feature type.
 */
package cn.meldavik.fingerprint;

import android.util.Base64;

import app.misc.TextHelpers;

import cn.meldavik.algo.finer;
import cn.meldavik.algo.redfiner;

import com.meldavik.fp.util.FpConfig;
import com.meldavik.fp.util.Logs;

public class TCFP {
    public final String TAG = getClass().getName();

    private String mFinerVersion;
    private String mRedFinerVersion;

    private finer mFiner = new finer();
    private redfiner mRedFiner = new redfiner();

    /**
     * Declared volatile so the double-checked locking in getInstance never lets another thread see
     * a partly constructed instance.
     */
    private static volatile TCFP sInstance = null;
    /**
     * Creates the instance lazily under the class lock, and the second null check keeps two
     * threads racing on the first call from building two. The constructor stays public, so new
     * TCFP() can still make separate instances, each with its own engine objects.
     */
    public static TCFP getInstance() {
        if (sInstance == null) {
            synchronized (TCFP.class) {
                if (sInstance == null) {
                    sInstance = new TCFP();
                }
            }
        }
        return sInstance;
    }

    public TCFP() {
        short[] version = new short[4];
        mFiner.TcViewVersn(new int[]{0}, new int[]{0}, version);
        mFinerVersion = version[0] + "." + version[1] + "." + version[2] + "." + version[3];
        Logs.i(TAG, "view finer version:" + mFinerVersion);
        short[] red_version = new short[4];
        // Reads the second engine's version in the same way, into its own array.
        mRedFiner.TcViewVersn(new int[]{0}, new int[]{0}, red_version);
        mRedFinerVersion = red_version[0] + "." + red_version[1] + "." + red_version[2] + "." + red_version[3];
        Logs.i(TAG, "red finer version:" + mRedFinerVersion);

    }

    public String getFinerVersion() {
        return mFinerVersion;
    }

    public String getRedFinerVersion() {
        return mRedFinerVersion;
    }

    /**
     * Returns 0 and writes nothing into oSoftVer or oFingerVer.
     */
    public int TCFP_Version(int feature_type, int[] oSoftVer, byte[] oFingerVer) {
        return 0;
    }

    /**
     * Starts the red engine for the types that need it; the switch reads FPConfig's feature type,
     * while the feature_type argument is only passed on to EcEnter.
     */
    public int TCFP_Init(int feature_type, String cPw, int[] pIVol, int[] pOVol) {
        int ret = 0;
        switch (FPConfig.getFeatureType()) {
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
                mRedFiner.EcEnter(feature_type, cPw, pIVol, pOVol);
                // The result is whatever EcEnter left in pOVol[0], so pOVol needs at least one
                // element.
                ret = pOVol[0];
                break;
            case 0:
            case 15:
            case 128:
            case 16777216:
            case 16777225:
            case 33554432:
                // These types need no start-up step and return 0, while any type not listed
                // returns -1.
                break;
            default:
                ret = -1;
                break;
        }
        return ret;
    }

    public int TCFP_UnInit() {
        return 0;
    }

    /**
     * Returns a quality figure whose scale depends on the engine. It is a raw signed byte for type
     * 1, mFiner's detection result as-is for the mFiner types, and a bucket from 1 to 5 for types
     * 4 to 7. Unlisted types return 0.
     */
    public int TCFP_GetQualityScore(byte[] imgData, int colsByte, int[] FingerPos) {
        int ret = 0;
        byte[] scoreData = new byte[1];
        switch (FPConfig.getFeatureType()) {
            case 1:
                mRedFiner.FP_GetQualityScore(imgData, scoreData);
                ret = scoreData[0];
                break;
            case 0:
            case 15:
            case 128:
            case 16777216:
            case 16777225:
            case 33554432:
                // FingerPos is read at indexes 0, 1 and 2, so it needs at least three elements
                // here and in the extraction methods below.
                ret = mFiner.TcViewDetct(2, imgData, FingerPos[0], FingerPos[1], 1, FingerPos[2], 0, 0);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                int detect = mRedFiner.TcViewDetct(2, imgData, FingerPos[0], FingerPos[1], 1, FingerPos[2], 2, 0);
                // Integer division turns the 0 to 100 detection score into buckets. For example,
                // 95 gives 1 + 5/20 = 1, 50 gives 1 + 50/20 = 3, and 15 gives 1 + 85/20 = 5.
                ret = 1 + (100 - detect) / 20;
                // A detection of 0 would give 1 + 100/20 = 6, so it is clamped to 5.
                if (detect == 0) {
                    ret = 5;
                }
                TextHelpers.logInfo("finer.TcViewDetct:", ret, TAG);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Extracts a feature from the image into FPIVol and returns its length or the engine's status,
     * depending on the type. Type 408 does nothing and returns 0.
     */
    public int TCFP_FeatureExtract(byte[] imgData, byte[] FPIVol, int colsByte, int[] FingerPos) {
        int ret = 0;
        int featureType = FPConfig.getFeatureType();
        TextHelpers.logInfo("featureType:", featureType, TAG);
        switch (featureType) {
            case 0:
            case 16777216:
            case 16777225:
            case 33554432:
                ret = mFiner.TcViewImMut(imgData, FPIVol, FingerPos[0], FingerPos[1], 1, FingerPos[2], featureType, 0);
                TextHelpers.logInfo("view.TcViewImMut: ", ret, TAG);
                break;
            case 1:
                ret = mRedFiner.FP_FeatureExtract((byte) FPConfig.getScannerType(),
                        (byte) FPConfig.getFingerCode(), FPIVol, imgData);
                // Any non-negative result from the red engine is reported as a 512-byte feature,
                // and negative codes pass through unchanged.
                ret = ret >= 0 ? 512 : ret;
                TextHelpers.logInfo("finer.FP_FeatureExtract: ", ret, TAG);
                break;
            case 408:
                break;
            case 128:
                ret = mFiner.TcViewImMut(imgData, FPIVol, FingerPos[0], FingerPos[1], 1, FingerPos[2], 128, 0);
                TextHelpers.logInfo("FEATURE_TYPE_363_500 view.TcViewImMut: ", ret, TAG);
                break;
            case 15:
                // extract into a scratch buffer, then hand it out Base64 encoded without line wraps
                byte[] feature = new byte[256];
                // A positive return is taken as the number of bytes written into the 256-byte
                // scratch buffer; a result of zero or below is returned unchanged and imgData is
                // left untouched.
                ret = mFiner.TcViewImMut(feature, FPIVol, FingerPos[0], FingerPos[1], 1, FingerPos[2], 15, 0);
                if (ret > 0) {
                    byte[] src = new byte[ret];
                    System.arraycopy(feature, 0, src, 0, ret);
                    // Flag 2 is Base64.NO_WRAP. A 100-byte feature encodes to 4 * ceil(100/3) =
                    // 136 bytes, which are written over the start of imgData, and 136 is returned,
                    // so imgData must be at least that long.
                    byte[] base64 = Base64.encode(src, 2);
                    System.arraycopy(base64, 0, imgData, 0, base64.length);
                    ret = base64.length;
                }
                TextHelpers.logInfo("FEATURE_TYPE_BASE64 view.TcViewImMut: ", ret, TAG);
                break;
            default:
                // Types 4 to 7 and any other unlisted type go to the red engine, which gets the
                // feature type itself as its option.
                ret = mRedFiner.TcViewImMut(imgData, FPIVol, FingerPos[0], FingerPos[1], 1, FingerPos[2], featureType, 0);
                break;
        }
        return ret;
    }

    /**
     * Same routing as TCFP_FeatureExtract, except that opt is passed in place of the feature type.
     * Types 15 and 128 have no case of their own here, so they fall to the red engine's default
     * branch.
     */
    public int TCFP_FeatureExtractWithPreProcess(byte[] imgData, byte[] FPIVol, int colsByte, int[] FingerPos, int opt) {
        int ret = 0;
        switch (FPConfig.getFeatureType()) {
            case 0:
            case 16777216:
            case 16777225:
            case 33554432:
                ret = mFiner.TcViewImMut(imgData, FPIVol, FingerPos[0], FingerPos[1], 1, FingerPos[2], opt, 0);
                break;
            case 1:
                ret = mRedFiner.FP_FeatureExtract((byte) FPConfig.getScannerType(),
                        (byte) FPConfig.getFingerCode(), FPIVol, imgData);
                ret = ret >= 0 ? 512 : ret;
                break;
            case 408:
                break;
            default:
                ret = mRedFiner.TcViewImMut(imgData, FPIVol, FingerPos[0], FingerPos[1], 1, FingerPos[2], opt, 0);
                break;
        }
        return ret;
    }

    /**
     * Reduces three enrollment features to one template in featureMrg. It returns the template
     * length, -1 when the features don't agree or the type is unknown, and -6 when the mFiner
     * merge scores too low.
     */
    public int TCFP_FeatureTemplateExtract(byte[] feature0, byte[] feature1, byte[] feature2, byte[] featureMrg) {
        int out = 0;
        float[] fScore = new float[1];
        int featureType = FPConfig.getFeatureType();

        switch (featureType) {
            case 0:
            case 15:
            case 128:
            case 16777216:
            case 16777225:
            case 33554432:
                // The engine reads the features as three fixed slots at offsets 0, 512 and 1024 of
                // a 1536-byte buffer, so a feature longer than 512 bytes would overlap the next
                // slot or overflow the buffer.
                byte[] mergeSrc = new byte[1536];
                System.arraycopy(feature0, 0, mergeSrc, 0, feature0.length);
                System.arraycopy(feature1, 0, mergeSrc, 512, feature1.length);
                System.arraycopy(feature2, 0, mergeSrc, 512 * 2, feature2.length);
                int[] mergedLen = new int[1];
                int[] matchScores = new int[1];
                // UznSynMinut writes the merged length into mergedLen[0], and its return value is
                // taken as a match score for the threshold check below.
                int matchScore = mFiner.UznSynMinut(mergeSrc, 3, 512, featureMrg, mergedLen, matchScores, 9, 0);
                out = mergedLen[0];
                // The merged length is replaced by -6 when that score is below FpConfig's match
                // score, even though featureMrg has already been written.
                if (matchScore < FpConfig.getMatchScore()) {
                    out = -6;
                }
                TextHelpers.logInfo("view.UznSynMinut = ", matchScore, TAG);
                break;
            case 1:
                if ((feature0.length != 512) && (feature1.length != 512) && (feature2.length != 512)) {
                    out = -1;
                    break;
                }
                // 1:2
                mRedFiner.FP_FeatureMatch(feature0, feature1, fScore);
                if (fScore[0] < 0.4) {
                    out = -1;
                } else {// 2:3
                    mRedFiner.FP_FeatureMatch(feature1, feature2, fScore);
                    if (fScore[0] < 0.4) {
                        out = -1;
                    } else {// 3:1
                        mRedFiner.FP_FeatureMatch(feature2, feature0, fScore);
                        if (fScore[0] < 0.4) {
                            out = -1;
                        } else {// OK
                            // Copies the feature whose signed byte at index 6 is largest. When two
                            // are equal, the later copies overwrite the earlier ones, so feature2
                            // wins over feature1 and feature1 wins over feature0.
                            if (feature0[6] >= feature1[6] && feature0[6] >= feature2[6]) {
                                System.arraycopy(feature0, 0, featureMrg, 0, 512);
                            }
                            if (feature1[6] >= feature2[6] && feature1[6] >= feature0[6]) {
                                System.arraycopy(feature1, 0, featureMrg, 0, 512);
                            }
                            if (feature2[6] >= feature0[6] && feature2[6] >= feature1[6]) {
                                System.arraycopy(feature2, 0, featureMrg, 0, 512);
                            }
                            out = 512;
                        }
                    }
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // 1:2
                int score = mRedFiner.TcViewMatch(feature0, feature1, featureType, 0);
                if (score < 40) {
                    out = -1;
                } else {// 2:3
                    int score1 = mRedFiner.TcViewMatch(feature1, feature2, featureType, 0);
                    if (score1 < 40) {
                        out = -1;
                    } else {// 3:1
                        int score2 = mRedFiner.TcViewMatch(feature2, feature0, featureType, 0);
                        if (score2 < 40) {
                            out = -1;
                        } else {
                            out = 0;
                            // Keeps the feature that is not part of the weakest pair. If score (0
                            // with 1) is lowest, feature2 is kept; if score1 (1 with 2) is lowest,
                            // feature0; if score2 (2 with 0) is lowest, feature1. For example,
                            // with scores 60, 45 and 70, feature0 is copied and its length
                            // returned. On ties the last matching branch wins.
                            if (score <= score1 && score <= score2) {
                                System.arraycopy(feature2, 0, featureMrg, 0, feature2.length);
                                out = feature2.length;
                            }
                            if (score1 <= score2 && score1 <= score) {
                                System.arraycopy(feature0, 0, featureMrg, 0, feature0.length);
                                out = feature0.length;
                            }
                            if (score2 <= score1 && score2 <= score) {
                                System.arraycopy(feature1, 0, featureMrg, 0, feature1.length);
                                out = feature1.length;
                            }
                        }
                    }
                }
                break;
            default:
                out = -1;
                break;
        }

        return out;
    }

    /**
     * Matches TCFP_FeatureTemplateExtract except for the mFiner branch, which passes opt to the
     * merge in place of 9 and does not apply the match-score threshold. Types 15 and 128 have no
     * case here and return -1.
     */
    public int TCFP_FeatureTempletExtractWithPreProcess(byte[] feature0, byte[] feature1, byte[] feature2,
                                                         byte[] featureMrg, int opt) {
        int out = 0;
        float[] fScore = new float[1];
        int featureType = FPConfig.getFeatureType();

        switch (featureType) {
            case 0:
            case 16777216:
            case 16777225:
            case 33554432:
                byte[] mergeSrc = new byte[1536];
                System.arraycopy(feature0, 0, mergeSrc, 0, feature0.length);
                System.arraycopy(feature1, 0, mergeSrc, 512, feature0.length);
                System.arraycopy(feature2, 0, mergeSrc, 512 * 2, feature0.length);
                int[] mergedLen = new int[1];
                int[] matchScores = new int[1];
                // The merge's return value is discarded, so this branch returns the merged length
                // whatever the score.
                mFiner.UznSynMinut(mergeSrc, 3, 512, featureMrg, mergedLen, matchScores, opt, 0);
                out = mergedLen[0];
                break;
            case 1:
                if ((feature0.length != 512) && (feature1.length != 512) && (feature2.length != 512)) {
                    out = -1;
                    break;
                }
                // 1:2
                mRedFiner.FP_FeatureMatch(feature0, feature1, fScore);
                if (fScore[0] < 0.4) {
                    out = -1;
                } else {// 2:3
                    mRedFiner.FP_FeatureMatch(feature1, feature2, fScore);
                    if (fScore[0] < 0.4) {
                        out = -1;
                    } else {// 3:1
                        mRedFiner.FP_FeatureMatch(feature2, feature0, fScore);
                        if (fScore[0] < 0.4) {
                            out = -1;
                        } else {// OK
                            if (feature0[6] >= feature1[6] && feature0[6] >= feature2[6]) {
                                System.arraycopy(feature0, 0, featureMrg, 0, 512);
                            }
                            if (feature1[6] >= feature2[6] && feature1[6] >= feature0[6]) {
                                System.arraycopy(feature1, 0, featureMrg, 0, 512);
                            }
                            if (feature2[6] >= feature0[6] && feature2[6] >= feature1[6]) {
                                System.arraycopy(feature2, 0, featureMrg, 0, 512);
                            }
                            out = 512;
                        }
                    }
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // 1:2
                int score = mRedFiner.TcViewMatch(feature0, feature1, featureType, 0);
                if (score < 40) {
                    out = -1;
                } else {// 2:3
                    int score1 = mRedFiner.TcViewMatch(feature1, feature2, featureType, 0);
                    if (score1 < 40) {
                        out = -1;
                    } else {// 3:1
                        int score2 = mRedFiner.TcViewMatch(feature2, feature0, featureType, 0);
                        if (score2 < 40) {
                            out = -1;
                        } else {
                            out = 0;
                            if (score <= score1 && score <= score2) {
                                System.arraycopy(feature2, 0, featureMrg, 0, feature2.length);
                                out = feature2.length;
                            }
                            if (score1 <= score2 && score1 <= score) {
                                System.arraycopy(feature0, 0, featureMrg, 0, feature0.length);
                                out = feature0.length;
                            }
                            if (score2 <= score1 && score2 <= score) {
                                System.arraycopy(feature1, 0, featureMrg, 0, feature1.length);
                                out = feature1.length;
                            }
                        }
                    }
                }
                break;
            default:
                out = -1;
                break;
        }

        return out;
    }

    /**
     * Compares template1 against tempBuf and returns a score scaled to roughly 0 to 100, while
     * template2 and FPIVol are not read; type 408 returns 0.
     */
    public int TCFP_FeatureMatch(byte[] template1, int template2, byte[] tempBuf, int FPIVol) {
        int ret = 0;
        float[] scores = new float[1];
        int score;
        int featureType = FPConfig.getFeatureType();
        switch (featureType) {
            case 0:
            case 15:
            case 128:
            case 16777216:
            case 16777225:
            case 33554432:
                score = mFiner.TcViewMatch(template1, tempBuf, featureType, 0);
                // Rescales the engine score by 1.27 and truncates the result. For example, 127
                // gives 100 and 64 gives 50 (50.39 truncated).
                ret = (int) (score / 1.27f);
                break;
            case 408:
                break;
            case 1:
                ret = mRedFiner.FP_FeatureMatch(template1, tempBuf, scores);
                // The engine's return code is overwritten; the result is the float score times
                // 100, truncated, so 0.734 gives 73.
                ret = (int) (scores[0] * 100);
                break;
            default:
                score = mRedFiner.TcViewMatch(template1, tempBuf, featureType, 0);
                ret = (int) (score / 1.27f);
                break;
        }
        return ret;
    }

    /**
     * Compresses the image with the red engine for every feature type. The scanner type and finger
     * code come from FPConfig, and both are narrowed to a byte.
     */
    public int TCFP_Compress(byte[] imgData, int byteCols, int[] FingerPos,
                             byte[] compressData, byte nCompressIVol,
                             int nCompressValue, byte[] nCompressOVol) {
        return mRedFiner.FP_Compress((byte) FPConfig.getScannerType(),
                nCompressIVol, (byte) FPConfig.getFingerCode(), imgData,
                nCompressValue, compressData, nCompressOVol);
    }

    /**
     * Always uses the red engine, passing only the compressed data and the two output buffers.
     */
    public int TCFP_Decompress(byte[] compressData, int compressZiseIol,
                               byte[] itemOVol, int[] pos, byte[] itemOVol2) {
        return mRedFiner.FP_Decompress(compressData, itemOVol, itemOVol2);
    }

    /**
     * Does nothing and returns 0, as FP_End does.
     */
    public int FP_Begin() {
        return 0;
    }

    public int FP_End() {
        return 0;
    }

    /**
     * This method and the FP_* methods below pass their arguments unchanged to the red engine and
     * return its result, without checking the configured feature type.
     */
    public int FP_Compress(byte scannerType, byte compressIVol, byte fingerCode,
                           byte[] imgData, int compressValue, byte[] compressData,
                           byte[] compressOVol) {
        return mRedFiner.FP_Compress(scannerType, compressIVol, fingerCode, imgData,
                compressValue, compressData, compressOVol);
    }

    public int FP_Decompress(byte[] compressData, int compressSize,
                             byte[] itemOVol, byte[] itemOVol2) {
        return mRedFiner.FP_Decompress(compressData, itemOVol, itemOVol2);
    }

    public int FP_FeatureExtract(byte scannerType, byte fingerCode,
                                 byte[] lpBmp, byte[] template) {
        return mRedFiner.FP_FeatureExtract(scannerType, fingerCode, lpBmp,
                template);
    }

    public int FP_FeaturMatch(byte[] lpData1, byte[] lpData2, float[] lpResult) {
        return mRedFiner.FP_FeatureMatch(lpData1, lpData2, lpResult);
    }

    public int FP_GenFeatureFromEmpty1(byte scannerType, byte type,
                                       byte[] upTemplate) {
        return mRedFiner.FP_GenFeatureFromEmpty1(scannerType, type, upTemplate);
    }

    public int FP_GenFeatureFromEmpty2(byte type, byte[] upTemplate) {
        return mRedFiner.FP_GenFeatureFromEmpty2(type, upTemplate);
    }

    public int FP_GetQualityScore(byte[] bmpImage, byte[] score) {
        return mRedFiner.FP_GetQualityScore(bmpImage, score);
    }

    public int FP_ImageMatch(byte[] bmpImage1, byte[] bmpImage2, float[] score) {
        return mRedFiner.FP_ImageMatch(bmpImage1, bmpImage2, score);
    }

}
