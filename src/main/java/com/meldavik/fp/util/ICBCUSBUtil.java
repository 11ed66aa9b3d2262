/*
 * Finds a supported fingerprint reader among the attached USB devices, opens and claims it, and
 * hands an ICBCFingerClient to a registered listener. connectDevice runs the steps in order:
 * enumerateDevice picks mUsbDevice and the protocol, findInterface takes interface 0,
 * assignEndpoint picks the in and out endpoints, and openDevice opens the connection or asks for
 * permission. A granted permission broadcast enters openDevice again. One shared instance holds
 * the connection, endpoints and client until disconnectDevice releases them. registerMonitor must
 * run before permission, attach and detach broadcasts reach the listener.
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

import com.meldavik.fp.client.ICBCFingerClient;
import com.meldavik.fp.comm.HidICBCComm;
import com.meldavik.fp.comm.HidIDCComm;
import com.meldavik.fp.func.HidICBCFuncImpl;
import com.meldavik.fp.func.IFingerprintFunc;
import com.meldavik.fp.util.usb.DeviceFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * USB工具
 */
public class ICBCUSBUtil {


    // 设备的 vendor id
    public static final int VENDOR_ID0 = 0x735F;
    /**
     * Every vendor id here has the same value, so enumerateDevice tells readers apart only by the
     * vendor and product pair.
     */
    public static final int VENDOR_ID1 = 0x735F;
    public static final int VENDOR_ID2 = 0x735F;

    public static final int VENDOR_ID3 = 0x735F;


    // 设备的 product id
    public static final int PRODUCT_ID0 = 0x1301;
    public static final int PRODUCT_ID1 = 0x1303;
    /**
     * PRODUCT_ID0, PRODUCT_ID1 and PRODUCT_ID2 leave the protocol unchanged, while PRODUCT_ID3
     * sets SIMPLE_IDC.
     */
    public static final int PRODUCT_ID2 = 0xEF01;

    public static final int PRODUCT_ID3 = 0x130C;

    /**
     * HID_PRODUCT_ID selects Protocol.HID, HID_PRODUCT_ID1 selects ICBC_HID and HID_PRODUCT_ID2
     * selects HID_IDC in enumerateDevice.
     */
    public static final int HID_VENDOR_ID = 0x735F;
    public static final int HID_PRODUCT_ID = 0x1302;

    public static final int HID_VENDOR_ID1 = 0x735F;
    public static final int HID_PRODUCT_ID1 = 0x130B;

    public static final int HID_VENDOR_ID2 = 0x735F;
    public static final int HID_PRODUCT_ID2 = 0x130E;

    // 广播action
    private static final String ACTION_USB_PERMISSION = "com.techshino.fp.ACTION_USB";

    // 当前设备的 vendor id
    private int mVendorId;
    // 当前设备的 product id
    private int mProductId;
    // 当前设备协议
    private Protocol mProtocol;

    public HidIDCComm mHidIDCComm;


    /**
     * Set by enumerateDevice from the matched ids. openDevice builds a client only for ICBC_HID,
     * and disconnectDevice skips releaseInterface only for HID.
     */
    public enum Protocol {
        SIMPLE,     // 普通通道
        HID,        // HID通道
        TWO,        // 双协处理器
        SIMPLE_IDC, // IDC 设备
        HID_IDC,     // IDC HID设备
        ICBC_HID     // HID 设备
    }

    /**
     * Created lazily by getInstance. The context from the first call is kept for the life of the
     * instance, and later calls ignore their argument.
     */
    private static ICBCUSBUtil sInstance;

    // USB管理器
    private UsbManager mUsbManager;
    // 设备
    private UsbDevice mUsbDevice;
    // USB Interface
    private UsbInterface mInterface;
    // 数据输入端
    private UsbEndpoint mEpIn;
    // 数据输出端
    private UsbEndpoint mEpOut;
    // USB设备连接对象
    private UsbDeviceConnection mDeviceConnection;

    private TCFP mTcfp;

    private Context mContext;

    /**
     * Starts empty and no setter exists here, so getDeviceList() with no arguments returns every
     * attached device.
     */
    private List<DeviceFilter> mDeviceFilters;

    private IFingerprintFunc mFingerprintFunc;

    /**
     * Guards unRegisterMonitor so unregisterReceiver runs only after registerMonitor has
     * registered the receiver.
     */
    private boolean isRegisterMonitor = false;

    /**
     * Bound to the main looper; the disconnect callback, the delayed device scan and its attach
     * notices run through it.
     */
    private Handler mUIHandler;

    /**
     * While either flag is set, checkDeviceState reports the device as busy and a new connect is
     * refused.
     */
    private boolean isConnecting = false;
    private boolean isClosing = false;

    private ICBCUSBUtil(@NonNull Context context) {
        // SIMPLE stays in force until enumerateDevice matches an id pair that sets another
        // protocol.
        this.mProtocol = ICBCUSBUtil.Protocol.SIMPLE;
        this.mDeviceFilters = new ArrayList<>();
        this.mContext = context;
        this.mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        this.mUIHandler = new Handler(mContext.getMainLooper());
    }

    public static ICBCUSBUtil getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new ICBCUSBUtil(context);
        }
        return sInstance;
    }

    /**
     * 连接设备
     */
    public void connectDevice() {
        Logs.i(TAG, "connectDevice...");
        // checkDeviceState has already sent onConnectFailed("设备忙"), so the call only returns here.
        if (checkDeviceState()) {
            Logs.i(TAG, "1已连接");
            return;
        }

        // A client that is still connected is reported again through onConnected instead of
        // reopening the device.
        if (this.mClient != null && this.mClient.isConnected()) {
            Logs.i(TAG, "2已连接");
            connected();
            return;
        }

        // The order matters because each step reads the fields the previous one set. With no
        // matching device, findInterface reports the failure, and assignEndpoint and openDevice
        // fall through on their null checks.
        this.isConnecting = true;
        enumerateDevice();
        findInterface();
        assignEndpoint();
        openDevice();
        // When openDevice only requested permission, this flag is already cleared by the time the
        // broadcast opens the device.
        this.isConnecting = false;
    }

    /**
     * 查找设备
     */
    private void enumerateDevice() {
        if (mUsbManager == null) {
            return;
        }

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

        if (!deviceList.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            // Every device is checked, and a later match overwrites mUsbDevice, so with several
            // readers attached the last one iterated wins. For pairs that don't call setProtocol,
            // the earlier protocol value stays.
            for (UsbDevice device : deviceList.values()) {
                sb.append(device.toString()).append("\n");
                Logs.d(TAG, "DeviceInfo: " + device.getVendorId() + " , " + device.getProductId());
                if (device.getVendorId() == ICBCUSBUtil.VENDOR_ID0 && device.getProductId() == ICBCUSBUtil.PRODUCT_ID0) {
                    this.mUsbDevice = device;
                    Logs.d(TAG, "枚举设备成功");
                } else if (device.getVendorId() == ICBCUSBUtil.VENDOR_ID1 && device.getProductId() == ICBCUSBUtil.PRODUCT_ID1) {
                    this.mUsbDevice = device;
                    Logs.d(TAG, "枚举设备成功");
                } else if (device.getVendorId() == ICBCUSBUtil.HID_VENDOR_ID && device.getProductId() == ICBCUSBUtil.HID_PRODUCT_ID) {
                    this.mUsbDevice = device;
                    setProtocol(Protocol.HID);
                    Logs.d(TAG, "枚举设备成功");
                } else if (device.getVendorId() == ICBCUSBUtil.VENDOR_ID2 && device.getProductId() == ICBCUSBUtil.PRODUCT_ID2) {
                    this.mUsbDevice = device;
                    Logs.d(TAG, "枚举设备成功");
                } else if (device.getVendorId() == ICBCUSBUtil.VENDOR_ID3 && device.getProductId() == ICBCUSBUtil.PRODUCT_ID3) {
                    this.setProtocol(Protocol.SIMPLE_IDC);
                    this.mUsbDevice = device;
                    Logs.d(TAG, "枚举设备成功");
                } else if (device.getVendorId() == ICBCUSBUtil.HID_VENDOR_ID1 && device.getProductId() == ICBCUSBUtil.HID_PRODUCT_ID1) {
                    this.setProtocol(Protocol.ICBC_HID);
                    this.mUsbDevice = device;
                    Logs.d(TAG, "枚举设备成功");
                } else if (device.getVendorId() == ICBCUSBUtil.HID_VENDOR_ID2 && device.getProductId() == ICBCUSBUtil.HID_PRODUCT_ID2) {
                    this.setProtocol(Protocol.HID_IDC);
                    this.mUsbDevice = device;
                    Logs.d(TAG, "枚举设备成功 hid_idc");
                }

            }
        }
    }

    /**
     * 获取Interface和Point
     */
    private void findInterface() {
        if (this.mUsbDevice != null) {
            Logs.d(TAG, "interfaceCounts : " + this.mUsbDevice.getInterfaceCount());
            UsbInterface intf = null;

            // Only the interface at index 0 is stored; any further interfaces are visited but
            // ignored.
            for (int i = 0; i < this.mUsbDevice.getInterfaceCount(); i++) {
                intf = this.mUsbDevice.getInterface(i);
                if (i == 0) {
                    this.mInterface = intf;
                    Logs.d(TAG, "找到我的设备接口：" + mInterface.getId());
                }

            }

        } else {
            connectFailed("未找到设备");
        }
    }

    /**
     * 打开设备，获取 UsbDeviceConnection 对象，连接设备，用于后面的通讯
     */
    private void openDevice() {

        //对设备连接
        if (this.mInterface != null) {
            // Without permission, the system dialog is requested and the open is finished later by
            // usbReceiver.
            if (this.mUsbManager.hasPermission(this.mUsbDevice)) {
                UsbDeviceConnection connection = this.mUsbManager.openDevice(this.mUsbDevice);
                if (connection == null) {
                    Logs.e(TAG, "打开设备失败");
                    connectFailed("打开设备失败");
                    return;
                }
                // force=true lets the claim detach any kernel driver holding the interface. On
                // failure the connection is closed and the listener is told the connect failed.
                if (!connection.claimInterface(this.mInterface, true)) {
                    connection.close();
                    connectFailed("声明接口失败");
                    return;
                }

                this.mDeviceConnection = connection;
                Logs.d(TAG, "打开设备成功");

                // The endpoints come from assignEndpoint. If either direction is missing, the
                // claimed connection is kept in mDeviceConnection and the listener gets a failure.
                if (this.mEpIn == null || this.mEpOut == null) {
                    connectFailed("找不到设备节点");
                    return;
                }

                // ICBC_HID 通道时生成 ICBCFingerClient
                if (this.mProtocol == Protocol.ICBC_HID) {
                    Logs.i(TAG, "icbc hid...");
                    HidICBCComm comm = new HidICBCComm(this.mDeviceConnection, this.mEpIn, this.mEpOut);
                    HidICBCFuncImpl hidICBCFuncImpl = new HidICBCFuncImpl(comm);
                    this.mClient = new ICBCFingerClient(hidICBCFuncImpl, mContext);
                    // The comm object is marked ready and cleared before the client reaches the
                    // listener through connected().
                    comm.setInitOk(true);
                    comm.clear();
                } else {
                    // Only ICBC readers get a client here; USBUtil serves the other protocols.
                    connectFailed("不支持的协议");
                    return;
                }

                connected();
            } else {
                // The grant or denial comes back as an ACTION_USB_PERMISSION broadcast, which is
                // acted on only while registerMonitor's receiver is registered.
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
                this.mUsbManager.requestPermission(this.mUsbDevice, mPermissionIntent);
            }
        }
    }


    /**
     * 指定端点
     */
    private void assignEndpoint() {
        if (this.mUsbDevice == null) {
            return;
        }

        if (this.mInterface != null) {
            UsbEndpoint endpoint0 = null;
            // Bulk and interrupt endpoints are both accepted and sorted by direction. A later
            // endpoint of the same direction overwrites an earlier one, and control and
            // isochronous endpoints are skipped.
            for (int i = 0; i < this.mInterface.getEndpointCount(); i++) {
                endpoint0 = this.mInterface.getEndpoint(i);
                Logs.i(TAG, "type:" + endpoint0.getType());
                Logs.i(TAG, "direction:" + endpoint0.getDirection());
                if (endpoint0.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint0.getDirection() == UsbConstants.USB_DIR_OUT) {
                        this.mEpOut = endpoint0;
                    } else {
                        this.mEpIn = endpoint0;
                    }
                }

                if (endpoint0.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                    if (endpoint0.getDirection() == UsbConstants.USB_DIR_OUT) {
                        this.mEpOut = endpoint0;
                    } else {
                        this.mEpIn = endpoint0;
                    }
                }

            }
        } else {
            connectFailed("未找到设备接口");
        }
    }

    /**
     * 初始化 TCFP
     *
     * @return true：成功
     */
    private boolean initTCFP() {
        String mDeviceName = mUsbDevice.getDeviceName();
        String devName[] = null;
        if (!TextUtils.isEmpty(mDeviceName)) {
            devName = mDeviceName.split("/");
        }
        int busnum = 0;
        int devnum = 0;
        if (devName != null) {
            busnum = Integer.parseInt(devName[devName.length - 2]);
            devnum = Integer.parseInt(devName[devName.length - 1]);
        }

        int fd = mDeviceConnection.getFileDescriptor();
        TextHelpers.logInfo("fd = ", fd, TAG);
        int[] handle = new int[1];
        int[] param = new int[]{
                0x00FD0003,
                fd, busnum, devnum};
        int err =
                TCFP.getInstance().TCFP_Init(0, null, param, handle);
        TextHelpers.logInfo("TCFP_Init result = ", err, TAG);

        if (err < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 关闭设备
     */
    public synchronized void disconnectDevice() {

        // Cancelling first asks the client to stop any running operation before its connection is
        // closed under it.
        if (this.mClient != null) {
            this.mClient.tcCancel();
        }

        this.isClosing = true;

        if (this.mDeviceConnection != null) {
            // HID devices skip releaseInterface but still have their connection closed.
            if (this.mProtocol != Protocol.HID) {
                this.mDeviceConnection.releaseInterface(this.mInterface);
            }
            this.mDeviceConnection.close();
            this.mDeviceConnection = null;

            // The client is dropped only when a connection existed, so a later connectDevice
            // cannot reuse it.
            this.mClient = null;
            this.mFingerprintFunc = null;
        }

        if (this.mTcfp != null) {
            mTcfp.TCFP_UnInit();
            this.mTcfp = null;
        }

        this.isClosing = false;


        if (this.mConnectListener != null) {
            // Posted to the main thread. The listener is checked again inside run because it may
            // be replaced or cleared before the post executes.
            this.mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnectListener != null) {
                        mConnectListener.onDisconnected();
                    }
                }
            });
        }

        Logs.i(TAG, "disconnectDevice...");
    }

    /**
     * Cancels the client, then on a background thread polls every 100 ms until the client is gone
     * or no longer busy before calling disconnectDevice. An interrupt only prints and polling goes
     * on.
     */
    public void asynDisconnectDevice() {
        if (this.mClient != null) {
            this.mClient.tcCancel();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mClient != null && mClient.isBusy()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                disconnectDevice();
            }
        }).start();
    }


    public List<UsbDevice> getDeviceList() {
        return this.getDeviceList(this.mDeviceFilters);
    }

    public void showTmsg(String msg) {
        Toast.makeText(this.mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The first filter that matches a device decides its fate: an exclude filter drops it and any
     * other adds it. Devices matched by no filter are dropped. For example, with one include
     * filter for a single reader and three devices attached, one is returned. Null or empty
     * filters return every device.
     */
    public List<UsbDevice> getDeviceList(List<DeviceFilter> filters) {
        HashMap<String, UsbDevice> deviceList = this.mUsbManager.getDeviceList();
        List result = new ArrayList();
        if (deviceList != null) {
            if (filters != null && !filters.isEmpty()) {
                Iterator deviceIterator = deviceList.values().iterator();
                UsbDevice device;
                while (deviceIterator.hasNext()) {
                    device = (UsbDevice) deviceIterator.next();
                    Iterator filterIterator = filters.iterator();

                    while (filterIterator.hasNext()) {
                        DeviceFilter device_filter = (DeviceFilter) filterIterator.next();
                        if (device_filter != null && device_filter.matches(device)) {
                            if (!device_filter.isExclude) {
                                result.add(device);
                            }
                            break;
                        }
                    }
                }
            } else {
                result.addAll(deviceList.values());
            }
        }
        return result;
    }


    /**
     * Uses a 2000 ms timeout and returns bulkTransfer's count of bytes sent, negative on failure
     * or timeout; it needs an open connection from openDevice.
     */
    public int write(byte[] request) {
        return this.mDeviceConnection.bulkTransfer(this.mEpOut, request, request.length, 2000);
    }

    public int read(byte[] response, int offset, int length) {
        return this.read(response, offset, length, 2000);
    }

    /**
     * Returns bulkTransfer's count of bytes received, negative on failure or timeout.
     */
    public int read(byte[] response, int offset, int length, int timeout) {
        return this.mDeviceConnection.bulkTransfer(this.mEpIn, response, length, timeout);
    }

    /**
     * Listens for permission results, attach and detach, and after one second scans for readers
     * that were already plugged in.
     */
    public void registerMonitor() {
        isRegisterMonitor = true;

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(usbReceiver, filter);
        mUIHandler.postDelayed(mDeviceCheckRunnable, 1000);
    }

    /**
     * Does not remove a pending mDeviceCheckRunnable from the handler.
     */
    public void unRegisterMonitor() {
        if (isRegisterMonitor) {
            mContext.unregisterReceiver(usbReceiver);
            isRegisterMonitor = false;
        }
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice) intent
                            .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A grant reopens the stored mUsbDevice; the device in the extra is only
                    // checked for null.
                    if (intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            openDevice();
                        }
                    } else {
                        // A denial reaches the listener as onConnectFailed with code -1.
                        connectFailed("用户拒绝访问");
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice usbDevice = intent
                        .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                attach(usbDevice);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice usbDevice = intent
                        .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                dettach(usbDevice);
            }
        }
    };


    /**
     * 检查设备状态，如果设备在忙，返回 true，通知连接方
     *
     * @return false，未忙，设备可连接，true，设备忙，不能继续
     */
    private boolean checkDeviceState() {
        // A connect or disconnect still in progress, or a busy client, makes the caller stop; the
        // listener is told in each case.
        if (this.isConnecting || this.isClosing) {
            connectFailed("设备忙");
            return true;
        }

        if (this.mClient != null && this.mClient.isBusy()) {
            connectFailed("设备忙");
            return true;
        }

        return false;
    }

    /**
     * 连接失败
     *
     * @param msg 失败信息
     */
    private void connectFailed(String msg) {
        // Every failure uses code -1 and is delivered on the calling thread, not posted to the UI
        // handler.
        if (this.mConnectListener != null) {
            this.mConnectListener.onConnectFailed(-1, msg);
        }
    }

    /**
     * 连接成功，返回 ICBCFingerClient，用于进行操作
     */
    private void connected() {
        if (this.mConnectListener != null) {
            this.mConnectListener.onConnected(this.mClient);
        }
    }

    private void attach(UsbDevice device) {
        // Only listeners that are OnUsbConnectListener instances get onAttach; others get no call.
        if (this.mConnectListener != null && this.mConnectListener instanceof OnUsbConnectListener) {
            ((OnUsbConnectListener) this.mConnectListener).onAttach(device);
        }
    }

    private void dettach(UsbDevice device) {
        if (this.mConnectListener != null && this.mConnectListener instanceof OnUsbConnectListener) {
            ((OnUsbConnectListener) this.mConnectListener).onDettach(device);
        }
    }

    /**
     * Lists devices through mDeviceFilters and posts one attach notice per device, so the listener
     * learns of readers attached before registration.
     */
    private final Runnable mDeviceCheckRunnable = new Runnable() {
        @Override
        public void run() {
            List<UsbDevice> usbDeviceList = getDeviceList();
            int count = usbDeviceList.size();
            for (int i = 0; i < count; i++) {
                final UsbDevice device = usbDeviceList.get(i);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        attach(device);
                    }
                });
            }
        }
    };

    public void setConnectListener(OnConnectListener connectListener) {
        this.mConnectListener = connectListener;
    }

    /**
     * Receives every callback; while null, connect, failure and disconnect events are dropped.
     */
    private OnConnectListener mConnectListener;

    public interface OnConnectListener {
        void onAttach(UsbDevice device);

        void onConnectFailed(int code, String msg);

        void onConnected(ICBCFingerClient ifpf);

        void onDettach(UsbDevice device);

        void onDisconnected();
    }

    /**
     * Public, so a caller may set the protocol ahead of time; enumerateDevice overwrites it for
     * the id pairs that choose their own.
     */
    public void setProtocol(Protocol protocol) {
        this.mProtocol = protocol;
    }


    private ICBCFingerClient mClient;

    private static final String TAG = ICBCUSBUtil.class.getSimpleName();

}
