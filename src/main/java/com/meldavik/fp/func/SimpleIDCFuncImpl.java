/*
 * Adapts the fingerprint function interface onto a SimpleIDCComm. Serial number, firmware info,
 * image, feature and enroll requests are gated by the comm's busy flag: they return -14 when it is
 * set, and otherwise set it around the synchronous comm call. Matching runs on the host through
 * TCFP with a fixed cutoff of 60 once the comm reports that it is initialised. The remaining
 * setters and queries return fixed codes without device access.
 */
package com.meldavik.fp.func;

import cn.meldavik.fingerprint.TCFP;

import com.meldavik.fp.comm.MsgCallback;
import com.meldavik.fp.comm.SimpleIDCComm;
import com.meldavik.fp.entity.FingerResult;

public class SimpleIDCFuncImpl extends IFingerprintFunc {
    private SimpleIDCComm mComm;

    public SimpleIDCFuncImpl(SimpleIDCComm comm) {
        this.mComm = comm;
    }

    @Override
    public int tcDevDetect(int timeout, String devicePath) {
        // Detection reports 0 without contacting the device.
        return 0;
    }

    @Override
    public boolean isConnected() {
        // A busy comm is reported as connected without asking it; only when idle is the comm's own
        // connection state returned.
        if (isBusy()) {
            return true;
        }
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
    public FingerResult tcGetDevSn() {
        FingerResult result = null;
        if (!isBusy()) {
            mComm.setBusy(true);
            result = mComm.getDevSn();
            mComm.setBusy(false);
        } else {
            // Unlike the LaserX and SerialIDC adapters, a busy comm gives -14 here rather than
            // 255.
            result = new FingerResult(-14);
        }
        return result;
    }

    @Override
    public FingerResult tcGetDevFWInfo() {
        FingerResult result = null;
        if (!isBusy()) {
            mComm.setBusy(true);
            result = mComm.getDevInfo();
            mComm.setBusy(false);
        } else {
            result = new FingerResult(-14);
        }
        return result;
    }

    @Override
    public FingerResult tcGetResult() {
        return new FingerResult(-12);
    }

    @Override
    public int tcCancel() {
        if (mComm.isBusy()) {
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
        // Returns 0 for any timeout, with no device access.
        return 0;
    }

    @Override
    public FingerResult tcGetImage(int timeout) {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult result = mComm.tcGetImg(timeout);
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcGetFeature(int timeout) {
        FingerResult result = null;
        if (!isBusy()) {
            mComm.setBusy(true);
            result = mComm.tcGetFeature(timeout);
            mComm.setBusy(false);
        } else {
            result = new FingerResult(-14);
        }
        return result;
    }

    @Override
    public FingerResult tcHint() {
        // Hint bypasses the busy flag.
        return mComm.tcHint();
    }

    @Override
    public FingerResult tcMatch(byte[] feature1, byte[] feature2, int level) {
        // Status -19 is returned before the arguments are checked when init is not done.
        if (!mComm.isInitOk()) {
            return new FingerResult(-19);
        }
        FingerResult result = new FingerResult();
        if (feature1 == null || feature2 == null) {
            result.setStatus(-3);
            return result;
        }
        // The level argument plays no part. A score of 59 yields status -1, while 60 or above
        // keeps the status set by the constructor.
        int ret = TCFP.getInstance().TCFP_FeatureMatch(feature1, feature1.length, feature2, feature2.length);
        result.setScore(ret);
        if (ret < 60) {    // scores below 60 count as a mismatch
            result.setStatus(-1);
        }
        return result;
    }

    @Override
    public FingerResult tcEnroll(MsgCallback msgCallback, int timeout) {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        // The callback is passed straight to the comm. The busy flag stays set until enroll
        // returns, so concurrent gated calls get -14 in the meantime.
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
        return new FingerResult(-12);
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
}
