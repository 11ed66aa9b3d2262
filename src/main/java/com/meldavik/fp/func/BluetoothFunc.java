/*
 * Implements IFingerprintFunc over a BluetoothComm, but only isBusy consults the connection; every
 * other method returns a fixed value without touching the device. Methods returning FingerResult
 * give a new result with status -12, int-returning ones give 0, isCancel and isConnected give
 * false, and tcHint gives null.
 */
package com.meldavik.fp.func;

import com.meldavik.fp.comm.BluetoothComm;
import com.meldavik.fp.comm.MsgCallback;
import com.meldavik.fp.entity.FingerResult;

public class BluetoothFunc extends IFingerprintFunc{
    private static final String TAG = "BluetoothFunc";
    /**
     * Set once by the constructor; a null comm makes isBusy throw a NullPointerException, while
     * the other methods never read it.
     */
    private BluetoothComm mComm;

    public BluetoothFunc(BluetoothComm iComm) {
        this.mComm = iComm;
    }

    @Override
    public boolean isBusy() {
        return mComm.isBusy();
    }

    @Override
    public boolean isCancel() {
        return false;
    }

    @Override
    public FingerResult tcBooTL() {
        return new FingerResult(-12);
    }

    @Override
    public int tcCancel() {
        return 0;
    }

    @Override
    public FingerResult tcEnroll(MsgCallback iMsgCallback, int iTime) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcGetDevFWInfo() {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcGetDevSn() {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcGetFeature(int iTime) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcGetImage(int iTime) {
        return new FingerResult(-12);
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
        // Unlike the other result methods this returns null, so a caller reading a status from
        // tcHint must check for null first.
        return null;
    }

    @Override
    public int tcIsPressed(int iTime) {
        return 0;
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

    @Override
    public boolean isConnected() {
        // Always false, even while the comm reports busy, whereas HIDFuncImpl reports a busy link
        // as connected.
        return false;
    }
}
