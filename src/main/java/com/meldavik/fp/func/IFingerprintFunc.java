/*
 * Defines the operations a fingerprint implementation exposes: connection state, key loading, data
 * encryption, finger capture, enrolment, matching and device info. Core calls are abstract, while
 * optional ones have default bodies. The String[] key and finger methods and tcSetDevTLV default
 * to null, and the other FingerResult defaults return -12 results, so a subclass overrides only
 * what its device supports. mHandler is the only state kept here and is set through setHandler.
 */
package com.meldavik.fp.func;

import android.os.Handler;

import com.meldavik.fp.comm.MsgCallback;
import com.meldavik.fp.entity.FingerResult;

public abstract class IFingerprintFunc {

    /**
     * Public handler set by setHandler; nothing in this class posts to it.
     */
    public Handler mHandler;

    //是否忙
    public abstract boolean isBusy();

    /**
     * In both implementations shown this reads the comm's cancel flag, which their tcCancel raises
     * only while busy.
     */
    public abstract boolean isCancel();

    //是否连接上
    public abstract boolean isConnected();

    /**
     * 是否存在主密钥/应用密钥
     */
    public String[] isKeyExist(int index, int alg_sel, int keyType){return null;}

    /**
     * 加载主密钥
     */
    public String[] loadMainKey(int index, int alg_sel, String M_Key_Enc){return null;}

    /**
     * 加载工作密钥
     */
    public String[] loadWorkKey(int index, int timeout, String sess_Key_Enc){return null;}

    /**
     * 读取指位信息
     */
    public String[] readFinger(boolean flag, int tlong, String devId){return null;}

    /**
     * 注册指位信息
     */
    public String[] registerFinger(boolean flag, int tLong, String devId){return null;}

    /**
     * 指位对比
     */
    public String[] readFingerAndMatch(String ftZ1, String a){return null;}

    /**
     * 加解密数据
     */
    public String[] calculateData(String data, int mode, int keyIndex){return null;}

    /**
     * Both implementations shown return a fixed value without using flag or sn: 0 in one and -12
     * in the other.
     */
    public abstract int tcDevDetect(int flag, String sn);

    public abstract FingerResult tcBooTL();

    /**
     * 取消
     */
    public abstract int tcCancel();

    /**
     * 采集图像并提取模版(录入）
     */
    public abstract FingerResult tcEnroll(MsgCallback callback, int TLong);

    /**
     * 获取设备固件信息
     */
    public abstract FingerResult tcGetDevFWInfo();

    /**
     * Default body returns a -12 result; a subclass must override it to reach the device.
     */
    public FingerResult tcGetDevFlash() {
        return new FingerResult(-12);
    }
    /**
     * 获取设备序列号
     */
    public abstract FingerResult tcGetDevSn();

    /**
     * 采集图像并提取特征（识别）
     */
    public abstract FingerResult tcGetFeature(int slot);

    /**
     * 获取指纹图像
     */
    public abstract FingerResult tcGetImage(int ms);

    /**
     * 获取指纹算法结果
     */
    public abstract FingerResult tcGetResult();

    /**
     * 提取模版
     */
    public abstract FingerResult tcGetTemplate(int ms);

    /**
     * 提示
     */
    public abstract FingerResult tcHint();


    /**
     * 检测手指是否按下
     */
    public abstract int tcIsPressed(int timeout);

    /**
     * 匹配
     */
    public FingerResult tcMatch(byte[] referTemplate,
                                int refertemplateLen,
                                byte[] probeTemplate,
                                int probeTemplateLen) {
        // Default for the length-taking match; the three-argument tcMatch below has its own
        // separate default.
        return new FingerResult(-12);
    }

    /**
     * 设置指纹模块波特率
     */
    public FingerResult tcSetBaudRate(int ms) {
        return new FingerResult(-12);
    }

    /**
     * 设置录入图像次数
     */
    public abstract FingerResult tcSetEnrollImageCount(int ms);

    /**
     * 设置安全等级
     */
    public abstract FingerResult tcSetSecurityLevel(int ms);

    /**
     * 设置模版
     */
    public abstract FingerResult tcSetTemplate(long templateSize, byte []template);

    /**
     * 更新
     */
    public FingerResult tcUpdate(byte[] oldTemplate, byte[] finger) {
        // Default reports -12 through setStatus on a fresh result.
        return new FingerResult().setStatus(-12);
    }

    /**
     * 验证
     */
    public abstract FingerResult tcVerify(long index, MsgCallback callback, int timeout);

    public FingerResult tcPlayVoice(int index, int tvolume) {
        return new FingerResult(-12);
    }

    /**
     * Unlike the other FingerResult defaults this returns null, so callers of an implementation
     * that does not override it must handle null.
     */
    public FingerResult tcSetDevTLV(String TLV_Tag, String data){return null;}

    /**
     * Stores the handler in the public field; LaserXAESFuncImpl overrides it with the same
     * assignment.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    };

    /**
     * setBaudrate and the tcDev register, search, delete and id-list methods below all default to
     * a -12 result with no device access.
     */
    public FingerResult setBaudrate(int baudrate) {
        FingerResult fingerResult = new FingerResult(-12);
        return fingerResult;
    }

    public FingerResult tcDevRegister(int devIndex, byte[] indata) {
        FingerResult fingerResult = new FingerResult(-12);

        return fingerResult;
    }

    public FingerResult tcDevSearch(byte[] devSn) {
        FingerResult fingerResult = new FingerResult(-12);

        return fingerResult;
    }

    public FingerResult tcDevDelete(int devIndex) {
        FingerResult fingerResult = new FingerResult(-12);
        return fingerResult;
    }

    public FingerResult tcDevGetIdList() {
        FingerResult fingerResult = new FingerResult(-12);
        return fingerResult;
    }
    public FingerResult tcSetDevFlash(String baseAddress) {
        return new FingerResult(-12);
    }

    /**
     * The tcGetFeature, tcEnroll and tcMatch overloads from here on default to -12; HidIDCFuncImpl
     * overrides the (int, int), (callback, int, int), (callback, int, boolean, int) and (byte[],
     * byte[], int) forms.
     */
    public FingerResult tcGetFeature(int slot, boolean waitfinger){
        return new FingerResult(-12);
    }

    public FingerResult tcEnroll(MsgCallback callback, boolean waitFinger, int slot){
        return new FingerResult(-12);
    };

    public FingerResult tcEnroll(MsgCallback callback, int TLong, int slot){
        return new FingerResult(-12);
    };

    public FingerResult tcGetFeature(int tlong, int slot){
        return new FingerResult(-12);
    };

    public FingerResult tcEnroll(MsgCallback callback, int TLong, boolean waitFinger, int slot){
        return new FingerResult(-12);
    };

    public FingerResult tcMatch(byte[] referTemplate, byte[] probeTemplate, int flag){
        return new FingerResult(-12);
    };


}
