/*
 * Drives a HidICBCComm device for image capture, feature extraction, key loading and template
 * composition, using one guard on every device call: when the comm reports busy the method returns
 * -24 (as an int or as a FingerResult status), otherwise it sets the comm's busy flag, forwards
 * the call, clears the flag and returns the comm's answer unchanged. The class stands alone rather
 * than extending IFingerprintFunc. Busy and cancel state are held by the comm, so two wrappers
 * over one comm exclude each other. getImgQuality is the only method that never uses the comm,
 * scoring an image locally through TCFP.
 */
package com.meldavik.fp.func;

import app.misc.TextHelpers;

import cn.meldavik.fingerprint.TCFP;

import com.meldavik.fp.comm.HidICBCComm;
import com.meldavik.fp.entity.FingerResult;

public class HidICBCFuncImpl {

    private static final String TAG = HidICBCFuncImpl.class.getSimpleName();
    private final byte[] mImgHead = {83, 89, 84, 67, 5, 0, -104, 0, -56, 0, 107, 1, 107, 1, 8, 0, 0, 0, 0, 0, -64, 118,
            0, 0, 0, 0, 0, 0};
    /**
     * Set once by the constructor and used by every method except getImgQuality.
     */
    private HidICBCComm mComm;

    public HidICBCFuncImpl(HidICBCComm iComm) {
        this.mComm = iComm;
    }

    public boolean isBusy() {
        return mComm.isBusy();
    }

    public boolean isCancel() {
        return mComm.isCancel();
    }

    public boolean isConnected() {
        // While a command holds the busy flag the device counts as connected without asking the
        // comm.
        if (isBusy()) {
            return true;
        }
        return mComm.isConnected();
    }

    public int tcCancel() {
        // Only signals cancel to a command already running; returns 0 whether or not anything was
        // cancelled.
        if (mComm.isBusy()) {
            mComm.setCancel();
        }
        return 0;
    }

    // 初始化
    public int init() {
        // init goes through the same busy guard, so it returns -24 if called while another command
        // is running.
        if (isBusy()) {
            return -24;
        }
        mComm.setBusy(true);
        int result = mComm.init();
        mComm.setBusy(false);
        return result;
    }

    //是否按扫描指纹
    public int isFingerPressed(int keyIndex) {
        if (isBusy()) {
            return -24;
        }
        mComm.setBusy(true);
        int result = mComm.spCmdPres(keyIndex);
        mComm.setBusy(false);
        return result;
    }

    //获取一帧图像
    public FingerResult getImg(String driveType) {
        if (isBusy()) {
            return new FingerResult(-24);
        }
        mComm.setBusy(true);
        FingerResult result = mComm.tcGetOneFrameImg(driveType);
        mComm.setBusy(false);
        return result;
    }

    /**
     * 根据指纹样图扫描到的图像获取特征
     *
     * @param parma  分组属性和指转下标【01+0001】
     * @param fpData 指转数据
     * @return 指纹+指纹数据
     */
    public  FingerResult getFeature(String parma, int fpData) {
        if (isBusy()) {
            return new FingerResult(-24);
        }
        mComm.setBusy(true);
        // parma and fpData are forwarded unchanged, so the format the Javadoc describes is not
        // checked in this method.
        FingerResult result = mComm.tcGetFeature(parma, fpData);
        mComm.setBusy(false);
        return result;
    }

    //获取一帧图像
    public FingerResult getSM2Img(String driveType) {
        if (isBusy()) {
            return new FingerResult(-24);
        }
        mComm.setBusy(true);
        // Same guard as getImg but asks the comm for its SM2 frame; the drive type string passes
        // straight through.
        FingerResult result = mComm.tcGetSM2OneFrameImg(driveType);
        mComm.setBusy(false);
        return result;
    }

    /**
     * SM2 加密图像获取特征
     *
     * @param parma  分组属性和指转下标【01+0001】
     * @param fpData 指转数据
     * @return 指纹+指纹数据
     */
    public FingerResult getSM2Feature(String parma, int fpData) {
        if (isBusy()) {
            return new FingerResult(-24);
        }
        mComm.setBusy(true);
        FingerResult result = mComm.tcGetSM2Feature(parma, fpData);
        mComm.setBusy(false);
        return result;
    }

    //蜂鸣关闭
    public int beepAndLed() {
        if (isBusy()) {
            return -24;
        }
        mComm.setBusy(true);
        int result = mComm.beepAndLed();
        mComm.setBusy(false);
        return result;
    }

    /**
     * 质量分数
     *
     * @param iFp 图像
     * @return 质量分数
     */
    public int getImgQuality(byte[] iFp) {
        // A null image returns 0 without calling TCFP; otherwise the whole array and its length go
        // to TCFP_GetQualityScore along with a fixed three-value array, and the score is logged
        // under TAG before being returned.
        if (iFp!=null) {
            int result = TCFP.getInstance().TCFP_GetQualityScore(iFp, iFp.length, new int[]{152, 200, 363});
            TextHelpers.logInfo("score:", result, TAG);
            return result;
        }
        return 0;
    }

    //获取设备唯一标识
    public  FingerResult getDevID() {
        if (isBusy()) {
            return new FingerResult(-24);
        }
        mComm.setBusy(true);
        FingerResult result = mComm.getDevSn();
        mComm.setBusy(false);
        return result;
    }

    //获取设备信息
    public  FingerResult getDevInfo() {
        if (isBusy()) {
            return new FingerResult(-24);
        }
        mComm.setBusy(true);
        FingerResult result = mComm.getDevInfo();
        mComm.setBusy(false);
        return result;
    }

    //设置SM2 密钥
    public int setSM2Key(int type, byte[] SM2PubPvk, byte[] tpk, byte[] SM2tpk) {
        if (isBusy()) {
            return -24;
        }
        mComm.setBusy(true);
        // The four key arguments pass to setSM2kKey in the same order; the result is the comm's
        // int code, or -24 if busy.
        int result = mComm.setSM2kKey(type, SM2PubPvk, tpk, SM2tpk);
        mComm.setBusy(false);
        return result;
    }

    //设置工作密钥
    public int setWorkKey(int type, byte[] keyVal, byte[] acc, byte[] skey, byte[] mkey) {
        if (isBusy()) {
            return -24;
        }
        mComm.setBusy(true);
        int result = mComm.setWorkKey(type, keyVal, acc, skey, mkey);
        mComm.setBusy(false);
        return result;
    }

    //设置DMK 密钥
    public int setDMK(byte[] cc, byte[] fpdmk, byte[] fpdmkMac, byte[] kcv) {
        if (isBusy()) {
            return -24;
        }
        mComm.setBusy(true);
        // The arguments reach the comm in the given order with no length or null check before the
        // device call.
        int result = mComm.setDMK(cc, fpdmk, fpdmkMac, kcv);
        mComm.setBusy(false);
        return result;
    }

    //设置DFK 密钥
    public int setDFK(byte[] cc, byte[] fpdfk, byte[] kcv) {
        if (isBusy()) {
            return -24;
        }
        mComm.setBusy(true);
        int result = mComm.setDFK(cc, fpdfk, kcv);
        mComm.setBusy(false);
        return result;
    }

    //获取设备密钥信息
    public FingerResult getDevKeyInfo(int keyIndex) {
        if (isBusy()) {
            return new FingerResult(-24);
        }
        mComm.setBusy(true);
        FingerResult result = mComm.getDevKeyInfo(keyIndex);
        mComm.setBusy(false);
        return result;
    }

    //加密指纹模板
    public FingerResult composeTemplate(String data) {
        if (isBusy()) {
            return new FingerResult(-24);
        }
        mComm.setBusy(true);
        // The template string is handed to the comm as is; the returned FingerResult carries
        // whatever the comm fills in.
        FingerResult result = mComm.composeTemplate(data);
        mComm.setBusy(false);
        return result;
    }

    //加密SM2指纹模板
    public FingerResult composeSM2Template(String data) {
        if (isBusy()) {
            return new FingerResult(-24);
        }
        mComm.setBusy(true);
        FingerResult result = mComm.composeSM2Template(data);
        mComm.setBusy(false);
        return result;
    }
}
