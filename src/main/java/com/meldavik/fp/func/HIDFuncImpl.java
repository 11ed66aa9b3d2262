/*
 * Adapts a HIDComm to IFingerprintFunc by wrapping each device command in a busy guard: if the
 * comm already reports busy the call returns -14 at once, otherwise it sets the comm's busy flag,
 * runs the command, clears the flag and returns the comm's result. The busy and cancel flags live
 * in the HIDComm, so they are shared with any other holder of the same comm, and tcCancel only
 * signals an operation already running. tcMatch compares two feature buffers locally through TCFP
 * instead of the device, and several operations return a fixed -12 result.
 */
package com.meldavik.fp.func;

import cn.meldavik.fingerprint.TCFP;

import com.meldavik.fp.comm.HIDComm;
import com.meldavik.fp.comm.MsgCallback;
import com.meldavik.fp.entity.FingerResult;

public class HIDFuncImpl extends IFingerprintFunc {
    private HIDComm mComm;
    public HIDFuncImpl(HIDComm iComm) {
        this.mComm = iComm;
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
    public boolean isConnected() {
        if(isBusy()){
            // A busy comm counts as connected without asking the comm, since a command is then in
            // progress on the link.
            return true;
        }
        return mComm.isConnected();
    }

    @Override
    public FingerResult tcBooTL() {
        return new FingerResult(-12);
    }

    @Override
    public int tcCancel() {
        // Cancel is only signalled while a command holds the busy flag; with nothing running the
        // call does nothing, and it returns 0 either way.
        if(mComm.isBusy()){
            mComm.setCancel();
        }
        return 0;
    }

    @Override
    public FingerResult tcEnroll(MsgCallback iMsgCallback, int iTime) {
        if (isBusy()){
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult result = mComm.tcEnroll(iTime, iMsgCallback);
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcGetDevFWInfo() {
        if (isBusy()){
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult result = mComm.getDevInfo();
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcGetDevSn() {
        if (isBusy()){
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult result = mComm.getDevSn();
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcGetFeature(int iTime) {
        if (isBusy()){
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult result = mComm.tcGetFeature(iTime);
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcGetImage(int iTime) {
        if (isBusy()){
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult result = mComm.tcGetImg(iTime);
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcGetResult() {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcGetTemplate(int iTime) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcHint() {
        // Passes through without the busy guard, so it can run while another command holds the
        // flag.
        return mComm.tcHint();
    }

    @Override
    public int tcIsPressed(int iTime) {
        if (isBusy()){
            return -14;
        }
        mComm.setBusy(true);
        int result = mComm.tcIsPressed();
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcMatch(byte[] iFp, byte[] iFp2, int iLevelType) {
        // The comm's init state is checked before anything else, so -19 is returned even when the
        // inputs are null.
        if (!mComm.isInitOk()){
            return new FingerResult(-19);
        }

        FingerResult fingerResult = new FingerResult();
        if (iFp == null || iFp2 == null) {
            return fingerResult.setStatus(-3);
        }

        int matchScore = TCFP.getInstance().TCFP_FeatureMatch(iFp, iFp.length, iFp2, iFp2.length);
        fingerResult.setScore(matchScore);
        // Worked example: a score of 59 gives status -1 with mScore 59 kept, while 60 or more
        // leaves the status at 0 from the no-arg constructor.
        if (matchScore < 60) {
            //匹配失败
            return fingerResult.setStatus(-1);
        }

        return fingerResult;
    }

    @Override
    public FingerResult tcSetEnrollImageCount(int iCount) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcSetSecurityLevel(int iLevel) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcSetTemplate(long iId, byte[] iData) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcVerify(long iUserId, MsgCallback iMsgCallback, int iTime) {
        return new FingerResult(-12);
    }

    @Override
    public int tcDevDetect(int iTime, String iDevPath) {
        return 0;
    }
}
