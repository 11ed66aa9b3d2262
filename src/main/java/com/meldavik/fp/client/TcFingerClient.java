/*
 * Wraps an IFingerprintFunc as the client for a USB fingerprint device and holds the USB
 * connection, interface, device and manager that callers set and close() releases. Most methods
 * call the func directly and return its FingerResult or String[]. Their Callback overloads run the
 * same call through ExecutorUtil.exec and hand the outcome to onResult, which posts onSuccess or
 * onError to a Handler on the main looper. Enroll and verify also relay progress stages through
 * sendMsg to Callback.onProcess. Several key and finger methods first fold a numeric argument into
 * the range 1 to 20 before calling the func.
 */
package com.meldavik.fp.client;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.meldavik.fp.comm.MsgCallback;
import com.meldavik.fp.entity.FingerResult;
import com.meldavik.fp.func.IFingerprintFunc;
import com.meldavik.fp.util.ExecutorUtil;
import com.meldavik.fp.util.FileUtils;
import com.meldavik.fp.util.HashUtil;
import com.meldavik.fp.util.Logs;

import java.io.File;

public class TcFingerClient {
    private static final String TAG = "TcFingerClient";
    /**
     * When true, close skips releaseInterface and only closes the connection.
     */
    private boolean isHid = false;
    /**
     * Stays null until setDeviceConnection is called. While it is null, isConnected reports false
     * and close only issues a cancel.
     */
    private UsbDeviceConnection mDeviceConnection;
    private UsbInterface mInterface;
    private UsbDevice mUsbDevice;
    private UsbManager mUsbManager;
    /**
     * Only stored and returned through setId and getId; no device operation here reads it.
     */
    private String mId;
    /**
     * Every Callback invocation in this class is posted through this handler, so callbacks run on
     * the main looper.
     */
    private Handler mHandler;
    private IFingerprintFunc mFingerprintFunc;
    private Context mContext;

    /**
     * Context must be non-null, since getMainLooper is called on it immediately.
     */
    public TcFingerClient(IFingerprintFunc fingerprintFunc, Context context) {
        mFingerprintFunc = fingerprintFunc;
        mContext = context;
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * Turns one func result into exactly one callback call. The call is posted to mHandler so it
     * runs on the main looper even when onResult is called from ExecutorUtil work. A null callback
     * silently drops the result.
     */
    private void onResult(FingerResult result, final Callback callback){
        if (callback == null){
            return;
        }

        // A null result is reported as error code -15.
        if (result == null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(-15);
                }
            });
            return;
        }

        // Status 0 counts as success. For example, status -2 becomes onError(-2), while 0 or 5 go
        // to onSuccess with the whole result object.
        if (result.getStatus() >= 0){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(result.getStatus());
                }
            });
        }
    }


    /**
     * Forwards a progress stage and its partial result to onProcess on the main looper. Stages are
     * dropped when no callback was given.
     */
    private void sendMsg(final int arg1, final FingerResult result, final Callback callback){
        if (callback == null){
           return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProcess(arg1, result);
            }
        });
    }

    /**
     * 读取指纹并与模板比对
     */
    public String[] getFingerprintAndMatch(String keyList, String PIN, String dataAlg, String template) {
        // Delegates to readFingerAndMatch, with keyList as the first argument and template as the
        // second.
        return mFingerprintFunc.readFingerAndMatch(keyList, template);
    }

    /**
     * 读取指纹特征，密钥编号取 1~20
     */
    public String[] getFingerprintFeature(int keyAlg, int keyIndex, String timeout, String keyList, String dataAlg) {
        // Any non-zero keyAlg, including negative values, selects SM2.
        boolean useSM2 = (keyAlg != 0);
        // Folds keyIndex into 1..20 so that multiples of 20 map to 20 rather than 0. For example,
        // 20 and 40 give 20, 25 gives 5, and 0 gives 20. A negative index keeps Java's negative
        // remainder, so -3 stays -3.
        if ((keyIndex % 20) == 0) {
            keyIndex = 20;
        } else {
            keyIndex = keyIndex % 20;
        }
        return mFingerprintFunc.readFinger(useSM2, keyIndex, dataAlg);
    }

    /**
     * 注册指纹生成模板，密钥编号取 1~20
     */
    public String[] getFingerprintTemplate(int keyAlg, int keyIndex, String timeout, String keyList, String dataAlg, String dataKeyIdentifier) {
        boolean useSM2 = (keyAlg != 0);
        // Same 1..20 fold as getFingerprintFeature; 41 reaches the func as 1.
        if ((keyIndex % 20) == 0) {
            keyIndex = 20;
        } else {
            keyIndex = keyIndex % 20;
        }
        // dataKeyIdentifier is passed as the third, encryption-type argument of registerFinger.
        return mFingerprintFunc.registerFinger(useSM2, keyIndex, dataKeyIdentifier);
    }

    public UsbDeviceConnection getDeviceConnection() {
        return mDeviceConnection;
    }

    public UsbInterface getInterface() {
        return mInterface;
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    public UsbManager getUsbManager() {
        return mUsbManager;
    }

    /**
     * Checks the local connection first, so a client without a USB connection reports false
     * without asking the func.
     */
    public boolean isConnected() {
        if (mDeviceConnection == null) {
            return false;
        }
        return mFingerprintFunc.isConnected();
    }

    public boolean isBusy() {
        return mFingerprintFunc.isBusy();
    }

    public boolean isCancel() {
        return mFingerprintFunc.isCancel();
    }

    public String[] calculateData(String key, int alg, int calType) {
        // Same 1..20 fold as the key-index methods, written with 0x14 (20) and applied to calType:
        // 41 becomes 1, and 60 becomes 20.
        if ((calType % 0x14) == 0) {
            calType = 0x14;
        } else {
            calType = calType % 0x14;
        }
        return mFingerprintFunc.calculateData(key, alg, calType);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String[] isKeyExist(int keyIndex, int keyType, int keyAlg) {
        // Folds keyAlg into 1..20, while keyIndex and keyType pass through as given. For example,
        // keyAlg 21 reaches the func as 1.
        if ((keyAlg % 0x14) == 0) {
            keyAlg = 0x14;
        } else {
            keyAlg = keyAlg % 0x14;
        }
        return mFingerprintFunc.isKeyExist(keyIndex, keyType, keyAlg);
    }

    /**
     * 下载主控密钥
     */
    public String[] loadMainKey(int keyAlg, int keyIndex, String oldWorkMainKey) {
        // Shifts the index down by 20 before the call, so index 21 reaches the func as 1 and an
        // index of 20 or below reaches it as zero or negative.
        return mFingerprintFunc.loadMainKey(keyAlg, keyIndex - 20, oldWorkMainKey);
    }

    /**
     * 下载工作密钥，密钥编号取 1~20
     */
    public String[] loadWorkKey(int keyAlg, int keyIndex, String dataEncKey) {
        // keyAlg is shifted down by 20 (23 becomes 3), while keyIndex is folded into 1..20 as in
        // the other methods.
        keyAlg = keyAlg -20;
        if ((keyIndex % 0x14) == 0) {
            keyIndex = 0x14;
        } else {
            keyIndex = keyIndex % 0x14;
        }
        return mFingerprintFunc.loadWorkKey(keyAlg, keyIndex, dataEncKey);
    }

    /**
     * 读取指纹特征，密钥编号取 1~20
     */
    public String[] readFinger(boolean isSupportRe, int fpFeatureType, String thirdFactorAuthMode) {
        // fpFeatureType gets the same 1..20 fold; 20 stays 20 and 21 becomes 1.
        if ((fpFeatureType % 0x14) == 0) {
            fpFeatureType = 0x14;
        } else {
            fpFeatureType = fpFeatureType % 0x14;
        }
        return mFingerprintFunc.readFinger(isSupportRe, fpFeatureType, thirdFactorAuthMode);
    }

    public String[] readFingerAndMatch(String fpFeatureType, String fpTemplateType) {
        return mFingerprintFunc.readFingerAndMatch(fpFeatureType, fpTemplateType);
    }

    public String[] registerFinger(boolean isSupportPAD, int fpFeatureType, String encType) {
        // Same fold as readFinger before registering; isSupportPAD and encType pass through
        // unchanged.
        if ((fpFeatureType % 0x14) == 0) {
            fpFeatureType = 0x14;
        } else {
            fpFeatureType = fpFeatureType % 0x14;
        }
        return mFingerprintFunc.registerFinger(isSupportPAD, fpFeatureType, encType);
    }

    public FingerResult setBaudrate(int nBaudrate) {
       return mFingerprintFunc.setBaudrate(nBaudrate);
    }

    public FingerResult tcBooTL() {
        return mFingerprintFunc.tcBooTL();
    }

    /**
     * Pattern shared by the Callback overloads: the synchronous call runs through
     * ExecutorUtil.exec and its result goes to onResult, which posts success or error to the main
     * looper.
     */
    public void tcBooTL(Callback callback) {
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = tcBooTL();
                onResult(nStatus, result);
            }
        });
    }

    /**
     * If the func already reports a cancel, no new request is sent. The method returns 0 either
     * way.
     */
    public int tcCancel() {
        if (isCancel()) {
            return 0;
        }

        mFingerprintFunc.tcCancel();
        return 0;
    }

    /**
     * 检测手指是否按下
     */
    public int tcDetectFinger() {
        // Polls with a fixed value of 1000 passed to tcIsPressed and returns its int status
        // directly.
        return mFingerprintFunc.tcIsPressed(1000);
    }

    public int tcDevDetect(int nTimeout, String sNumber) {
        //未实现
        return 0;
    }

    public FingerResult tcDevDelete(int nID) {
        return mFingerprintFunc.tcDevDelete(nID);
    }

    public FingerResult tcDevGetListId() {
        return mFingerprintFunc.tcDevGetIdList();
    }

    public FingerResult tcDevRegister(int nID, byte[] nTemplate) {
        return mFingerprintFunc.tcDevRegister(nID, nTemplate);
    }


    public FingerResult tcDevSearch(byte[] nTimeout) {
        return mFingerprintFunc.tcDevSearch(nTimeout);
    }

    public void tcDevSearch(final int nTimeout, final Callback callback) {
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                // Takes a feature first, then searches the device with that feature and copies the
                // found ID onto the feature result. A null result from either step is reported
                // through onResult as an error.
                FingerResult  nStatus = mFingerprintFunc.tcGetFeature(nTimeout,false);

                // The search runs only on a non-null, non-negative feature result. Otherwise that
                // result, or null, goes to onResult unchanged, giving onError with its status or
                // -15.
                if(nStatus != null && nStatus.getStatus()>=0) {
                    FingerResult found = tcDevSearch(nStatus.getTemplate());
                    if (found == null) {
                        nStatus = null;
                    } else {
                        // The callback receives the feature result, now carrying the found ID,
                        // rather than the search result itself.
                        nStatus.setId(found.getId());
                    }
                }
                onResult(nStatus, result);
            }
        });
    }

    /**
     * Blocks until the func returns, and progress goes straight to the given MsgCallback rather
     * than through the main-looper handler.
     */
    public FingerResult tcEnroll(int nTimeout, MsgCallback callback) {
        return mFingerprintFunc.tcEnroll(callback,nTimeout);
    }

    public FingerResult tcEnroll(int nTimeout, boolean bAllowOverwrite, MsgCallback callback) {
        return mFingerprintFunc.tcEnroll(callback,nTimeout);
    }

    /**
     * Wraps the MsgCallback so that each progress stage reaches callback.onProcess on the main
     * looper through sendMsg, and the final result arrives afterwards through onResult.
     */
    public void tcEnroll(final Callback callback, final int nTimeout) {
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = mFingerprintFunc.tcEnroll(new MsgCallback() {
                    @Override
                    public void call(final int arg1,final  FingerResult arg2) {
                        sendMsg(arg1,arg2,callback);
                    }
                },nTimeout);
                onResult(nStatus, result);
            }
        });
    }


    /**
     * Same flow as the previous overload, with isGetImg also passed to the func.
     */
    public void tcEnroll(final Callback callback, final boolean isGetImg, final int nTimeout) {
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = mFingerprintFunc.tcEnroll(new MsgCallback() {
                    @Override
                    public void call(final int arg1,final  FingerResult arg2) {
                        sendMsg(arg1,arg2,callback);
                    }
                },isGetImg,nTimeout);
                onResult(nStatus, result);
            }
        });
    }

    public FingerResult tcGetDevFlash() {
        return mFingerprintFunc.tcGetDevFlash();
    }

    public FingerResult tcSetDevFlash(String sFlash) {
        return mFingerprintFunc.tcSetDevFlash(sFlash);
    }

    public FingerResult tcGetDevFWInfo() {
        return mFingerprintFunc.tcGetDevFWInfo();
    }

    public void tcGetDevFWInfo(final Callback callback) {
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = tcGetDevFWInfo();
                onResult(nStatus, result);
            }
        });
    }

    public FingerResult tcUpdateTLV(String nUpdateType, String nMethodId) {
        return mFingerprintFunc.tcSetDevTLV(nUpdateType,nMethodId);
    }

    public FingerResult tcHint() {
       return mFingerprintFunc.tcHint();
    }

    public FingerResult tcGetDevSn() {
        return mFingerprintFunc.tcGetDevSn();
    }

    public void tcGetDevSn(final Callback callback) {
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = tcGetDevSn();
                onResult(nStatus, result);
            }
        });
    }

    public FingerResult tcGetFeature(int nTimeout) {
        return mFingerprintFunc.tcGetFeature(nTimeout);
    }

    /**
     * Runs tcGetFeature through ExecutorUtil.exec and reports the FingerResult through onResult,
     * like the other async overloads below.
     */
    public void tcGetFeature(final int nTimeout, final Callback callback) {
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = tcGetFeature(nTimeout);
                onResult(nStatus, result);
            }
        });
    }

    public FingerResult tcGetImage(int nTimeout) {
        return mFingerprintFunc.tcGetImage(nTimeout);
    }

    public void tcGetImage(final int nTimeout, final Callback callback) {
        final Callback result = callback;

        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = tcGetImage(nTimeout);
                onResult(nStatus, result);
            }
        });
    }

    public FingerResult tcGetTemplate(int nTimeout) {
        return mFingerprintFunc.tcGetTemplate(nTimeout);
    }

    public void tcGetTemplate(final int nTimeout, final Callback callback) {
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = tcGetTemplate(nTimeout);
                onResult(nStatus, result);
            }
        });
    }

    public FingerResult tcMatch(byte[] nTemplate1, byte[] nTemplate2) {
        // Compares the two templates, passing 0 as the func's third argument.
        return mFingerprintFunc.tcMatch(nTemplate1,nTemplate2,0);
    }

    public void tcSetBaudRate(final int nBaudRate, final Callback callback) {
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = tcSetBaudRate(nBaudRate);
                onResult(nStatus, result);
            }
        });
    }

    public void tcSetEnrollImageCount(final int nNewCount, final Callback callback) {
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = tcSetEnrollImageCount(nNewCount);
                onResult(nStatus, result);
            }
        });
    }

    public FingerResult tcSetEnrollImageCount(int nNewCount) {
        return mFingerprintFunc.tcSetEnrollImageCount(nNewCount);
    }

    public void tcSetSecurityLevel(final int nLevel, final Callback callback) {
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = tcSetSecurityLevel(nLevel);
                onResult(nStatus, result);
            }
        });
    }

    public FingerResult tcSetSecurityLevel(int nLevel) {
        return mFingerprintFunc.tcSetSecurityLevel(nLevel);
    }

    public FingerResult tcSetTemplate(long nID, byte[] nTemplate) {
        return mFingerprintFunc.tcSetTemplate(nID,nTemplate);
    }

    public void tcSetTemplate(final long nID, final byte[] nTemplate, final Callback callback) {
        // Unlike the other Callback overloads, a null callback means the template is not written
        // at all, because the method returns before anything is queued.
        if (callback == null) {
            return;
        }
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = mFingerprintFunc.tcSetTemplate(nID,nTemplate);
                onResult(nStatus, result);
            }
        });
    }

    public FingerResult tcVerify(long nID, int nTimeout) {
        // The no-op MsgCallback drops all progress stages, so only the final result is returned.
        return mFingerprintFunc.tcVerify(nID, new MsgCallback() {
            @Override
            public void call(int arg1, FingerResult arg2) {

            }
        }, nTimeout);
    }

    /**
     * Progress stages go to callback.onProcess through sendMsg, and the final verify result goes
     * through onResult, both on the main looper.
     */
    public void tcVerify(final long nID, final Callback callback, final int nTimeout) {
        final Callback result = callback;
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = mFingerprintFunc.tcVerify(nID, new MsgCallback() {
                    @Override
                    public void call(final int arg1,final  FingerResult arg2) {
                        sendMsg(arg1,arg2,callback);
                    }
                }, nTimeout);
                onResult(nStatus, result);
            }
        });
    }

    /** 设备升级.
     * @param file  升级文件
     * @param callback  回调
     */
    public void tcUpdate(final File file,final Callback callback){
        // A null or missing file is reported as status -3 through onResult, which posts
        // onError(-3) without contacting the device.
        if( file== null || !file.exists() ) {
            onResult( new FingerResult().setStatus(-3) , callback);
            return;
        }
        // The file is read and SHA-1 hashed on the calling thread before the update is queued.
        // Only the tcUpdate call itself runs through ExecutorUtil, and it receives both the data
        // and the hash.
        final byte[] updateData= FileUtils.readFile(file.getAbsolutePath());
        final byte[] sha1 = HashUtil.SHA1Bin(mContext,updateData);
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                FingerResult  nStatus = mFingerprintFunc.tcUpdate(updateData,sha1);
                onResult(nStatus, callback);
            }
        });
    }

    public void setHid(boolean hid) {
        isHid = hid;
    }

    public void setDeviceConnection(UsbDeviceConnection deviceConnection) {
        mDeviceConnection = deviceConnection;
    }

    public void setInterface(UsbInterface usbInterface) {
        mInterface = usbInterface;
    }

    public void setUsbDevice(UsbDevice usbDevice) {
        mUsbDevice = usbDevice;
    }

    public void setUsbManager(UsbManager usbManager) {
        mUsbManager = usbManager;
    }

    /**
     * Synchronized, so concurrent calls cannot both release and close the same connection. A
     * running command is cancelled first, before the connection goes away.
     */
    public synchronized void close() {
        Logs.i(TAG, "close...");
        tcCancel();
        if (mDeviceConnection != null) {
            // HID connections skip releaseInterface. After the connection closes, all four USB
            // references are cleared, so a later close only issues the cancel.
            if (!isHid) {
                mDeviceConnection.releaseInterface(mInterface);
            }
            mDeviceConnection.close();
            mDeviceConnection = null;
            mUsbDevice = null;
            mUsbManager = null;
            mInterface = null;
        }
    }


    /**
     * The synchronous target of the Callback overload tcSetBaudRate(int, Callback).
     */
    public FingerResult tcSetBaudRate(int baudRate){
        return mFingerprintFunc.tcSetBaudRate(baudRate);
    }

}
