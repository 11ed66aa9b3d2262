/*
 * Keeps one process-wide registry of opened USB fingerprint readers, mapping each UsbDevice to the
 * TcFingerClient that drives it. A connect call lists devices with a fixed vendor/product pair and
 * tries them in order. For each one it requests permission by broadcast if needed, claims
 * interface 0 with its bulk or interrupt endpoints, reads an identifier from the device and keeps
 * the device only if that identifier matches the requested one. usbReceiver resumes openDevice
 * once permission is granted and closes a detached device's client, while openNextDevice moves the
 * attempt to the next candidate. Listener callbacks report attach, detach, connect, failure and
 * disconnect; several of them are posted to a main-looper handler.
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

import app.misc.TextHelpers;

import cn.meldavik.fingerprint.TCFP;

import com.meldavik.fp.client.TcFingerClient;
import com.meldavik.fp.comm.SimpleComm;
import com.meldavik.fp.entity.FingerResult;
import com.meldavik.fp.func.SimpleFuncImpl;
import com.meldavik.fp.util.usb.DeviceFilter;
import com.techshino.fingerprint.FPConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 多usb管理
 */
public class MutilUSBUtils {

    private static final String TAG = "MutilUSBUtils";
    /**
     * Custom permission action: the PendingIntent built in openDevice uses it, and registerMonitor
     * subscribes usbReceiver to it, so grant or denial results come back to this class.
     */
    private static final String ACTION_USB_PERMISSION = "com.techshino.fp.ACTION_USB";
    /**
     * enumerateDevice keeps a device only when both its vendor and product equal this pair;
     * getDeviceList uses mDeviceFilters instead.
     */
    public static final int VENDOR_ID1 = 0x735f;
    public static final int PRODUCT_ID1 = 0x1303;
    private Context mContext;
    private UsbManager mUsbManager;
    /**
     * One client per opened device; openDevice checks containsKey to refuse reopening, and detach
     * and disconnect remove entries so a device can be opened again.
     */
    private Map<UsbDevice, TcFingerClient> mClientMap;
    private OnConnectListener mConnectListener;
    private Handler mUIHandler;
    private boolean isRegisterMonitor = false;
    private boolean isConnecting = false;
    private boolean isClosing = false;
    private static volatile MutilUSBUtils sInstance;
    /**
     * Candidate queue for the current connect attempt; index 0 is always the device being tried,
     * and openNextDevice drops it before moving on.
     */
    private List<UsbDevice> mSelectedUsbDevices;
    private List<DeviceFilter> mDeviceFilters = new ArrayList<>();
    /**
     * Requested identifier; empty means accept the first device that opens. After a successful
     * open it is overwritten with the identifier read from that device.
     */
    private String mId;

    /**
     * The handler is bound to the main looper, so every runnable posted through mUIHandler runs on
     * the UI thread.
     */
    private MutilUSBUtils(@NonNull Context context) {
        mClientMap = new HashMap<>();
        mContext = context;
        mUsbManager = (UsbManager) this.mContext.getSystemService(Context.USB_SERVICE);
        mUIHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * Double-checked locking on the volatile field creates one instance; the context from the
     * first call is kept and later contexts are ignored.
     */
    public static MutilUSBUtils getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (MutilUSBUtils.class) {
                if (sInstance == null) {
                    sInstance = new MutilUSBUtils(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Only one listener is held; a new call replaces the previous one, and null makes every
     * callback a no-op.
     */
    public void setConnectListener(OnConnectListener connectListener) {
        mConnectListener = connectListener;
    }

    /**
     * Besides subscribing to permission, attach and detach broadcasts, schedules one check after
     * 1000 ms that reports devices already plugged in through onAttach.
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
     * The flag prevents unregistering a receiver that was never registered, which
     * Context.unregisterReceiver rejects with IllegalArgumentException.
     */
    public void unRegisterMonitor() {
        if (isRegisterMonitor) {
            mContext.unregisterReceiver(usbReceiver);
            isRegisterMonitor = false;
        }
    }

    public List<UsbDevice> getDeviceList() {
        return getDeviceList(mDeviceFilters);
    }

    /**
     * For each device the first non-null filter that matches decides: an exclude filter drops it,
     * any other keeps it, and a device no filter matches is dropped. With filters [F1 exclude, F2
     * include], a device matching both is dropped because the loop breaks at F1. A null or empty
     * list returns every device.
     */
    public List<UsbDevice> getDeviceList(List<DeviceFilter> filters) {
        List<UsbDevice> returnList = new ArrayList<>();
        Map<String, UsbDevice> deviceMap = mUsbManager.getDeviceList();
        if (deviceMap != null) {
            if (filters == null || filters.isEmpty()) {
                returnList.addAll(deviceMap.values());
            } else {
                for (UsbDevice device : deviceMap.values()) {
                    for (DeviceFilter filter : filters) {
                        if (filter != null && filter.matches(device)) {
                            if (!filter.isExclude) {
                                returnList.add(device);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return returnList;
    }

    /**
     * Runs on the main handler; each device gets its own posted runnable, so onAttach fires once
     * per device after the current message finishes.
     */
    private final Runnable mDeviceCheckRunnable = new Runnable() {
        @Override
        public void run() {
            List<UsbDevice> deviceList = getDeviceList();
            int size = deviceList.size();
            for (int i = 0; i < size; i++) {
                final UsbDevice device = deviceList.get(i);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        attach(device);
                    }
                });
            }
        }
    };

    /**
     * Only an OnUsbConnectListener receives attach and detach; a plain OnConnectListener gets only
     * connect results.
     */
    private void attach(UsbDevice usbDevice) {
        if (mConnectListener != null && mConnectListener instanceof OnUsbConnectListener) {
            ((OnUsbConnectListener)mConnectListener).onAttach(usbDevice);
        }
    }

    /**
     * USB拔出
     *
     * @param usbDevice
     */
    private void dettach(UsbDevice usbDevice) {
        if (mConnectListener != null && mConnectListener instanceof OnUsbConnectListener) {
            ((OnUsbConnectListener)mConnectListener).onDettach(usbDevice);
        }
    }

    private void connected(TcFingerClient client) {
        if (mConnectListener != null) {
            mConnectListener.onConnected(client);
        }
    }

    private void connectFailed(int code, String msg) {
        if (mConnectListener != null) {
            mConnectListener.onConnectFailed(code, msg);
        }
    }

    /**
     * USB权限及插拔事件响应
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        // Registered by registerMonitor, so it only runs after that call.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks the receiver object, not the MutilUSBUtils instance that the synchronized
                // methods lock.
                synchronized (this) {
                    UsbDevice usbDevice = intent
                            .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            // Resumes the connect attempt that requested permission, using the
                            // identifier stored by connectDevice.
                            openDevice(usbDevice, mId);
                        }
                    } else {
                        // Denial is reported with code -5 and the queue is not advanced.
                        connectFailed(-5, "用户拒绝访问");
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice usbDevice = intent
                        .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                attach(usbDevice);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Logs.e(TAG, "DETACHED...");
                UsbDevice usbDevice = intent
                        .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Closing and removing the client lets a re-plugged device pass openDevice's
                // containsKey check; dettach is notified whether or not a client existed.
                if (mClientMap.containsKey(usbDevice)) {
                    mClientMap.get(usbDevice).close();
                    mClientMap.remove(usbDevice);
                    Logs.e(TAG, "设备掉线，关闭设备...");
                }
                dettach(usbDevice);
            }
        }
    };

    /**
     * Rebuilds the candidate list in the order the UsbManager map yields devices; clearing first
     * drops devices left over from an earlier attempt.
     */
    private void enumerateDevice() {
        if (mUsbManager == null)
            return;

        if (mSelectedUsbDevices == null) {
            mSelectedUsbDevices = new ArrayList<>();
        }

        mSelectedUsbDevices.clear();
        // 获取USB设备
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        if (!deviceList.isEmpty()) { // 判断设备集合是否为空

            StringBuffer sb = new StringBuffer();

            for (UsbDevice device : deviceList.values()) {
                sb.append(device.toString()).append("\n");
                Logs.d(TAG, TextHelpers.newBuilderFrom("DeviceInfo: ").append(device.getVendorId()).append(" , ").append(device.getProductId()).toString());
                // 枚举到设备
                if (device.getVendorId() == VENDOR_ID1 && device.getProductId() == PRODUCT_ID1
                       ) {
                    mSelectedUsbDevices.add(device);
                    Logs.d(TAG, "枚举设备成功, 数量：" + mSelectedUsbDevices.size());
                }
            }

        }
    }

    /**
     * Clears mId so any matching device is accepted. openDevice may return while permission is
     * still pending, so success or failure can reach the listener later, from usbReceiver.
     */
    public synchronized void connectDevice() {
        Logs.i(TAG, "connectDevice...");
        mId = "";
        isConnecting = true;
        enumerateDevice();

        // Code -4 when no device has the vendor/product pair.
        if (mSelectedUsbDevices.isEmpty()) {
            connectFailed(-4, "未找到设备");
            return;
        }

        // 取列表第一个，没有就返回
        openDevice(mSelectedUsbDevices.get(0), "");
        isConnecting = false;
    }

    /**
     * 连接设备
     * @param id
     */
    public synchronized void connectDevice(String id) {
        // Same flow as the no-argument version, but the stored id is compared by openDevice,
        // openNextDevice and the permission receiver against the identifier read from each device.
        Logs.i(TAG, "connectDevice...");
        this.mId = id;
        isConnecting = true;
        enumerateDevice();

        if (mSelectedUsbDevices.isEmpty()) {
            connectFailed(-4, "未找到设备");
            return;
        }

        // 取列表第一个，没有就返回
        openDevice(mSelectedUsbDevices.get(0), id);
        isConnecting = false;
    }

    /**
     * 打开设备
     * @param usbDevice 设备
     * @param id 设备标识，id 为空，则取第一个查找到的设备
     */
    private void openDevice(UsbDevice usbDevice, String id) {
        // Called from connectDevice, from usbReceiver after permission is granted, and from
        // openNextDevice; every outcome ends in connected, connectFailed, a permission request or
        // a retry on the next candidate.
        Logs.i(TAG, "openDevice, id = " + id);
        // With no identifier requested, an already-mapped device just reports -2 and the queue is
        // not advanced.
        if (TextUtils.isEmpty(id) && mClientMap.containsKey(usbDevice)) {
            connectFailed(-2, "设备已经打开");
            return;
        } else if (!mClientMap.isEmpty() && mClientMap.containsKey(usbDevice)) {
            if (mClientMap.get(usbDevice).getId().equals(id)) {
                connectFailed(-2, "设备已经打开");
            } else {
                // 继续执行下一个设备匹配
                openNextDevice(-4, "未找到匹配标识的设备");
            }
            return;
        }
        //定义读取终端信息的usb读写端子
        UsbInterface mUsbInterface = null;
        UsbEndpoint epIN = null;
        UsbEndpoint epOUT = null;

        // All interfaces are visited, but only index 0 is kept.
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface temp = usbDevice.getInterface(i);
            // 根据设备信息获取设备接口,我们的目标接口是 0
            if (i == 0) {
                Logs.d(TAG, TextHelpers.newBuilderFrom("找到我的设备接口：").append(temp.getId()).toString());
                mUsbInterface = temp;
            }
        }

        // When one direction has several bulk or interrupt endpoints, the last one in index order
        // wins because each match overwrites the earlier one; an interrupt endpoint after a bulk
        // one replaces it.
        if (mUsbInterface != null && mUsbInterface.getEndpointCount() > 0) {
            // 根据接口获取设备端点
            for (int i = 0; i < mUsbInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = mUsbInterface.getEndpoint(i);
                Logs.i(TAG, TextHelpers.newBuilderFrom("type:").append(endpoint.getType()).toString());
                Logs.i(TAG, "direction:" + endpoint.getDirection());
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    // 批量传输端点
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        epOUT = endpoint;
                    } else {
                        epIN = endpoint;
                    }
                }
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                    // 中断传输端点
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        epOUT = endpoint;
                    } else {
                        epIN = endpoint;
                    }
                }
            }

            // Without permission, the request is sent and the method returns; usbReceiver calls
            // openDevice again when the user answers.
            if (mUsbManager.hasPermission(usbDevice)) {
                UsbDeviceConnection connection = mUsbManager
                        .openDevice(usbDevice);
                if (connection == null) {
                    Logs.e(TAG, "打开设备失败");
                    openNextDevice(-1, "打开设备失败");
                    return;
                }

                // The force flag asks Android to detach any kernel driver from interface 0 before
                // claiming it.
                if (connection.claimInterface(mUsbInterface, true)) {
                    Logs.d(TAG, "打开设备成功");
                    // Code -2 when interface 0 lacks an IN or an OUT endpoint of the bulk or
                    // interrupt type.
                    if (epIN == null || epOUT == null) {
                        connectFailed(-2, "找不到设备节点");
                        return;
                    }

                    // 使用默认的通信接口
                    SimpleComm communication = new SimpleComm(connection, epIN, epOUT);
                    // The communication object takes the product id of the device it talks to.
                    communication.setPid(usbDevice.getProductId());
                    FingerResult result1 = null;
                    // For feature types 5 and 12 to 15 the TLV block is read first; its status and
                    // the configured sn and lic are only logged.
                    if (FpConfig.getFeatureType() == 5 ||
                            FpConfig.getFeatureType() == 12 ||
                            FpConfig.getFeatureType() == 13 ||
                            FpConfig.getFeatureType() == 14 ||
                            FpConfig.getFeatureType() == 15
                            ) {
                        result1 = communication.tcGetDevTLV();
                        Logs.i(TAG, TextHelpers.newBuilderFrom("status:").append(result1.getStatus()).toString());
                        Logs.i(TAG, "sn:" + FPConfig.getSn());
                        Logs.i(TAG, "lic:" + FPConfig.getLic());
                    }

                    // getResult of this read is the device identifier. An empty mId accepts any
                    // device; otherwise the strings must be equal.
                    FingerResult result = communication.tcGetDevFlash();
                    // 返回结果是设备信息，通过result.getResult()访问
                    Logs.i(TAG, TextHelpers.newBuilderFrom("result: ").append(result.toString()).toString());
                    // 如果未设置标识或者设置id和搜索到的设备id一致时，才能打开该设备
                    if (TextUtils.isEmpty(mId) || mId.equals(result.getResult())) {
                        Logs.i(TAG, "匹配到设备标识，打开设备成功");
                        SimpleFuncImpl func = new SimpleFuncImpl(communication);
                        TcFingerClient client = new TcFingerClient(func, mContext);

                        client.setDeviceConnection(connection);
                        client.setUsbManager(mUsbManager);
                        client.setInterface(mUsbInterface);
                        client.setId(result.getResult());

                        // The device is mapped and mId takes the device's identifier before the
                        // library init, and connected is called whatever initTCFP returns; the
                        // init outcome only goes to setInitOk.
                        mClientMap.put(usbDevice, client);
                        mId = result.getResult();
                        communication.setInitOk(initTCFP(usbDevice, connection));

                        connected(client);
                    } else { // 标识不匹配，关闭设备
                        Logs.e(TAG, TextHelpers.newBuilderFrom("未找到匹配标识的设备，id = ").append(mId).toString());
                        // Closing a rejected device before moving on leaves only accepted devices
                        // open.
                        connection.close();
                        // 继续执行下一个设备匹配
                        openNextDevice(-4, "未找到匹配标识的设备");
                    }

                } else {
                    // A failed claim closes the connection and reports -2 without trying other
                    // candidates.
                    connection.close();
                    connectFailed(-2, "获取目标接口失败");
                }

            } else {
                // 关联usbReceiver广播监听返回权限结果
                PendingIntent pi = PendingIntent.getBroadcast(mContext, 0,
                        new Intent(ACTION_USB_PERMISSION), 0);
                // The result comes back as an ACTION_USB_PERMISSION broadcast to usbReceiver.
                mUsbManager.requestPermission(usbDevice, pi);
            }
        } else {
            Logs.e(TAG, "未找到设备接口...");
            // Reached when interface 0 is missing or has no endpoints; the next candidate is
            // tried.
            openNextDevice(-2, "未找到设备接口");
        }
    }

    /**
     * Drops the head of the queue and posts the next attempt to the main handler, so each attempt
     * runs as its own message. When the queue empties, the caller's code and message go to the
     * listener. Example: with [D1, D2] and both mismatching, D1 is removed, openDevice(D2, mId) is
     * posted, D2 is removed, and connectFailed(-4, ...) fires.
     */
    private void openNextDevice(int code, String msg) {
        Logs.e(TAG, msg);
        mSelectedUsbDevices.remove(0);
        if (!mSelectedUsbDevices.isEmpty()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    openDevice(mSelectedUsbDevices.get(0), mId);
                }
            });
        } else {
            connectFailed(code, msg);
        }
    }

    /**
     * Cancels, closes and unmaps the client, then calls TCFP_UnInit on every call, even with a
     * null client; onDisconnected is posted to the main thread.
     */
    public synchronized void disconnectDevice(TcFingerClient client) {
        if (client != null) {
            client.tcCancel();
        }
        isClosing = true;
        // A null client skips the close and the map removal.
        if (client != null) {
            client.close();
            mClientMap.remove(client.getUsbDevice());
        }
        TCFP.getInstance().TCFP_UnInit();
        isClosing = false;
        if (mConnectListener != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnectListener != null && mConnectListener instanceof OnUsbConnectListener) {
                        ((OnUsbConnectListener)mConnectListener).onDisconnected();
                    }
                }
            });
        }
    }

    /**
     * Cancels first so the client can leave its busy state, then polls every 100 ms on an executor
     * thread before the synchronized disconnect. An interrupt is printed and polling continues.
     */
    public void asynDisconnectDevice(final TcFingerClient client) {
        if (client != null) {
            client.tcCancel();
        }
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                while (client != null && client.isBusy()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                disconnectDevice(client);
            }
        });
    }

    /**
     * Waits for and releases each client on an executor thread, then clears the map after the loop
     * instead of removing entries while iterating. The listener is notified once for all devices.
     */
    public synchronized void asynDisconnectAllDevice() {
        Logs.e(TAG, "asynDisconnectAllDevice, clientMap.size = " + mClientMap.size());
        ExecutorUtil.exec(new Runnable() {
            @Override
            public void run() {
                Iterator<TcFingerClient> itr = mClientMap.values().iterator();
                while (itr.hasNext()) {
                    TcFingerClient client = itr.next();
                    while (client != null && client.isBusy()) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    releaseDevice(client);
                }
                mClientMap.clear();
                if (mConnectListener != null) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mConnectListener != null && mConnectListener instanceof OnUsbConnectListener) {
                                ((OnUsbConnectListener)mConnectListener).onDisconnected();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike disconnectDevice, it neither removes the client from mClientMap nor calls
     * TCFP_UnInit; asynDisconnectAllDevice clears the map itself.
     */
    private synchronized void releaseDevice(TcFingerClient client) {
        if (client != null) {
            client.tcCancel();
        }
        isClosing = true;
        client.close();
        isClosing = false;
    }

    /**
     * Reads the bus number and device address from the last two segments of the device name. For
     * /dev/bus/usb/001/002 it parses busNo 1 and devAddr 2; an empty name leaves both at 0.
     */
    private boolean initTCFP(UsbDevice usbDevice, UsbDeviceConnection connection) {
        String usbPath = usbDevice.getDeviceName();
        String[] tempUsbPathArr = null;
        if (!TextUtils.isEmpty(usbPath)) {
            tempUsbPathArr = usbPath.split("/");
        }
        int busNo = 0;
        int devAddr = 0;
        if (tempUsbPathArr != null) {
            busNo = Integer.parseInt(tempUsbPathArr[tempUsbPathArr.length - 2]);
            devAddr = Integer.parseInt(tempUsbPathArr[tempUsbPathArr.length - 1]);
        }
        // The native library receives the connection's open descriptor in slot 1, after the fixed
        // constant in slot 0; bus and address fill slots 2 and 3.
        int fd = connection.getFileDescriptor();
        TextHelpers.logInfo("fd = ", fd, TAG);
        int[] error = new int[1];
        int[] usb = new int[4];
        usb[0] = 0xFD0003;
        usb[1] = fd;
        usb[2] = busNo;
        usb[3] = devAddr;
        int ret = TCFP.getInstance().TCFP_Init(0, null, usb, error);
        TextHelpers.logInfo("TCFP_Init result = ", ret, TAG);

        // Any negative return counts as failure; zero and positive values count as success.
        if (ret < 0) {
            return false;
        }
        return true;
    }

}
