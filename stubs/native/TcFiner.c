/*
 * Stand-in for the fingerprint algorithm library libTcFiner.so (the reader vendor's native "view"
 * algorithm, not served by any registry). It holds only the native methods of cn.meldavik.algo.finer
 * that the app's reader path calls through cn.meldavik.fingerprint.TCFP for feature type 15
 * (FEATURE_TYPE_BASE64): TcViewVersn, TcViewDetct (quality), TcViewImMut (feature extraction),
 * UznSynMinut (merging three features into the enrolled template) and TcViewMatch (matching).
 * No key or licence is read or made.
 *
 * What it computes:
 * - quality: the grey contrast of the image, 2 x its standard deviation, at most 100;
 * - feature: "TC", 8, 12, then the mean grey of each cell of an 8 x 12 grid over the image,
 *   quantised to 32 levels (100 bytes). An image may start with the reader's 28-byte "SYTC"
 *   header, which is skipped. TCFP hands the feature out Base64 encoded;
 * - match: 127 x (cells of equal level) / 96, so equal features score 127 (TCFP scales it to 100)
 *   and the features of different fingers score low; templates are taken raw or Base64 encoded;
 * - merge: the median level of each cell of the three features, Base64 encoded; the return value
 *   is the lowest match score between the three, i.e. how well they agree.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define COLS 8
#define ROWS 12
#define CELLS (COLS * ROWS)
#define FEATURE_LEN (4 + CELLS)
#define HEADER_LEN 28
#define MAX_SCORE 127

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static int b64_encode(const unsigned char *in, int len, char *out) {
    int o = 0;
    for (int i = 0; i < len; i += 3) {
        unsigned v = in[i] << 16 | (i + 1 < len ? in[i + 1] << 8 : 0) | (i + 2 < len ? in[i + 2] : 0);
        out[o++] = B64[v >> 18 & 63];
        out[o++] = B64[v >> 12 & 63];
        out[o++] = i + 1 < len ? B64[v >> 6 & 63] : '=';
        out[o++] = i + 2 < len ? B64[v & 63] : '=';
    }
    return o;
}

static int b64_value(char c) {
    const char *p = c ? strchr(B64, c) : NULL;
    return p ? (int) (p - B64) : -1;
}

/* Decodes up to the first zero byte or '='; -1 on a character outside the alphabet. */
static int b64_decode(const char *in, int len, unsigned char *out, int max) {
    int o = 0, bits = 0;
    unsigned v = 0;
    for (int i = 0; i < len && in[i] && in[i] != '='; i++) {
        int d = b64_value(in[i]);
        if (d < 0) return -1;
        v = v << 6 | d;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            if (o >= max) return -1;
            out[o++] = (unsigned char) (v >> bits);
        }
    }
    return o;
}

/* Reads a feature, raw ("TC" ...) or Base64 text (up to a zero byte), into cells; 0 when it is one. */
static int load(JNIEnv *env, jbyteArray array, int offset, int len, unsigned char *cells) {
    unsigned char raw[FEATURE_LEN];
    char text[512];
    if (array == NULL || len <= 0 || len > (int) sizeof(text)) return -3;
    (*env)->GetByteArrayRegion(env, array, offset, len, (jbyte *) text);
    int n;
    if (len >= FEATURE_LEN && text[0] == 'T' && text[1] == 'C') {
        memcpy(raw, text, FEATURE_LEN);
        n = FEATURE_LEN;
    } else {
        n = b64_decode(text, len, raw, FEATURE_LEN);
    }
    if (n != FEATURE_LEN || raw[0] != 'T' || raw[1] != 'C' || raw[2] != COLS || raw[3] != ROWS) return -2;
    memcpy(cells, raw + 4, CELLS);
    return 0;
}

static int score(const unsigned char *a, const unsigned char *b) {
    int same = 0;
    for (int i = 0; i < CELLS; i++) same += a[i] == b[i];
    return MAX_SCORE * same / CELLS;
}

JNIEXPORT jint JNICALL Java_cn_meldavik_algo_finer_TcViewVersn(JNIEnv *env, jobject self,
        jintArray major, jintArray minor, jshortArray build) {
    jint one = 0;
    jshort version[4] = {0, 1, 0, 0};
    if (major) (*env)->SetIntArrayRegion(env, major, 0, 1, &one);
    if (minor) (*env)->SetIntArrayRegion(env, minor, 0, 1, &one);
    if (build) (*env)->SetShortArrayRegion(env, build, 0, 4, version);
    return 0;
}

/* (mode, image, width, height, 1, dpi, 0, 0) as TCFP_GetQualityScore passes them. */
JNIEXPORT jint JNICALL Java_cn_meldavik_algo_finer_TcViewDetct(JNIEnv *env, jobject self, jlong mode,
        jbyteArray image, jint width, jint height, jint one, jint dpi, jint flags, jlong context) {
    if (image == NULL || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, image) < width * height) return -3;
    jbyte *px = (*env)->GetByteArrayElements(env, image, NULL);
    double sum = 0, sq = 0;
    int n = width * height;
    for (int i = 0; i < n; i++) {
        int v = (unsigned char) px[i];
        sum += v;
        sq += (double) v * v;
    }
    (*env)->ReleaseByteArrayElements(env, image, px, JNI_ABORT);
    double mean = sum / n;
    int quality = (int) (2 * sqrt(sq / n - mean * mean));
    return quality > 100 ? 100 : quality;
}

/* (feature out, image, width, height, 1, dpi, type, 0) as TCFP_FeatureExtract passes them. */
JNIEXPORT jint JNICALL Java_cn_meldavik_algo_finer_TcViewImMut(JNIEnv *env, jobject self, jbyteArray out,
        jbyteArray image, jint width, jint height, jint one, jint dpi, jint type, jlong handle) {
    if (out == NULL || image == NULL || width < COLS || height < ROWS) return -3;
    int len = (*env)->GetArrayLength(env, image);
    if ((*env)->GetArrayLength(env, out) < FEATURE_LEN) return -3;
    jbyte *data = (*env)->GetByteArrayElements(env, image, NULL);
    int skip = len >= HEADER_LEN + width * height && memcmp(data, "SYTC", 4) == 0 ? HEADER_LEN : 0;
    if (len < skip + width * height) {
        (*env)->ReleaseByteArrayElements(env, image, data, JNI_ABORT);
        return -3;
    }
    const unsigned char *px = (const unsigned char *) data + skip;
    unsigned char feature[FEATURE_LEN] = {'T', 'C', COLS, ROWS};
    int cw = width / COLS, ch = height / ROWS;
    for (int r = 0; r < ROWS; r++) {
        for (int c = 0; c < COLS; c++) {
            long sum = 0;
            for (int y = r * ch; y < (r + 1) * ch; y++)
                for (int x = c * cw; x < (c + 1) * cw; x++) sum += px[y * width + x];
            feature[4 + r * COLS + c] = (unsigned char) (sum / (cw * ch) / 8);
        }
    }
    (*env)->ReleaseByteArrayElements(env, image, data, JNI_ABORT);
    (*env)->SetByteArrayRegion(env, out, 0, FEATURE_LEN, (jbyte *) feature);
    return FEATURE_LEN;
}

/* (three features in slots of slot bytes, 3, slot, template out, {length}, {score}, 9, 0). */
JNIEXPORT jint JNICALL Java_cn_meldavik_algo_finer_UznSynMinut(JNIEnv *env, jobject self, jbyteArray in,
        jint count, jint slot, jbyteArray out, jintArray outLen, jintArray outScore, jint flags, jlong handle) {
    unsigned char cells[3][CELLS];
    if (count != 3 || in == NULL || out == NULL || (*env)->GetArrayLength(env, in) < 3 * slot) return -3;
    for (int i = 0; i < 3; i++) {
        int ret = load(env, in, i * slot, slot < 512 ? slot : 512, cells[i]);
        if (ret < 0) return ret;
    }
    unsigned char merged[FEATURE_LEN] = {'T', 'C', COLS, ROWS};
    for (int k = 0; k < CELLS; k++) {
        unsigned char a = cells[0][k], b = cells[1][k], c = cells[2][k];
        merged[4 + k] = a > b ? (b > c ? b : (a > c ? c : a)) : (a > c ? a : (b > c ? c : b));
    }
    char text[(FEATURE_LEN + 2) / 3 * 4];
    int n = b64_encode(merged, FEATURE_LEN, text);
    if ((*env)->GetArrayLength(env, out) < n) return -3;
    (*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *) text);
    int s01 = score(cells[0], cells[1]), s12 = score(cells[1], cells[2]), s20 = score(cells[2], cells[0]);
    jint agree = s01 < s12 ? (s01 < s20 ? s01 : s20) : (s12 < s20 ? s12 : s20);
    jint len = n;
    if (outLen) (*env)->SetIntArrayRegion(env, outLen, 0, 1, &len);
    if (outScore) (*env)->SetIntArrayRegion(env, outScore, 0, 1, &agree);
    return agree;
}

/* (feature, template, type, 0): 0..127, or a negative code when either is not a feature. */
JNIEXPORT jint JNICALL Java_cn_meldavik_algo_finer_TcViewMatch(JNIEnv *env, jobject self, jbyteArray first,
        jbyteArray second, jint type, jlong handle) {
    unsigned char a[CELLS], b[CELLS];
    if (first == NULL || second == NULL) return -3;
    int ret = load(env, first, 0, (*env)->GetArrayLength(env, first), a);
    if (ret == 0) ret = load(env, second, 0, (*env)->GetArrayLength(env, second), b);
    return ret < 0 ? ret : score(a, b);
}
