/*
 * Finds an attached USB fingerprint reader whose vendor and product IDs match a known pair, opens
 * it, and wraps it in a TcFingerClient built from a protocol-specific comm and func pair.
 * connectDevice runs enumerateDevice, findInterface, assignEndpoint and openDevice in that order,
 * and each step reads the fields the previous step stored: mUsbDevice, mProtocol, mInterface,
 * mEpIn and mEpOut. If USB permission is missing, openDevice asks for it, and the broadcast
 * receiver calls openDevice again once it is granted. disconnectDevice closes the client and
 * uninitialises TCFP, and asynDisconnectDevice waits on a background thread until the client is
 * idle before doing so. registerMonitor hooks attach, detach and permission broadcasts and posts
 * one delayed scan of the devices already present.
 */
package com.meldavik.fp.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import app.misc.TextHelpers;

import cn.meldavik.fingerprint.TCFP;

import com.meldavik.fp.client.TcFingerClient;
import com.meldavik.fp.comm.HIDComm;
import com.meldavik.fp.comm.HidIDCComm;
import com.meldavik.fp.comm.SimpleComm;
import com.meldavik.fp.comm.SimpleIDCComm;
import com.meldavik.fp.comm.TwoUsbComm;
import com.meldavik.fp.func.HIDFuncImpl;
import com.meldavik.fp.func.HidIDCFuncImpl;
import com.meldavik.fp.func.IFingerprintFunc;
import com.meldavik.fp.func.SimpleFuncImpl;
import com.meldavik.fp.func.SimpleIDCFuncImpl;
import com.meldavik.fp.func.TwoUsbFuncImpl;
import com.meldavik.fp.util.usb.DeviceFilter;
import com.techshino.fingerprint.FPConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton whose USB state lives in instance fields. connectDevice and
 * disconnectDevice lock the instance, while the receiver and posted runnables read and write the
 * same fields from the main thread.
 */
public class USBUtil {
    private final static String TAG = USBUtil.class.getSimpleName();

    /**
     * Vendor/product pairs checked in enumerateDevice. The PRODUCT_ID0, PRODUCT_ID1 and
     * PRODUCT_ID2 pairs select a device without calling setProtocol, so they keep whatever
     * mProtocol already holds (SIMPLE unless changed).
     */
    public static final int VENDOR_ID0 = 0x735F;
    public static final int PRODUCT_ID0 = 0x1001;
    public static final int PRODUCT_ID1 = 0x1003;
    public static final int HID_VENDOR_ID = 0x735F;
    public static final int HID_PRODUCT_ID = 0x1302;
    public static final int VENDOR_ID1 = 0x735F;
    public static final int PRODUCT_ID2 = 0xEF01;
    public static final int VENDOR_ID2 = 0x735F;
    public static final int PRODUCT_ID3 = 0x130C;
    public static final int VENDOR_ID3 = 0x735F;

    /**
     * In enumerateDevice, HID_PRODUCT_ID1 selects Protocol.HID_ICBC, which openDevice refuses, and
     * HID_PRODUCT_ID2 selects Protocol.HID_IDC.
     */
    public static final int HID_VENDOR_ID1 = 0x735F;
    public static final int HID_PRODUCT_ID1 = 0x130b;
    public static final int HID_VENDOR_ID2 = 0x735F;
    public static final int HID_PRODUCT_ID2 = 0x130e;

    /**
     * The same action string is used for the permission PendingIntent and the receiver's
     * IntentFilter, so both must stay equal for the grant to reach usbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.techshino.fp.ACTION_USB";
    /**
     * Fallback returned by getUSBFSName when the device name yields no prefix.
     */
    private static final String DEFAULT_USBFS = "/dev/bus/usb";
    private Context mContext;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static USBUtil sInstance;
    private UsbDevice mUsbDevice;
    /**
     * Filled by assignEndpoint; openDevice builds a client only when both mEpIn and mEpOut are
     * non-null.
     */
    private UsbEndpoint mEpIn;
    private UsbEndpoint mEpOut;
    private UsbInterface mInterface;
    private UsbManager mUsbManager;
    private TcFingerClient mClient;
    private Handler mUIHandler;
    private OnConnectListener mConnectListener;
    /**
     * Chosen before openDevice runs, either by enumerateDevice or setProtocol; it is not reset
     * between connections.
     */
    private Protocol mProtocol = Protocol.SIMPLE;

    /**
     * openDevice picks one branch per value. HID has no branch of its own and is handled by the
     * final else, which builds HIDComm. Among the values, only enumerateDevice's matches set HID,
     * SIMPLE_IDC, HID_ICBC and HID_IDC; TWO is reached only through setProtocol.
     */
    public enum Protocol {
        SIMPLE,
        HID,
        TWO,
        SIMPLE_IDC,
        HID_IDC,
        HID_ICBC
    }

    /**
     * Assigned only in the HID_IDC branch of openDevice; disconnectDevice leaves it as is.
     */
    public  HidIDCComm mHidIDCComm;
    private int mVendorId;
    private int mProductId;

    /**
     * The Context from the first getInstance call is kept for the singleton's lifetime. The
     * Handler is bound to the main looper, so posted listener callbacks run on the UI thread.
     */
    private USBUtil(@NonNull Context context) {
        mContext = context;
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mUIHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * Returns quietly when mUsbDevice is null, because findInterface has already reported that
     * case.
     */
    private void assignEndpoint() {
        if(null == mUsbDevice)
        {
            return;
        }
        if(null != mInterface && mInterface.getEndpointCount() > 0)
        {
            UsbEndpoint usbEndpoint;
            // Bulk and interrupt endpoints fill the same two fields: OUT goes to mEpOut and any
            // other direction to mEpIn. A later endpoint of the same direction overwrites an
            // earlier one, so the last one listed wins.
            for(int i = 0; i < mInterface.getEndpointCount(); ++i)
            {
                usbEndpoint = mInterface.getEndpoint(i);
                Logs.i(TAG,"type:"+usbEndpoint.getType());
                Logs.i(TAG,"direction:"+usbEndpoint.getDirection());
                if(usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
                {
                    if(usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT)
                    {
                        mEpOut = usbEndpoint;
                    }
                    else
                    {
                        mEpIn = usbEndpoint;
                    }
                }
                // HID 通信使用 中断通信
                if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT)
                {
                    if(usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT)
                    {
                        mEpOut = usbEndpoint;
                    }
                    else
                    {
                        mEpIn = usbEndpoint;
                    }
                }
            }
        }
        else
        {
            connectFailed("未找到设备接口");
        }
    }

    /**
     * Returns false only when TCFP_Init gives a negative result.
     */
    private boolean initTCFP(UsbDevice usbDevice,UsbDeviceConnection usbDeviceConnection)
    {
        boolean flag = true;
        String deviceName = usbDevice.getDeviceName();
        // The last two path parts become bus and port. For example, "/dev/bus/usb/005/004" splits
        // to [..., "005", "004"], giving bus 5 and port 4. Non-numeric parts make parseInt throw
        // NumberFormatException, which is not caught here.
        final String[] names = !TextUtils.isEmpty(deviceName) ? deviceName.split("/") : null;
        int bus = 0, port = 0;
        if(names != null)
        {
            int count = names.length;
            bus = Integer.parseInt(names[count-2]);
            port = Integer.parseInt(names[count-1]);
        }
        // The native init receives the descriptor of the already opened connection, so this must
        // run after openDevice has a UsbDeviceConnection.
        int  fd = usbDeviceConnection.getFileDescriptor();
        TextHelpers.logInfo("fd = ", fd, TAG);
        int[] count = new int[1];
        // The first element is passed as given; the connection's fd, bus and port follow in that
        // order.
        int[] parame = new int[]{16580611, fd, bus, port};// /dev/bus/usb/005/004 5,4
        int result = TCFP.getInstance().TCFP_Init(0, null, parame, count);
        TextHelpers.logInfo("TCFP_Init result = ", result, TAG);
        if(result < 0)
        {
            flag = false;
        }
        return  flag;
    }

    /**
     * Only listeners that also implement OnUsbConnectListener get attach and detach events; a
     * plain OnConnectListener sees only connected and failed.
     */
    private void attach(final UsbDevice usbDevice) {
        if (mConnectListener != null && mConnectListener instanceof OnUsbConnectListener) {
            ((OnUsbConnectListener) mConnectListener).onAttach(usbDevice);
        }
    }

    private void dettach(final UsbDevice usbDevice) {
        if (mConnectListener != null && mConnectListener instanceof OnUsbConnectListener) {
            ((OnUsbConnectListener) mConnectListener).onDettach(usbDevice);
        }
    }

    /**
     * Hands the current mClient to the listener. It runs on the caller's thread, not through
     * mUIHandler.
     */
    private void connected() {
        if (mConnectListener != null) {
            mConnectListener.onConnected(mClient);
        }
    }

    /**
     * Always reports code -1 with the message. It runs synchronously on whichever thread hit the
     * failure.
     */
    private void connectFailed(String msg) {
        if (mConnectListener != null) {
            mConnectListener.onConnectFailed(-1, msg);
        }
    }

    /**
     * An empty device map returns early and leaves mUsbDevice unchanged, so a device found by an
     * earlier call stays selected.
     */
    private void enumerateDevice() {
        if(null == mUsbManager)
        {
            return;
        }
        HashMap<String, UsbDevice> hashMap = mUsbManager.getDeviceList();
        if(hashMap.isEmpty())
        {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Each match overwrites mUsbDevice, so with several matching devices the one visited last
        // in map order is kept.
        for(UsbDevice Device : hashMap.values())
        {
            stringBuffer.append(Device.toString()).append("\n");
            Logs.d(TAG, "DeviceInfo: " + Device.getVendorId() + " , " + Device.getProductId());
            if (Device.getVendorId() == VENDOR_ID0 && Device.getProductId() == PRODUCT_ID0) {
                mUsbDevice = Device;
                Logs.d(TAG, "枚举设备成功");
            } else if (Device.getVendorId() == VENDOR_ID0 && Device.getProductId() == PRODUCT_ID1) {
                mUsbDevice = Device;
                Logs.d(TAG, "枚举设备成功");
            } else if (Device.getVendorId() == HID_VENDOR_ID && Device.getProductId() == HID_PRODUCT_ID) {
                mUsbDevice = Device;
                setProtocol(Protocol.HID);
                Logs.d(TAG, "枚举设备成功");
            } else if (Device.getVendorId() == VENDOR_ID1 && Device.getProductId() == PRODUCT_ID2) {
                mUsbDevice = Device;
                Logs.d(TAG, "枚举设备成功");
            } else if (Device.getVendorId() == VENDOR_ID2 && Device.getProductId() == PRODUCT_ID3) {
                setProtocol(Protocol.SIMPLE_IDC);
                mUsbDevice = Device;
                Logs.d(TAG, "枚举设备成功");
            } else if (Device.getVendorId() == HID_VENDOR_ID1 && Device.getProductId() == HID_PRODUCT_ID1) {
                setProtocol(Protocol.HID_ICBC);
                mUsbDevice = Device;
                Logs.d(TAG, "枚举设备成功");
            }else if (Device.getVendorId() == HID_VENDOR_ID2 && Device.getProductId() == HID_PRODUCT_ID2) {
                setProtocol(Protocol.HID_IDC);
                mUsbDevice = Device;
                Logs.d(TAG, "枚举设备成功 hid_idc");
            }
        }
    }

    /**
     * Only interface index 0 is stored. A device with no interfaces leaves mInterface at its
     * previous value.
     */
    private void findInterface() {
        if (null != mUsbDevice) {
            Logs.d(TAG, "interfaceCounts : " + mUsbDevice.getInterfaceCount());
            UsbInterface anInterface;
            for (int i = 0; i < mUsbDevice.getInterfaceCount(); i++) {
                anInterface = mUsbDevice.getInterface(i);
                if (i == 0) {
                    mInterface = anInterface;
                    Logs.d(TAG, "找到我的设备接口：" + mInterface.getId());
                }
            }
        } else {
            connectFailed("未找到设备");
        }
    }

    /**
     * Returns true, and reports a "device busy" failure, while a connect or close is in progress
     * or the client says it is busy. A true result tells connectDevice to stop.
     */
    private boolean checkDeviceState() {
        if (isConnecting || isClosing) {
            connectFailed("设备忙");
            return true;
        }
        if (mClient != null && mClient.isBusy()) {
            connectFailed("设备忙");
            return true;
        }
        return false;
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * locked check stops two threads from both creating it.
     */
    public static USBUtil getInstance(@NonNull Context context) {
        if (null == sInstance) {
            synchronized (USBUtil.class) {
                if (null == sInstance) {
                    sInstance = new USBUtil(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts empty, and while it is empty getDeviceList() returns every attached device.
     */
    private List<DeviceFilter> mDeviceFilters = new ArrayList<>();

    public List<UsbDevice> getDeviceList() {
        return getDeviceList(mDeviceFilters);
    }

    /**
     * Each device is tested against the filters in order, skipping nulls. The first filter that
     * matches decides: the device is added unless that filter has isExclude set, and a device
     * matching no filter is dropped. For example, with [exclude X, include X] device X is dropped,
     * because the exclude filter matches first.
     */
    public List<UsbDevice> getDeviceList(List<DeviceFilter> filters) {
        final HashMap<String, UsbDevice> deviceMap = mUsbManager.getDeviceList();
        List<UsbDevice> result = new ArrayList<>();
        if (deviceMap != null) {
            if (filters == null || filters.isEmpty()) {
                result.addAll(deviceMap.values());
            } else {
                for (UsbDevice device : deviceMap.values()) {
                    for (DeviceFilter filter : filters) {
                        if (filter == null) {
                            continue;
                        }
                        if (filter.matches(device)) {
                            if (!filter.isExclude) {
                                result.add(device);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Posts one attach per listed device to the main thread, so the listener's onAttach runs on
     * the UI thread.
     */
    private final void checkDevice() {
        final List<UsbDevice> devices = getDeviceList();
        final int count = devices.size();
        for (int i = 0; i < count; i++) {
            final UsbDevice device = devices.get(i);
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    attach(device);
                }
            });
        }
    }

    /**
     * Cancels first so a running task can finish sooner, then returns at once. The background
     * thread polls isBusy every 100 ms and calls the synchronized disconnectDevice once the client
     * is idle or null. An interrupt is printed and polling goes on.
     */
    public void asynDisconnectDevice(){
        // 尽快让任务停下来
        if(mClient != null) {
            mClient.tcCancel();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mClient!=null && mClient.isBusy()){
                    try {
                        // 100ms 看设备忙状态
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                disconnectDevice();
            }
        }).start();
    }

    /**
     * If a client is already connected, the listener is told again with the existing client. When
     * permission is missing, the call ends without a connected callback and usbReceiver finishes
     * the job after the grant.
     */
    public synchronized void connectDevice() {
        Logs.i(TAG, "connectDevice...");
        if (checkDeviceState()) {
            Logs.i(TAG, "1已连接" );
            return;
        }
        if (mClient != null && mClient.isConnected()) {
            Logs.i(TAG, "2已连接" );
            connected();
            return;
        }
        // checkDeviceState reports busy while this flag is set across the four steps.
        isConnecting = true;
        // The order is required: the interface needs the device, the endpoints need the interface,
        // and openDevice needs all three plus mProtocol.
        enumerateDevice();
        findInterface();
        assignEndpoint();
        openDevice();
        isConnecting = false;

    }

    // 测试 断开 后 立刻连接
    public synchronized void connectDevice1() {
        // The whole sequence holds this object's lock, so the disconnect thread's call to the
        // synchronized disconnectDevice waits until this method returns.
        connectDevice();
        asynDisconnectDevice();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        connectDevice();
    }

    /**
     * Read only by checkDeviceState.
     */
    private boolean isConnecting = false;
    private boolean isClosing = false;

    /**
     * Does nothing when no interface was found. Without permission it requests it and returns, and
     * the grant broadcast calls this method again.
     */
    private void openDevice() {
        if(null != mInterface)
        {
            if(mUsbManager.hasPermission(mUsbDevice))
            {
                UsbDeviceConnection usbDeviceConnection;
                usbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
                if (null == usbDeviceConnection) {
                    Logs.e(TAG, "打开设备失败");
                    connectFailed("打开设备失败");
                    return;
                }
                // Passing true lets Android detach a kernel driver bound to the interface. If the
                // claim fails, the connection is closed and the method returns with no listener
                // callback.
                if (!usbDeviceConnection.claimInterface(mInterface, true)) {
                    usbDeviceConnection.close();
                    return;
                } else {
                    Logs.d(TAG, "打开设备成功");
                    // Every protocol needs both directions; otherwise the failure is reported and
                    // the claimed connection stays open.
                    if(null != mEpIn && null != mEpOut) {
                        if (mProtocol == Protocol.SIMPLE) {
                            Logs.i(TAG, "simple...");
                            SimpleComm simpleComm = new SimpleComm(usbDeviceConnection,mEpIn,mEpOut);
                            simpleComm.setPid(mUsbDevice.getProductId());
                            mFingerprintFunc = new SimpleFuncImpl(simpleComm);
                            mClient = new TcFingerClient(mFingerprintFunc, mContext);
                            // The client is created before TCFP init, and the init result is
                            // stored on the comm. A feature type of 16 marks init as OK whatever
                            // the result was.
                            simpleComm.setInitOk(initTCFP(mUsbDevice,usbDeviceConnection));
                            if(FPConfig.getFeatureType()==16) {
                                simpleComm.setInitOk(true);
                            }
                            simpleComm.clear();
                        } else if (mProtocol == Protocol.TWO) {
                            Logs.i(TAG, "two...");
                            // This branch skips initTCFP and clear.
                            mFingerprintFunc = new TwoUsbFuncImpl(new TwoUsbComm(usbDeviceConnection,mEpIn,mEpOut));
                            mClient = new TcFingerClient(mFingerprintFunc, mContext);
                        } else if (mProtocol == Protocol.SIMPLE_IDC){
                            Logs.i(TAG, "simple_idc...");
                            SimpleIDCComm simpleIDCComm = new SimpleIDCComm(usbDeviceConnection, mEpIn, mEpOut);
                            mFingerprintFunc = new SimpleIDCFuncImpl(simpleIDCComm);
                            mClient = new TcFingerClient(mFingerprintFunc, mContext);
                            simpleIDCComm.setInitOk(initTCFP(mUsbDevice, usbDeviceConnection));
                        } else if (mProtocol == Protocol.HID_IDC) {
                            Logs.i(TAG, "hid_idc...");
                            HidIDCComm hidIDCComm = new HidIDCComm(usbDeviceConnection, mEpIn, mEpOut);
                            mFingerprintFunc = new HidIDCFuncImpl(hidIDCComm);
                            mClient = new TcFingerClient(mFingerprintFunc, mContext);
                            hidIDCComm.setInitOk(initTCFP(mUsbDevice, usbDeviceConnection));
                            mHidIDCComm = hidIDCComm;
                            hidIDCComm.clear();
                        }
                        else if (mProtocol == Protocol.HID_ICBC) {
                            Logs.i(TAG, "hid icbc...");
                            // No client is built for this protocol; the connection is closed
                            // before the failure is reported.
                            usbDeviceConnection.close();
                            connectFailed("不支持的协议");
                            return;
                        } else {
                            // The final else handles Protocol.HID. The packet size is taken from
                            // the OUT endpoint's max packet size before the comm is used.
                            Logs.i(TAG, "hid...");
                            Logs.i(TAG, mUsbDevice.toString());
                            Logs.i(TAG, "mEpOut maxPacketSize:" + mEpOut.getMaxPacketSize());
                            HIDComm hidComm = new HIDComm(usbDeviceConnection, mEpIn, mEpOut);
                            hidComm.setPacketSize(mEpOut.getMaxPacketSize());
                            mFingerprintFunc = new HIDFuncImpl(hidComm);
                            mClient = new TcFingerClient(mFingerprintFunc, mContext);
                            hidComm.setInitOk(initTCFP(mUsbDevice,usbDeviceConnection));
                            if(FPConfig.getFeatureType()==16) {
                                hidComm.setInitOk(true);
                            }
                            mClient.setHid(true);
                            hidComm.clear();
                        }
                        // Shared finish for the branches that built a client: the client gets the
                        // open connection, the manager and the claimed interface, then the
                        // listener is told.
                        mClient.setDeviceConnection(usbDeviceConnection);
                        mClient.setUsbManager(mUsbManager);
                        mClient.setInterface(mInterface);
                        connected();
                    }
                    else
                    {
                        connectFailed("找不到设备节点");
                    }
                }

            }
            else
            {
                // The grant arrives as an ACTION_USB_PERMISSION broadcast, which reaches
                // usbReceiver only after registerMonitor has registered it.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                        0, new Intent(ACTION_USB_PERMISSION), 0);
                mUsbManager.requestPermission(mUsbDevice, pendingIntent);
            }
        }
    }

    /**
     * tcCancel runs before isClosing is set, so a busy task is asked to stop first. The client and
     * mFingerprintFunc are cleared, which makes getFingerprintFunc return null afterwards.
     */
    public synchronized void disconnectDevice() {
        if (mClient != null) {
            mClient.tcCancel();
        }
        isClosing = true;
        if (mClient != null) {
            mClient.tcCancel();
            mClient.close();
            mClient = null;
            mFingerprintFunc = null;
        }
        // Runs even when no client exists.
        TCFP.getInstance().TCFP_UnInit();
        isClosing = false;
        if (mConnectListener != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is checked again inside the runnable because it may change
                    // before the post runs.
                    if (mConnectListener != null && mConnectListener instanceof OnUsbConnectListener) {
                        ((OnUsbConnectListener) mConnectListener).onDisconnected();
                    }
                }
            });
        }
        Logs.i(TAG, "disconnectDevice...");
    }

    /**
     * The device scan runs once, 1 s after registration, on the main thread.
     */
    public void registerMonitor() {
        isRegisterMonitor = true;
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(usbReceiver, filter);
        mUIHandler.postDelayed(mDeviceCheckRunnable, 1000);
    }

    public void setConnectListener(OnConnectListener connectListener) {
        mConnectListener = connectListener;
    }

    /**
     * Takes effect at the next openDevice. enumerateDevice overwrites it for the IDs that carry
     * their own protocol.
     */
    public void setProtocol(Protocol protocol) {
        this.mProtocol = protocol;
    }

    private boolean isRegisterMonitor = false;

    /**
     * The flag guards unregisterReceiver, which throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    public void unRegisterMonitor() {
        if (isRegisterMonitor) {
            mContext.unregisterReceiver(usbReceiver);
            isRegisterMonitor = false;
        }
    }

    private IFingerprintFunc mFingerprintFunc;

    /**
     * Null before a successful openDevice and after disconnectDevice.
     */
    public IFingerprintFunc getFingerprintFunc() {
        return mFingerprintFunc;
    }

    /**
     * Joins all path parts except the last two. For example, "/dev/bus/usb/005/004" splits to ["",
     * "dev", "bus", "usb", "005", "004"], and parts 0 to 3 give "/dev/bus/usb". Names with two
     * parts or fewer, or an empty join, fall back to DEFAULT_USBFS.
     */
    private final String getUSBFSName(UsbDevice device) {
        String result = null;
        final String name = device.getDeviceName();
        final String[] names = !TextUtils.isEmpty(name) ? name.split("/") : null;
        if ((names != null) && (names.length > 2)) {
            final StringBuilder sb = new StringBuilder(names[0]);
            for (int i = 1; i < names.length - 2; i++) {
                sb.append("/").append(names[i]);
            }
            result = sb.toString();
        }
        if (TextUtils.isEmpty(result)) {
            result = DEFAULT_USBFS;
        }
        return result;
    }

    /**
     * Runs on the main thread. The synchronized block locks the receiver object, not the USBUtil
     * instance.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice) intent
                            .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // On a grant, openDevice reuses the stored mUsbDevice and mInterface; the
                    // intent's device is only checked for null. A refusal is reported as a
                    // failure.
                    if (intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            openDevice();
                        }
                    } else {
                        connectFailed("用户拒绝访问");
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED
                    .equals(action)) {
                // Forwards the raw attach and detach events to the listener without checking IDs
                // against the known pairs.
                UsbDevice usbDevice = intent
                        .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                attach(usbDevice);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED
                    .equals(action)) {
                UsbDevice usbDevice = intent
                        .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                dettach(usbDevice);
            }
        }
    };

    /**
     * Wraps checkDevice so registerMonitor can schedule it with postDelayed.
     */
    private final Runnable mDeviceCheckRunnable = new Runnable() {

        @Override
        public void run() {
            checkDevice();
        }
    };

    /**
     * 弹提示信息
     */
    public void showTmsg(String msg) {
        // A Toast needs a thread with a Looper, so call this from the main thread, for example
        // through mUIHandler.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
