/*
 * Forwards each fingerprint-device operation to a HidICBCFuncImpl and returns its result as given.
 * The only logic added is choosing the SM2 variant in three overloads and not re-sending a cancel.
 * The constructor requires a Context and builds a Handler on its main looper. Key-loading methods
 * pass key material, signatures and wrapping keys through to the func and return its int status.
 */
package com.meldavik.fp.client;

import android.content.Context;
import android.os.Handler;

import com.meldavik.fp.entity.FingerResult;
import com.meldavik.fp.func.HidICBCFuncImpl;

public class ICBCFingerClient {
    private static final String TAG = TcFingerClient.class.getSimpleName();
    public Handler mHandler;
    public HidICBCFuncImpl mFingerprintFunc;
    public Context mContext;

    public ICBCFingerClient(HidICBCFuncImpl mFingerprintFunc, Context mContext) {
        this.mContext = mContext;
        // Fails fast on a null Context, because getMainLooper below would otherwise throw a
        // NullPointerException. The field has already been assigned at this point.
        if (mContext == null) {
            throw new RuntimeException("Context is null!");
        }

        this.mFingerprintFunc = mFingerprintFunc;

        // The handler is bound to the main looper, so anything posted to it runs on the UI thread.
        mHandler = new Handler(mContext.getMainLooper());
    }


    /**
     * 初始化设备
     */
    public int init() {
        // Returns the func's int status unchanged; this class adds no interpretation of its codes.
        return mFingerprintFunc.init();
    }


    /**
     * 获取设备id
     */
    public FingerResult getDevID() {
        return mFingerprintFunc.getDevID();
    }

    /**
     * 获取设备信息
     */
    public FingerResult getDevInfo() {
        return mFingerprintFunc.getDevInfo();
    }

    /**
     * 判断指纹设备是否连接
     */
    public boolean isConnected() {
        return mFingerprintFunc.isConnected();
    }

    /**
     * 判断设备是否正在执行
     */
    public boolean isBusy() {
        return mFingerprintFunc.isBusy();
    }

    /**
     * 获取指纹图像
     */
    public FingerResult getImg(String key) {
        return mFingerprintFunc.getImg(key);
    }

    /**
     * 获取指纹图像，algorithm 为 1 时使用 SM2
     */
    public FingerResult getImg(String key, int algorithm) {
        // Only the exact value 1 selects SM2. Any other value, such as 0 or 2, falls back to the
        // plain getImg.
        if (algorithm == 1) {
            return mFingerprintFunc.getSM2Img(key);
        }

        return mFingerprintFunc.getImg(key);
    }


    /**
     * 检测是否按下手指
     */
    public int isFingerPressed(int quality) {
        return mFingerprintFunc.isFingerPressed(quality);
    }

    /**
     * 获取图像质量
     *
     * @param image 需要判断质量的图像
     */
    public int getImgQuality(byte[] image) {
        return mFingerprintFunc.getImgQuality(image);
    }

    /**
     * 用于通知设备取消正在执行的命令。
     */
    public int tcCancel() {
        // If the func already reports a cancel, no second request is sent. The method returns 0 on
        // both paths, so the caller cannot tell which one ran.
        if (isCancel()) {
            return 0;
        }

        mFingerprintFunc.tcCancel();
        return 0;
    }

    /**
     * 是否取消
     */
    public boolean isCancel() {
        return mFingerprintFunc.isCancel();
    }

    /**
     * 提取特征
     */
    public FingerResult getFeature(String key, int feaFormat) {
        return mFingerprintFunc.getFeature(key, feaFormat);
    }

    /**
     * 提取特征，algorithm 为 1 时使用 SM2
     */
    public FingerResult getFeature(String key, int feaFormat, int algorithm) {
        // Same rule as getImg: only algorithm 1 switches to getSM2Feature, and feaFormat is passed
        // to either variant.
        if (algorithm == 1) {
            return mFingerprintFunc.getSM2Feature(key, feaFormat);
        }

        return mFingerprintFunc.getFeature(key, feaFormat);
    }

    /**
     * 合成模板，缓存特征合成模板
     */
    public FingerResult composeTemplate(String key) {
        return mFingerprintFunc.composeTemplate(key);
    }

    /**
     * 合成模板，algorithm 为 1 时使用 SM2
     */
    public FingerResult composeTemplate(String key, int algorithm) {
        // Same rule again: algorithm 1 picks composeSM2Template and every other value picks
        // composeTemplate.
        if (algorithm == 1) {
            return mFingerprintFunc.composeSM2Template(key);
        }

        return mFingerprintFunc.composeTemplate(key);
    }

    /**
     * 蜂鸣器及三色灯
     */
    public int beepAndLed() {
        return mFingerprintFunc.beepAndLed();
    }

    /**
     * 获取密钥信息
     */
    public FingerResult getDevKeyInfo(int keyType) {
        return mFingerprintFunc.getDevKeyInfo(keyType);
    }

    /**
     * 下发SM2密钥
     */
    public int setSM2Key(int encAlg, byte[] encPubKey, byte[] sign, byte[] wrapPubKey) {
        // The encryption algorithm, public key, signature and wrapping key reach the func in the
        // same order; the int returned is its status.
        return mFingerprintFunc.setSM2Key(encAlg, encPubKey, sign, wrapPubKey);
    }

    /**
     * 下发权限钥
     */
    public int setDMK(byte[] encPubKey, byte[] keyData, byte[] sign, byte[] wrapPubKey) {
        return mFingerprintFunc.setDMK(encPubKey, keyData, sign, wrapPubKey);
    }

    /**
     * 下发工作密钥
     */
    public int setWorkKey(int encAlg, byte[] encPubKey, byte[] keyData, byte[] sign, byte[] wrapPubKey) {
        return mFingerprintFunc.setWorkKey(encAlg, encPubKey, keyData, sign, wrapPubKey);
    }

    /**
     * 下发数据加密密钥
     */
    public int setDFK(byte[] keyKey, byte[] signInfo, byte[] wrapPubKey) {
        return mFingerprintFunc.setDFK(keyKey, signInfo, wrapPubKey);
    }
}
