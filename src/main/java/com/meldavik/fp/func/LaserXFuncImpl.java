/*
 * Adapts the fingerprint function interface onto a LaserXComm link. Most device calls follow one
 * pattern: if the comm's busy flag is set they return a FingerResult with a fixed busy status,
 * otherwise they set the flag, run the comm request synchronously and clear it again, so the flag
 * kept by the comm is what keeps callers from overlapping. Template matching runs on the host
 * through TCFP rather than on the device. Calls the comm does not back return -12 without touching
 * the device.
 */
package com.meldavik.fp.func;

import android.os.Handler;

import cn.meldavik.fingerprint.TCFP;

import com.meldavik.fp.comm.LaserXComm;
import com.meldavik.fp.comm.MsgCallback;
import com.meldavik.fp.entity.FingerResult;

public class LaserXFuncImpl extends IFingerprintFunc {
    private static final String TAG = "LaserXFuncImpl";
    /**
     * The busy, cancel, connection and init state read by this adapter all live in this comm,
     * which the constructor sets once.
     */
    private LaserXComm mComm = null;
    private boolean isCancel;

    public LaserXFuncImpl(LaserXComm comm){
        this.mComm = comm;
    }

    @Override
    public int tcDevDetect(int timeout, String devicePath) {
        // Detection is not performed here; -12 comes back whatever the timeout or path.
        return -12;
    }

    @Override
    public boolean isConnected() {
        return mComm.isConnected();
    }

    @Override
    public boolean isCancel() {
        return mComm.isCancel();
    }

    @Override
    public boolean isBusy() {
        return mComm.isBusy();
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public FingerResult tcGetDevSn() {
        FingerResult result = null;
        if(! isBusy()){
            mComm.setBusy(true);
            result = mComm.getDevSn();
            // Clearing the flag after the request lets the next call through; while it stays set,
            // every gated call returns its busy status.
            mComm.setBusy(false);
        }else{
            // A busy comm yields status 255 here and in tcSetBaudRate, while the firmware, image,
            // feature and template calls use -14, so a busy test on the status has to accept both
            // values.
            result = new FingerResult(255);
        }
        return result;
    }

    @Override
    public FingerResult tcGetDevFWInfo() {
        FingerResult result = null;
        if(! isBusy()){
            mComm.setBusy(true);
            result = mComm.getDevInfo();
            mComm.setBusy(false);
        }else{
            result = new FingerResult(-14);
        }
        return result;
    }

    @Override
    public FingerResult tcSetBaudRate(int baudrate) {
        FingerResult result = null;
        if(! isBusy()){
            mComm.setBusy(true);
            result = mComm.tcBaudChange(baudrate);
            mComm.setBusy(false);
        }else{
            result = new FingerResult(255);
        }
        return result;
    }

    @Override
    public FingerResult tcSetSecurityLevel(int level) {
        //not supported
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcSetTemplate(long timeout, byte[] template) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcGetResult() {
        // Callers get null rather than a FingerResult and must check before use.
        return null;
    }

    @Override
    public int tcCancel() {
        // The cancel flag is raised only while an operation holds the busy flag; when idle nothing
        // is set, and 0 is returned either way.
        if(mComm.isBusy()){
            mComm.setCancel();
        }
        return 0;
    }

    @Override
    public FingerResult tcGetTemplate(int timeout) {
        FingerResult result = null;
        if(! isBusy()){
            mComm.setBusy(true);
            result = mComm.tcRegisterInDev(timeout);
            mComm.setBusy(false);
        }else{
            result = new FingerResult(-14);
        }
        return result;
    }

    @Override
    public int tcIsPressed(int timeout) {
        // Neither the timeout nor the busy flag is consulted; the comm is queried directly.
        return mComm.tcIsPressed();
    }

    @Override
    public FingerResult tcGetImage(int timeout) {
        FingerResult result = null;
        if(! isBusy()){
            mComm.setBusy(true);
            result = mComm.tcGetImg(timeout);
            mComm.setBusy(false);
        }else{
            result = new FingerResult(-14);
        }
        return result;
    }

    @Override
    public FingerResult tcGetFeature(int timeout) {
        FingerResult result = null;
        if(! isBusy()){
            mComm.setBusy(true);
            result = mComm.tcGetFeature(timeout);
            mComm.setBusy(false);
        }else{
            result = new FingerResult(-14);
        }
        return result;
    }

    @Override
    public FingerResult tcHint() {
        return mComm.tcHint();
    }

    @Override
    public FingerResult tcMatch(byte[] feature1, byte[] feature2, int level) {
        // Status -19 comes back before the arguments are looked at when the comm reports that init
        // is not done.
        if(!mComm.isInitOk()){
            return new FingerResult(-19);
        }
        FingerResult result = new FingerResult();
        if(feature1 == null || feature2 == null){
            result.setStatus(-3);
            return result;
        }
        // The score is computed by TCFP over the full length of each array, and the level argument
        // plays no part. For example, a score of 59 sets status -1, while 60 leaves the status as
        // the no-argument constructor set it.
        int ret = TCFP.getInstance().TCFP_FeatureMatch(feature1, feature1.length, feature2, feature2.length);
        result.setScore(ret);
        if(ret < 60){	// scores below 60 count as a mismatch
            result.setStatus(-1);
        }
        return result;
    }

    @Override
    public FingerResult tcEnroll(MsgCallback callback, int timeout) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcVerify(long feature, MsgCallback callback, int timeout) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcBooTL() {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcSetEnrollImageCount(int enrollImageCount) {
        //设定注册次数
        return new FingerResult(-12);
    }

    private boolean check(){
        return true;
    }
}
