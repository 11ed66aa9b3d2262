/*
 * Adapts the fingerprint function interface onto a SimpleComm. Each device request is gated by the
 * comm's busy flag: it returns -14 when the flag is set, and otherwise sets the flag, calls the
 * comm and clears it. Connection is checked by a live device-info request, and the flash and TLV
 * writers pass through the same gate. Matching runs on the host through TCFP, while hint and boot
 * requests reach the comm without the gate.
 */
package com.meldavik.fp.func;

import cn.meldavik.fingerprint.TCFP;

import com.meldavik.fp.comm.MsgCallback;
import com.meldavik.fp.comm.SimpleComm;
import com.meldavik.fp.entity.FingerResult;

public class SimpleFuncImpl extends IFingerprintFunc {
    private SimpleComm mComm;

    public SimpleFuncImpl(SimpleComm comm) {
        this.mComm = comm;
    }

    @Override
    public int tcDevDetect(int timeout, String devicePath) {
        // Detection reports 0 for any timeout or path without contacting the device.
        return 0;
    }

    @Override
    public boolean isConnected() {
        // A busy comm is reported as connected without probing. When idle, the flag is held while
        // getDevInfo runs, and any negative status from it means false.
        if (isBusy()) return true;
        boolean result = true;
        mComm.setBusy(true);
        FingerResult fr = mComm.getDevInfo();
        if(fr.getStatus() < 0) {
            result = false;
        }
        mComm.setBusy(false);
        return result;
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
    public FingerResult tcGetDevSn() {
        if(isBusy()) return new FingerResult(-14);
        mComm.setBusy(true);
        FingerResult result = mComm.tcGetDevSn();
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcGetDevFWInfo() {
        if(isBusy()) return new FingerResult(-14);
        mComm.setBusy(true);
        FingerResult result = mComm.getDevInfo();
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcGetDevFlash() {
        if(isBusy()) return new FingerResult(-14);
        mComm.setBusy(true);
        FingerResult result = mComm.tcGetDevFlash();
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcGetResult() {
        // Unlike the LaserX and SerialIDC adapters, this returns a -12 FingerResult rather than
        // null.
        return new FingerResult(-12);
    }

    @Override
    public int tcCancel() {
        if(mComm.isBusy()){
            mComm.setCancel();
        }
        return 0;
    }

    @Override
    public FingerResult tcGetTemplate(int timeout) {
        return new FingerResult(-12);
    }

    @Override
    public int tcIsPressed(int timeout) {
        // In the busy case the int -14 is returned directly rather than a FingerResult.
        if(isBusy()) return -14;
        mComm.setBusy(true);
        int ret = mComm.tcIsPressed();
        mComm.setBusy(false);
        return ret;
    }

    @Override
    public FingerResult tcGetImage(int timeout) {
        if(isBusy()) return new FingerResult(-14);
        mComm.setBusy(true);
        FingerResult fr = mComm.tcGetImg(timeout);
        mComm.setBusy(false);
        return fr;
    }

    @Override
    public FingerResult tcGetFeature(int timeout) {
        if(isBusy()) return new FingerResult(-14);
        mComm.setBusy(true);
        FingerResult fr = mComm.tcGetFeature(timeout);
        mComm.setBusy(false);
        return fr;
    }

    @Override
    public FingerResult tcHint() {
        // Hint goes to the comm without checking or setting the busy flag.
        return mComm.tcHint();
    }

    /**
     * Unlike the other adapters, there is no init check before matching, and the threshold
     * argument is never taken below the fixed 60.
     */
    @Override
    public FingerResult tcMatch(byte[] feature1, byte[] feature2, int threshold) {
        FingerResult result = new FingerResult();
        if(feature1 == null || feature2 == null){
            result.setStatus(-3);
            return result;
        }
        int ret = TCFP.getInstance().TCFP_FeatureMatch(feature1, feature1.length, feature2, feature2.length);
        result.setScore(ret);
        // The cutoff is the larger of the caller's threshold and 60. With threshold 80, a score of
        // 70 sets status -1; with threshold 40, a score of 50 also sets -1, because the cutoff
        // stays at 60.
        if(ret < Math.max(threshold, 60)){
            result.setStatus(-1);
        }
        return result;
    }

    @Override
    public FingerResult tcEnroll(MsgCallback msgCallback, int timeout) {
        if(isBusy()) return new FingerResult(-14);
        mComm.setBusy(true);
        FingerResult result = mComm.tcEnroll(timeout, msgCallback);
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcVerify(long timeout, MsgCallback msgCallback, int fingerNumber) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcBooTL() {
        // Boot requests also skip the busy flag.
        return mComm.tcBooTL();
    }

    @Override
    public FingerResult tcSetEnrollImageCount(int enrollCount) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcSetSecurityLevel(int level) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcSetTemplate(long timeout, byte[] template) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcSetDevFlash(String resourcePath) {
        if(isBusy()) return new FingerResult(-14);
        mComm.setBusy(true);
        // The resource path is handed to the comm unchanged while the flag is held.
        FingerResult result = mComm.tcSetDevFlash(resourcePath);
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcSetDevTLV(String tag, String value) {
        if(isBusy()) return new FingerResult(-14);
        mComm.setBusy(true);
        FingerResult result = mComm.tcSetDevTLV(tag, value);
        mComm.setBusy(false);
        return result;
    }
}
