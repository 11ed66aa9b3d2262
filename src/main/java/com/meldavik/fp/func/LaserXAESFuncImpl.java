/*
 * Adapts a device reached through LaserXAESComm to IFingerprintFunc. Image, feature, template,
 * firmware and serial-number calls are wrapped in the comm's busy flag: check, set, call, clear.
 * Template matching instead runs in process through the TCFP singleton once the comm reports it is
 * initialised. Most remaining operations are stubs returning -12 results.
 */
package com.meldavik.fp.func;

import android.os.Handler;

import cn.meldavik.fingerprint.TCFP;

import com.meldavik.fp.comm.LaserXAESComm;
import com.meldavik.fp.comm.MsgCallback;
import com.meldavik.fp.entity.FingerResult;

public class LaserXAESFuncImpl extends IFingerprintFunc {
	private static final String TAG = LaserXAESFuncImpl.class.getSimpleName();
	private LaserXAESComm mComm = null;
	private boolean isCancel;

	public LaserXAESFuncImpl(LaserXAESComm tcComm) {
		this.mComm = tcComm;
	}

	/**
	 * While busy this returns a 255 result rather than the -14 used by the image and feature
	 * calls; the value goes to the comm's tcBaudChange.
	 */
	@Override
	public FingerResult tcSetBaudRate(int ms) {
		if (isBusy()) {
			return new FingerResult(255);
		}
		FingerResult fingerResult = null;
		mComm.setBusy(true);
		fingerResult = mComm.tcBaudChange(ms);
		mComm.setBusy(false);
		return fingerResult;
	}

	@Override
	public FingerResult tcBooTL() {
		return new FingerResult(-12);
	}

	@Override
	public FingerResult tcGetImage(int timeout) {
		if (isBusy()) {
			return new FingerResult(-14);
		}
		FingerResult fingerResult = null;
		mComm.setBusy(true);
		fingerResult = mComm.tcGetImg(timeout);
		mComm.setBusy(false);
		return fingerResult;
	}

	@Override
	public FingerResult tcGetFeature(int timeout) {
		if (isBusy()) {
			return new FingerResult(-14);
		}
		FingerResult fingerResult = null;
		mComm.setBusy(true);
		fingerResult = mComm.tcGetFeature(timeout);
		mComm.setBusy(false);
		return fingerResult;
	}

	/**
	 * Returns null rather than a FingerResult, so callers must check for null.
	 */
	@Override
	public FingerResult tcGetResult() {
		return null;
	}

	@Override
	public FingerResult tcGetDevFWInfo() {
		if (isBusy()) {
			return new FingerResult(-14);
		}
		FingerResult fingerResult = null;
		mComm.setBusy(true);
		fingerResult = mComm.getDevInfo();
		mComm.setBusy(false);
		return fingerResult;

	}

	/**
	 * Like tcSetBaudRate, it reports busy with 255.
	 */
	@Override
	public FingerResult tcGetDevSn() {
		if (isBusy()) {
			return new FingerResult(255);
		}
		FingerResult fingerResult = null;
		mComm.setBusy(true);
		fingerResult = mComm.getDevSn();
		mComm.setBusy(false);
		return fingerResult;
	}

	@Override
	public FingerResult tcEnroll(MsgCallback callback, int TLong) {
		return new FingerResult(-12);
	}

	@Override
	public FingerResult tcVerify(long index, MsgCallback callback, int TLong) {
		return new FingerResult(-12);
	}

	/**
	 * Template capture is done by the comm's tcRegisterInDev with the given timeout.
	 */
	public FingerResult tcGetTemplate(int TLong) {
		if (isBusy()) {
			return new FingerResult(-14);
		}
		FingerResult fingerResult = null;
		mComm.setBusy(true);
		fingerResult = mComm.tcRegisterInDev(TLong);
		mComm.setBusy(false);
		return fingerResult;
	}

	public FingerResult tcSetSecurityLevel(int mode) {
		return new FingerResult(-12);
	}

	public FingerResult tcSetEnrollImageCount(int tlong) {
		return new FingerResult(-12);
	}

	/**
	 * Delegates straight to the comm with no busy check or flag change.
	 */
	public FingerResult tcHint() {
		return mComm.tcHint();
	}

    @Override
    public FingerResult tcSetTemplate(long templateSize, byte[] template) {
        return new FingerResult(-12);
    }

    /**
     * Returns -19 before any other check if the comm is not initialised, and -3 for a null
     * template. The score comes from TCFP_FeatureMatch over the full array lengths, and a score
     * below 60 sets status -1; flag is ignored and the busy flag is not used.
     */
    @Override
    public FingerResult tcMatch(byte[] referTemplate,
								byte[] probeTemplate,
								int flag) {

		if(!mComm.isInitOk())
			return new FingerResult(-19);
        FingerResult fingerResult = new FingerResult();
        if (referTemplate == null || probeTemplate == null) {
            return fingerResult.setStatus(-3);
        }
        int score = TCFP.getInstance().TCFP_FeatureMatch(referTemplate, referTemplate.length, probeTemplate, probeTemplate.length);
        fingerResult.setScore(score);
        if(score < 60){
        	return fingerResult.setStatus(-1);
		}
        return fingerResult;
    }

	public boolean isBusy() {
        return mComm.isBusy();
    }

    public boolean isCancel() {
        return mComm.isCancel();
    }

	/**
	 * The argument is ignored and no busy guard applies.
	 */
	@Override
    public int tcIsPressed(int a) {
        return mComm.tcIsPressed();
    }

	/**
	 * Unlike HidIDCFuncImpl, this does not report connected while busy; it always asks the comm.
	 */
	@Override
	public boolean isConnected() {
		return mComm.isConnected();
	}

	private boolean check(){
		return true;
	}

	/**
	 * Raises cancel on the comm only while busy, returning 0 either way.
	 */
	@Override
	public int tcCancel() {
		if(mComm.isBusy())
			mComm.setCancel();
		return 0;
	}

	@Override
	public int tcDevDetect(int flag, String sn) {
		return -12;
	}

	@Override
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
