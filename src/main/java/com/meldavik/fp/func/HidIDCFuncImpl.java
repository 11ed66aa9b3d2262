/*
 * Adapts a fingerprint and key device reached through HidIDCComm to the IFingerprintFunc contract.
 * Each method that runs a device operation first returns a busy result if the comm's busy flag is
 * set. Otherwise it sets that flag, makes one blocking comm call and clears it, so the busy state
 * lives in the shared comm object rather than here. The String[] methods fill a four-slot array
 * from initResult, with the code in slot 0 and the message or payload in the later slots. The tc
 * methods return FingerResult objects from the comm, and several are stubs that return a -12
 * result without any device call.
 */
package com.meldavik.fp.func;

import android.util.Base64;

import com.meldavik.fp.comm.HidIDCComm;
import com.meldavik.fp.comm.MsgCallback;
import com.meldavik.fp.entity.FingerResult;
import com.meldavik.fp.util.FpCoder;
import com.meldavik.fp.util.Logs;

public class HidIDCFuncImpl extends IFingerprintFunc {
    private static final String TAG = HidIDCFuncImpl.class.getSimpleName();
    /**
     * Link to the device; its busy and cancel flags are the only state the methods below consult.
     */
    private HidIDCComm mComm;

    public HidIDCFuncImpl(HidIDCComm comm) {
        mComm = comm;
    }

    /**
     * Builds the four-slot reply that every String[] method starts from: code "0", a success
     * message, and two empty payload slots that callers overwrite on success.
     */
    private String[] initResult() {
        String result[] = new String[4];
        result[0] = "0";
        result[1] = "操作成功";
        result[2] = "";
        result[3] = "";
        return result;
    }

    /**
     * Overwrites only the code and message, with -14 and a device-busy message; the payload slots
     * keep their empty defaults.
     */
    private String[] busyResult(String result[]) {
        result[0] = "-14";
        result[1] = "设备忙";
        return result;
    }

    /**
     * Turns a device status into the reply pair. Slot 0 gets the decimal code (-13 becomes "-13"),
     * and slot 1 a message for timeout (-13), cancel (-17), disconnect (-15), different finger
     * (-6), not found (-4) or bad parameter (-3); any other code, including 0, keeps its number
     * with an unknown-error message.
     */
    private String[] errorResult(int errCode, String result[]) {
        switch (errCode) {
            case -13:
                result[0] = String.valueOf(errCode);
                result[1] = "超时";
                break;
            case -17:
                result[0] = String.valueOf(errCode);
                result[1] = "取消操作";
                break;
            case -15:
                result[0] = String.valueOf(errCode);
                result[1] = "设备断开";
                break;
            case -6:
                result[0] = String.valueOf(errCode);
                result[1] = "不是同一个手指";
                break;
            case -4:
                result[0] = String.valueOf(errCode);
                result[1] = "不存在";
                break;
            case -3:
                result[0] = String.valueOf(errCode);
                result[1] = "参数错误";
                break;
            default:
                result[0] = "" + errCode;
                result[1] = "未知错误";
                break;
        }
        return result;
    }

    /**
     * Encrypts (mode 0) or decrypts (any other mode) a hex string with key slot keyIndex, which
     * must be 1 to 20. On success slot 1 carries the output as hex in place of the message, and
     * slot 0 stays "0".
     */
    @Override
    public String[] calculateData(String data, int mode, int keyIndex) {
        String result[] = initResult();
        if (isBusy())
            return busyResult(result);
        if (keyIndex < 1 || keyIndex > 20)
            return errorResult(-3, result);
        byte[] indata = FpCoder.hexStringToBytes(data);
        // Encryption input is zero-padded up to the next multiple of 16 bytes: 20 bytes gives 20 +
        // 16 - 4 = 32, while 16 or 32 bytes pass unchanged; decryption input is sent as given.
        if (indata.length % 16 > 0 && mode == 0) {
            byte miData[] = new byte[indata.length + 16 - indata.length % 16];
            System.arraycopy(indata, 0, miData, 0, indata.length);
            indata = miData;
        }
        // The output buffer has the same length as the possibly padded input, and the comm call
        // fills it in place.
        byte[] outdata = new byte[indata.length];
        mComm.setBusy(true);
        int recode = 0;
        if (mode == 0) {
            recode = mComm.encryptData(indata, outdata, keyIndex);
        } else {
            recode = mComm.decryptData(indata, outdata, keyIndex);
        }
        mComm.setBusy(false);
        // Only a positive device return counts as success; zero or a negative value goes to
        // errorResult.
        if (recode > 0) {
            result[1] = FpCoder.bytesToHexString(outdata);
            return result;
        }
        return errorResult(recode, result);
    }

    @Override
    public boolean isBusy() {
        return mComm.isBusy();
    }

    @Override
    public boolean isCancel() {
        return mComm.isCancel();
    }

    /**
     * Reports connected whenever an operation holds the busy flag, without querying the link;
     * otherwise it asks the comm.
     */
    @Override
    public boolean isConnected() {
        if (isBusy())
            return true;
        return mComm.isConnected();
    }

    /**
     * Only keyType is checked against 1 to 20, while index and alg_sel pass through unchecked; a
     * positive device return leaves the default success reply.
     */
    @Override
    public String[] isKeyExist(int index, int alg_sel, int keyType) {
        String result[] = initResult();
        if (isBusy())
            return busyResult(result);
        if (keyType < 1 || keyType > 20)
            return errorResult(-3, result);
        mComm.setBusy(true);
        int ret = mComm.isKeyExist(index, alg_sel, keyType);
        mComm.setBusy(false);
        if (ret > 0)
            return result;
        return errorResult(ret, result);
    }

    /**
     * Here alg_sel is the range-checked argument, and the hex main key is converted to bytes
     * before the device call.
     */
    @Override
    public String[] loadMainKey(int index, int alg_sel, String mainKey) {
        String result[] = initResult();
        if (isBusy())
            return busyResult(result);
        if (alg_sel < 1 || alg_sel > 20)
            return errorResult(-3, result);
        byte[] indata1 = FpCoder.hexStringToBytes(mainKey);
        mComm.setBusy(true);
        int recode = mComm.loadMainKey(index, alg_sel, indata1);
        mComm.setBusy(false);
        if (recode > 0)
            return result;
        else
            return errorResult(recode, result);
    }

    /**
     * Same flow as loadMainKey: algSel must be 1 to 20, the hex work key becomes bytes, and only a
     * positive return is success.
     */
    @Override
    public String[] loadWorkKey(int keyIndx, int algSel, String workKey) {
        String result[] = initResult();
        if (isBusy())
            return busyResult(result);
        if (algSel < 1 || algSel > 20)
            return errorResult(-3, result);
        byte miData[] = FpCoder.hexStringToBytes(workKey);

        mComm.setBusy(true);
        int ret = mComm.loadWorkKey(keyIndx, algSel, miData);
        mComm.setBusy(false);
        if (ret > 0)
            return result;
        return errorResult(ret, result);
    }

    /**
     * Reads a finger within a timeout given as whole seconds in a decimal string; index is
     * range-checked only when flag is true. On success slot 1 is "0", slot 2 holds the Base64
     * template and slot 3 the Base64 raw bytes, both without line wraps.
     */
    @Override
    public String[] readFinger(boolean flag, int index, String timeout) {
        String result[] = initResult();
        if (isBusy())
            return busyResult(result);
        if (flag && (index < 1 || index > 20))
            return errorResult(-3, result);
        // Converts seconds to milliseconds, so "5" gives 5000. A non-numeric string makes parseInt
        // throw NumberFormatException before the busy flag is set.
        long tlong = Integer.parseInt(timeout) * 1000;
        mComm.setBusy(true);
        FingerResult  fingerResult = mComm.readFinger(flag, index, tlong);
        mComm.setBusy(false);
        // Any non-negative status counts as success here, unlike the positive-only test of the key
        // calls.
        if (fingerResult.getStatus() >= 0) {
            result[1] = "0";
            result[2] = Base64.encodeToString(fingerResult.getTemplate(), Base64.NO_WRAP);
            result[3] = Base64.encodeToString(fingerResult.getRawBytes(), Base64.NO_WRAP);
            return result;
        }
        return errorResult(fingerResult.getStatus(), result);
    }

    /**
     * Like readFinger, but the template goes to slot 1 and the raw bytes to slot 2, leaving slot 3
     * empty; devFlag gates the 1 to 20 index check.
     */
    @Override
    public String[] registerFinger(boolean devFlag, int index, String timeout) {
        String result[] = initResult();
        if (isBusy())
            return busyResult(result);
        if (devFlag && (index < 1 || index > 20))
            return errorResult(-3, result);
        long tlong = Integer.parseInt(timeout) * 1000;
        mComm.setBusy(true);
        FingerResult fingerResult = mComm.registerFinger(devFlag, index, tlong);
        mComm.setBusy(false);
        if (fingerResult.getStatus() >= 0) {
            result[1] = Base64.encodeToString(fingerResult.getTemplate(), Base64.NO_WRAP);
            result[2] = Base64.encodeToString(fingerResult.getRawBytes(), Base64.NO_WRAP);
            return result;
        }
        return errorResult(fingerResult.getStatus(), result);
    }

    /**
     * Decodes a Base64 template, captures a finger within the timeout in seconds and matches
     * against it. A non-negative status puts the score as text in slot 1, with no threshold
     * applied, unlike tcMatch.
     */
    @Override
    public String[] readFingerAndMatch(String ftZ1, String timeout) {
        String result[] = initResult();
        if (isBusy())
            return busyResult(result);
        long tlong = Integer.parseInt(timeout) * 1000;
        byte[] fT1 = Base64.decode(ftZ1, Base64.DEFAULT);
        mComm.setBusy(true);
        FingerResult fingerResult = mComm.readFingerAndMatch(fT1, tlong);
        mComm.setBusy(false);
        if (fingerResult.getStatus() >= 0) {
            result[1] = fingerResult.getScore() + "";
            return result;
        }
        return errorResult(fingerResult.getStatus(), result);
    }

    /**
     * Makes no comm call; tcGetResult, tcGetTemplate, tcHint, tcSetEnrollImageCount,
     * tcSetSecurityLevel, tcSetTemplate and tcVerify likewise just return a -12 result.
     */
    @Override
    public FingerResult tcBooTL() {
        return new FingerResult(-12);
    }

    /**
     * Raises the comm's cancel flag only while an operation holds the busy flag, and returns 0
     * whether or not anything was cancelled.
     */
    @Override
    public int tcCancel() {
        if (mComm.isBusy())
            mComm.setCancel();
        return 0;
    }

    /**
     * Delegates to the three-argument form with index -1.
     */
    @Override
    public FingerResult tcEnroll(MsgCallback callback, int TLong) {
        return tcEnroll(callback, TLong, -1);
    }

    /**
     * Firmware info and the serial number below come back from the comm unchanged, wrapped only in
     * the busy flag.
     */
    @Override
    public FingerResult tcGetDevFWInfo() {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult fingerResult = mComm.getDevInfo();
        mComm.setBusy(false);
        return fingerResult;
    }

    @Override
    public FingerResult tcGetDevSn() {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult fingerResult = mComm.getDevSn();
        mComm.setBusy(false);
        return fingerResult;
    }

    /**
     * Delegates to the four-argument form with template_size -1 and with repeat and waitfinger
     * both true.
     */
    @Override
    public FingerResult tcGetFeature(int flags) {
        return tcGetFeature(flags, -1,true,true);
    }

    /**
     * The timeout goes to tcGetImg as given, with no unit conversion, unlike the seconds strings
     * of readFinger.
     */
    @Override
    public FingerResult tcGetImage(int timeout) {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult fingerResult = mComm.tcGetImg(timeout);
        mComm.setBusy(false);
        return fingerResult;
    }

    @Override
    public FingerResult tcGetResult() {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcGetTemplate(int ms) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcHint() {
        return new FingerResult(-12);
    }


    /**
     * The timeout argument is not passed on; the comm's detection result, or -14 when busy, is
     * returned as is.
     */
    @Override
    public int tcIsPressed(int timeout) {
        if (isBusy()) {
            return -14;
        }
        mComm.setBusy(true);
        int presssed = mComm.isDetectFinger();
        mComm.setBusy(false);
        return  presssed;
    }

    /**
     * Compares two templates on the device; a null template gives status -3 before the busy flag
     * is touched. Scores below 60 become status -1, so 59 fails and 60 keeps the device's status;
     * flag is not used.
     */
    @Override
    public FingerResult tcMatch(byte[] referTemplate, byte[] probeTemplate, int flag) {
        // Returns -14 while another operation holds the busy flag.
        if (isBusy()) {
            return new FingerResult(-14);
        }
        FingerResult fingerResult = new FingerResult();
        if (referTemplate == null || probeTemplate == null) {
            return fingerResult.setStatus(-3);
        }
        mComm.setBusy(true);
        // The comm's result replaces the placeholder, so its score and status come straight from
        // the device.
        fingerResult = mComm.tcMatch(referTemplate, probeTemplate);
        mComm.setBusy(false);
        if (fingerResult.getScore() < 60) {
            return fingerResult.setStatus(-1);
        }
        return fingerResult;
    }

    /**
     * Passes the sound id and volume to the comm's tcHint call under the busy flag.
     */
    @Override
    public FingerResult tcPlayVoice(int id, int volume) {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult fingerResult = mComm.tcHint(id, volume);
        mComm.setBusy(false);
        return fingerResult;
    }

    @Override
    public FingerResult tcSetEnrollImageCount(int ms) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcSetSecurityLevel(int ms) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcSetTemplate(long id, byte[] template) {
        return new FingerResult(-12);
    }

    @Override
    public FingerResult tcUpdate(byte[] oldTemplate, byte[] finger) {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult fingerResult = mComm.tcUpdate(oldTemplate, finger);
        mComm.setBusy(false);
        return fingerResult;
    }

    @Override
    public FingerResult tcVerify(long id, MsgCallback callback, int TLong) {
        return new FingerResult(-12);
    }

    /**
     * Runs enrolment with waitFinger false and no range check on index, so the -1 from the
     * two-argument overload reaches the comm.
     */
    @Override
    public FingerResult tcEnroll(MsgCallback callback, int tLong, int index) {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult fingerResult = mComm.tcEnroll(tLong, false, index, callback);
        mComm.setBusy(false);
        return fingerResult;
    }

    /**
     * Feature capture with a timeout and slot index; unlike the four-argument enrolment, the index
     * is not checked.
     */
    @Override
    public FingerResult tcGetFeature(int tlong, int index) {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult fingerResult = mComm.tcGetFeature(tlong, index);
        mComm.setBusy(false);
        return fingerResult;
    }

    /**
     * The only enrolment overload here that rejects an index outside 1 to 20 (with -3) and lets
     * the caller choose whether to wait for a finger.
     */
    @Override
    public FingerResult tcEnroll(MsgCallback callback, int mSTimeout, boolean waitFinger, int index) {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        if (index < 1 || index > 20)
            return new FingerResult(-3);
        mComm.setBusy(true);
        FingerResult fingerResult = mComm.tcEnroll(mSTimeout, waitFinger, index, callback);
        mComm.setBusy(false);
        return fingerResult;
    }

    /**
     * Length-taking variant of tcMatch with the same null check (-3) and the same score-below-60
     * rule (-1).
     */
    @Override
    public FingerResult tcMatch(byte[] referTemplate, int refertemplateLen, byte[] probeTemplate, int probeTemplateLen) {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        FingerResult fingerResult = new FingerResult();
        if (referTemplate == null || probeTemplate == null) {
            return fingerResult.setStatus(-3);
        }
        mComm.setBusy(true);
        fingerResult = mComm.tcMatch(referTemplate,refertemplateLen, probeTemplate, probeTemplateLen);
        mComm.setBusy(false);
        if (fingerResult.getScore() < 60) {
            return fingerResult.setStatus(-1);
        }
        return fingerResult;
    }

    /**
     * Declared only in this class and reached from tcGetFeature(int); it passes all four capture
     * options to the comm under the busy flag.
     */
    public FingerResult tcGetFeature(int flags, int template_size, boolean repeat, boolean waitfinger) {
        if (isBusy()) {
            return new FingerResult(-14);
        }
        mComm.setBusy(true);
        FingerResult fingerResult = mComm.tcGetFeature(flags, template_size, repeat, waitfinger);
        mComm.setBusy(false);
        return fingerResult;
    }


    /**
     * Returns 0 without contacting the device; both arguments are ignored.
     */
    @Override
    public int tcDevDetect(int devIndex, String devSN) {
        return 0;
    }
}
