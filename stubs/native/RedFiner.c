/*
 * Stand-in for the fingerprint algorithm library libRedFiner.so (the reader vendor's second native
 * algorithm, not served by any registry). The app's reader path (feature type 15) only asks it for
 * its version, when cn.meldavik.fingerprint.TCFP is created; that is the one native method of
 * cn.meldavik.algo.redfiner held here. No key or licence is read or made.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_cn_meldavik_algo_redfiner_TcViewVersn(JNIEnv *env, jobject self,
        jintArray major, jintArray minor, jshortArray build) {
    jint zero = 0;
    jshort version[4] = {0, 1, 0, 0};
    if (major) (*env)->SetIntArrayRegion(env, major, 0, 1, &zero);
    if (minor) (*env)->SetIntArrayRegion(env, minor, 0, 1, &zero);
    if (build) (*env)->SetShortArrayRegion(env, build, 0, 4, version);
    return 0;
}
