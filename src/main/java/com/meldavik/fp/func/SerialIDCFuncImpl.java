/*
 * Adapts the fingerprint function interface onto a SerialIDCComm and returns results in two
 * styles. The read, register and key-loading calls return a four-slot string array from
 * initResult, with slot 0 a status code and slot 1 a message. busyResult and errorResult overwrite
 * those two slots and leave slots 2 and 3 empty, while on success each method fills the slots in
 * its own way. The FingerResult calls reject with -14 or 255 when the comm is busy; otherwise they
 * set the flag, run the request and clear it. Matching runs on the host through TCFP, and the
 * device-store calls pass straight to the comm without the flag.
 */
package com.meldavik.fp.func;

import android.os.Handler;
import android.util.Base64;

import cn.meldavik.fingerprint.TCFP;

import com.meldavik.fp.comm.MsgCallback;
import com.meldavik.fp.comm.SerialIDCComm;
import com.meldavik.fp.entity.FingerResult;
import com.meldavik.fp.util.FpCoder;

public class SerialIDCFuncImpl extends IFingerprintFunc {
    private static final String TAG = "SerialIDCFuncImpl";
    /**
     * Busy, cancel, connection and init state are all read from this comm.
     */
    private SerialIDCComm mComm = null;
    private boolean isCancel;

    public SerialIDCFuncImpl(SerialIDCComm comm){
        this.mComm = comm;
    }

    private boolean check(){
        return true;
    }

    @Override
    public int tcDevDetect(int timoutSeconds, String devicePath) {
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

    private String[] initResult(){
        // Slot 0 holds the code as text and slot 1 the message; slots 2 and 3 start empty, and
        // only some successful calls fill them.
        String[] result = new String[4];
        result[0] = "0";
        result[1] = "操作成功";
        result[2] = "";
        result[3] = "";
        return result;
    }

    private String[] busyResult(String[] result){
        result[0] = "-14";
        result[1] = "设备忙";
        return result;
    }

    /**
     * Known codes get their own message. Any other code keeps its number in slot 0 with the
     * unknown-error message, so code 0, for example, yields "0" plus that message. Slots 2 and 3
     * are left as they were.
     */
    private String[] errorResult(int code, String[] result){
        switch (code){
            case -15:
                result[0] = "-15";
                result[1] = "设备断开";
                break;
            case -13:
                result[0] = "-13";
                result[1] = "超时";
                break;
            case -6:
                result[0] = "-6";
                result[1] = "不是同一个手指";
                break;
            case -17:
                result[0] = "-17";
                result[1] = "取消操作";
                break;
            case -4:
                result[0] = "-4";
                result[1] = "不存在";
                break;
            case -3:
                result[0] = "-3";
                result[1] = "参数错误";
                break;
                default:
                    result[0] = ""+code;
                    result[1] = "未知错误";
                    break;
        }
        return result;
    }

    @Override
    public String[] readFinger(boolean isFingerOnDevice, int id, String timeout) {
        String[] result = initResult();
        if (isBusy()) return busyResult(result);
        // The slot id is checked only when the read targets the device's store. Valid ids are 1 to
        // 20, so 0 or 21 returns code -3 before the device is touched.
        if (isFingerOnDevice && (id < 1 || id > 20)) return errorResult(-3, result);

        // The timeout text is in seconds and becomes milliseconds, so "5" gives 5000. Text that is
        // not an integer makes parseInt throw before the busy flag is set.
        long times = Integer.parseInt(timeout) * 1000;
        mComm.setBusy(true);
        FingerResult fr = mComm.readFinger(isFingerOnDevice, id, times);
        mComm.setBusy(false);
        if (fr.getStatus() >= 0) {
            // On success slot 1 is set to "0", slot 2 holds the template and slot 3 the raw bytes,
            // both in Base64 without line breaks.
            result[1] = "0";
            result[2] = Base64.encodeToString(fr.getTemplate(), Base64.NO_WRAP);
            result[3] = Base64.encodeToString(fr.getRawBytes(), Base64.NO_WRAP);
        } else {
            // A negative status goes through errorResult, so slots 2 and 3 stay empty.
            return errorResult(fr.getStatus(), result);
        }
        return result;
    }

    @Override
    public String[] readFingerAndMatch(String template, String timeout) {
        String[] result = initResult();
        if (isBusy()) return busyResult(result);

        long times = Integer.parseInt(timeout) * 1000;
        // DEFAULT decoding accepts Base64 that contains line breaks. Text that is not valid Base64
        // makes decode throw before the busy flag is set.
        byte[] t = Base64.decode(template, Base64.DEFAULT);
        mComm.setBusy(true);
        FingerResult fr = mComm.readFingerAndMatch(t, times);
        mComm.setBusy(false);
        if (fr.getStatus() >= 0) {
            // Slot 1 carries the match score as text, and slots 2 and 3 stay empty.
            result[1] = fr.getScore()+"";
        } else {
            return errorResult(fr.getStatus(), result);
        }
        return result;
    }

    @Override
    public String[] registerFinger(boolean saveInner, int idInDev, String timeout) {
        String[] result = initResult();
        if (isBusy()) return busyResult(result);
        // The id is range-checked only when the template is to be saved in the device.
        if (saveInner && (idInDev < 1 || idInDev > 20)) return errorResult(-3, result);

        long times = Integer.parseInt(timeout) * 1000;
        mComm.setBusy(true);

        FingerResult fr = mComm.registerFinger(saveInner, idInDev, times);
        mComm.setBusy(false);
        if (fr.getStatus() >= 0) {
            result[1] = Base64.encodeToString(fr.getTemplate(), Base64.NO_WRAP);
            // Slot 1 holds the template; slot 2 stays empty when the comm returns no raw bytes.
            if (fr.getRawBytes() != null) result[2] = Base64.encodeToString(fr.getRawBytes(), Base64.NO_WRAP);
        } else {
            return errorResult(fr.getStatus(), result);
        }
        return result;
    }

    @Override
    public String[] loadMainKey(int keyType, int index, String key) {
        String[] result = initResult();
        if (isBusy()) return busyResult(result);
        // Key slots are limited to 1 to 20 whatever the key type.
        if (index < 1 || index > 20) return errorResult(-3, result);

        byte[] key16 = FpCoder.hexStringToBytes(key);
        mComm.setBusy(true);
        int ret = mComm.loadMainKey(keyType, index, key16);
        mComm.setBusy(false);

        // Only a positive return counts as success. Zero and negative values go to errorResult,
        // where 0 lands in the unknown-error branch.
        if (ret > 0) {
            return result;
        } else {
            return errorResult(ret, result);
        }
    }

    @Override
    public String[] loadWorkKey(int keyType, int index, String key) {
        String[] result = initResult();
        if (isBusy()) return busyResult(result);
        if (index < 1 || index > 20) return errorResult(-3, result);

        byte[] key16 = FpCoder.hexStringToBytes(key);
        mComm.setBusy(true);
        int ret = mComm.loadWorkKey(keyType, index, key16);
        mComm.setBusy(false);

        if (ret > 0) {
            return result;
        } else {
            return errorResult(ret, result);
        }
    }

    @Override
    public FingerResult setBaudrate(int baudrate) {
        FingerResult result = null;
        if(isBusy()) {
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        // Unlike tcSetBaudRate, which never reaches the device, this method sends the rate to the
        // comm under the busy flag.
        result = mComm.setBaudrate(baudrate);
        mComm.setBusy(false);
        return result;
    }

    @Override
    public FingerResult tcGetDevSn() {
        FingerResult result = null;
        if(! isBusy()){
            mComm.setBusy(true);
            result = mComm.getDevSn();
            mComm.setBusy(false);
        }else{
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
        if (isBusy()) {
            // A busy comm reports 255 here, as in tcGetDevSn; when idle, -12 comes back with no
            // device access.
            return new FingerResult(0xff);
        }
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcSetEnrollImageCount(int i) {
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
    public FingerResult tcGetResult() {
        return null;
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
        if(isBusy()){
            return new FingerResult(-14);
        }
        return new FingerResult(-12);
    }

    @Override
    public int tcIsPressed(int timeout) {
        return 0;
    }

    @Override
    public FingerResult tcGetImage(int timeout) {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcGetFeature(int timeout, boolean isHover) {
        if(! isBusy()){
            mComm.setBusy(true);
            // Besides the timeout and the hover flag, the comm receives -1 and true in fixed
            // positions.
            FingerResult result = mComm.tcGetFeature(timeout, -1, true, isHover);
            mComm.setBusy(false);
            return result;
        }else{
            return new FingerResult(-14);
        }
    }

    @Override
    public FingerResult tcGetFeature(int timeout) {
        // Delegates with isHover set to true.
        return tcGetFeature(timeout, true);
    }

    @Override
    public FingerResult tcHint() {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcMatch(byte[] feature1, byte[] feature2, int level) {
        if(!mComm.isInitOk()){
            return new FingerResult(-19);
        }
        FingerResult result = new FingerResult();
        if(feature1 == null || feature2 == null){
            result.setStatus(-3);
            return result;
        }
        int ret = TCFP.getInstance().TCFP_FeatureMatch(feature1, feature1.length, feature2, feature2.length);
        result.setScore(ret);
        if(ret < 60){	// scores below 60 count as a mismatch
            result.setStatus(-1);
        }
        return result;
    }

    @Override
    public FingerResult tcEnroll(MsgCallback msgCallback, boolean isHover, int timeout) {
        if(! isBusy()){
            mComm.setBusy(true);
            // The callback goes to the comm together with the hover flag and -1 in the count
            // position. The busy flag stays set until the comm returns, so other gated calls get
            // -14 meanwhile.
            FingerResult result = mComm.tcEnroll(timeout, false, -1, isHover, msgCallback);
            mComm.setBusy(false);
            return result;
        }else{
            return new FingerResult(-14);
        }
    }

    @Override
    public FingerResult tcEnroll(MsgCallback msgCallback, int timeout) {
        return tcEnroll(msgCallback, timeout, -1);
    }

    @Override
    public FingerResult tcEnroll(MsgCallback msgCallback, int timeout, int enrollCount) {
        if(! isBusy()){
            mComm.setBusy(true);
            FingerResult result = mComm.tcEnroll(timeout, false, enrollCount, msgCallback);
            mComm.setBusy(false);
            return result;
        }else{
            return new FingerResult(-14);
        }
    }

    @Override
    public FingerResult tcVerify(long timeout, MsgCallback msgCallback, int fingerNumber) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcDevRegister(int timeout, byte[] template) {
        // The device-store calls (register, search, id list, delete) bypass the busy flag, so they
        // can run while a gated operation holds it.
        return mComm.tcDevRegister(timeout, template);
    }

    @Override
    public FingerResult tcDevSearch(byte[] template) {
        return mComm.tcDevSearch(template);
    }

    @Override
    public FingerResult tcDevGetIdList() {
        return mComm.tcDevGetIdList();
    }

    @Override
    public FingerResult tcBooTL() {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcDevDelete(int id) {
        return mComm.tcDevDelete(id);
    }


}
