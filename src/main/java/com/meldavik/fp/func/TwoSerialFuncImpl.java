/*
 * Adapts the fingerprint function interface onto a TwoSerialComm link. Six operations (enroll,
 * serial number, enroll image count, security level, template upload and verify) share one
 * pattern: refuse with a -14 result when the comm reports busy; otherwise raise busy, delegate to
 * the comm, clear busy and return the comm's result unchanged. Every other operation returns a
 * fixed value (-12, 0, false or null) without touching the link. The busy and cancel flags live in
 * the comm object, not here, so any other wrapper built on the same comm sees the same state.
 */
package com.meldavik.fp.func;

import com.meldavik.fp.comm.MsgCallback;
import com.meldavik.fp.comm.TwoSerialComm;
import com.meldavik.fp.entity.FingerResult;

public class TwoSerialFuncImpl extends IFingerprintFunc {
    /**
     * Carries both the transport and the busy and cancel flags that every guarded method reads and
     * writes.
     */
    public TwoSerialComm mComm;

    public TwoSerialFuncImpl(TwoSerialComm comm) {
        mComm = comm;
    }

    @Override
    public boolean isBusy() {
        return mComm.isBusy();
    }

    @Override
    public boolean isCancel() {
        return mComm.isCancel();
    }

    @Override
    public FingerResult tcBooTL() {
        // Not offered over this link, so a fixed -12 result is returned with no device traffic.
        return new FingerResult(-12);
    }

    @Override
    public int tcCancel() {
        // Cancel is forwarded only while an operation holds the busy flag; when idle nothing is
        // signalled, and 0 is returned in both cases.
        if (mComm.isBusy()) {
            mComm.setCancel();
        }
        return 0;
    }

    @Override
    public FingerResult tcEnroll(MsgCallback msgCallback, int groupID) {
        // A call made while another operation holds busy is refused at once with -14 rather than
        // waiting.
        if (isBusy()) {
            return new FingerResult(-14);
        }

        // Busy is raised before the exchange so that isBusy and tcCancel see the running
        // operation, and it is lowered only after the comm call returns.
        mComm.setBusy(true);
        FingerResult ret = mComm.setEntroll(groupID, msgCallback);
        mComm.setBusy(false);
        return ret;
    }

    @Override
    public FingerResult tcGetDevFWInfo() {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcGetDevSn() {
        if (isBusy()) {
            return new FingerResult(-14);
        }

        mComm.setBusy(true);
        FingerResult ret = mComm.getSn();
        mComm.setBusy(false);
        return ret;
    }

    @Override
    public FingerResult tcGetFeature(int size) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcGetImage(int viewMode) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcGetResult() {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcGetTemplate(int groupID) {
        return new FingerResult(-12);
    }

    @Override
    public int tcIsPressed(int groupID) {
        // Returns 0 without querying the device.
        return 0;
    }

    @Override
    public FingerResult tcSetEnrollImageCount(int count) {
        if (isBusy()) {
            return new FingerResult(-14);
        }

        mComm.setBusy(true);
        FingerResult ret = mComm.setEnrollImageCount(count);
        mComm.setBusy(false);
        return ret;
    }

    @Override
    public FingerResult tcSetSecurityLevel(int level) {
        if (isBusy()) {
            return new FingerResult(-14);
        }

        mComm.setBusy(true);
        FingerResult ret = mComm.setLevel(level);
        mComm.setBusy(false);
        return ret;
    }

    @Override
    public FingerResult tcSetTemplate(long templateLen, byte[] template) {
        if (isBusy()) {
            return new FingerResult(-14);
        }

        mComm.setBusy(true);
        FingerResult ret = mComm.setTemplate(templateLen, template);
        mComm.setBusy(false);
        return ret;
    }

    @Override
    public FingerResult tcVerify(long templateLen, MsgCallback msgCallback, int template) {
        if (isBusy()) {
            return new FingerResult(-14);
        }

        mComm.setBusy(true);
        // The comm takes the length, then the int template argument, then the callback, which is
        // not this method's parameter order.
        FingerResult ret = mComm.setVerify(templateLen, template, msgCallback);
        mComm.setBusy(false);
        return ret;
    }

    @Override
    public int tcDevDetect(int deviceType, String path) {
        return 0;
    }

    @Override
    public FingerResult tcHint() {
        // Returns null rather than a FingerResult, so a caller must check the value before using
        // it.
        return null;
    }

    @Override
    public boolean isConnected() {
        // Returns false whatever the comm's state; BluetoothUtil.isConnected delegates here, so it
        // reports false for a link using this class.
        return false;
    }
}
