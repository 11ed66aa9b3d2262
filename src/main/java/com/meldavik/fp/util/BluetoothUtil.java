/*
 * Manages one Bluetooth RFCOMM link to a fingerprint device as a process-wide singleton. Callers
 * set a device or socket, the protocol and a listener, then call connectDevice or
 * disconnectDevice; both run on the shared single-thread executor, so they happen off the caller's
 * thread and strictly one after another. A successful connect wraps the socket's streams in the
 * chosen protocol's comm and function objects and hands a new TcFingerClient to the listener.
 * Results and errors reach the listener through a Handler created when the singleton is built, and
 * isConnected reflects the function object, which disconnect clears.
 */
package com.meldavik.fp.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import app.misc.TextHelpers;

import com.meldavik.fp.client.TcFingerClient;
import com.meldavik.fp.comm.LaserXComm;
import com.meldavik.fp.comm.TwoSerialComm;
import com.meldavik.fp.func.IFingerprintFunc;
import com.meldavik.fp.func.LaserXFuncImpl;
import com.meldavik.fp.func.TwoSerialFuncImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";
    /**
     * Created on the first getInstance call; the context passed that first time is kept and later
     * contexts are ignored.
     */
    private static BluetoothUtil mInstance = null;
    private BluetoothAdapter mBluetoothAdapter;
    private OnConnectListener mOnConnectListener;
    private BluetoothDevice mDevice;
    private BluetoothSocket mSocket;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * listener callbacks run on that thread.
     */
    private Handler mHandler;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    /**
     * Set by connected() and cleared by asynDisConnect; asynConnect checks it to tear down an
     * earlier link before opening a new one.
     */
    private boolean bCommConnected = false;//是否连接成功

    /**
     * Non-null from a successful connect until the next disconnect; isConnected and
     * getFingerprintFunc read it.
     */
    private IFingerprintFunc mFingerprintFunc;
    private Protocol mProtocol;
    private Context mContext;

    private BluetoothUtil(@NonNull Context context) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // LASERX stays the protocol until setProtocol changes it; the value is read on each
        // connect.
        this.mProtocol = Protocol.LASERX;
        mHandler = new Handler();
        mContext = context;
    }

    public static BluetoothUtil getInstance(@NonNull Context context) {
        if (mInstance == null) {
            mInstance = new BluetoothUtil(context);
        }
        return mInstance;
    }

    public void connectDevice() {//连接
        // The single-thread executor makes a connect queued after a disconnect wait until that
        // disconnect has finished.
        ExecutorUtil.execSingle(new Runnable() {
            @Override
            public void run() {
                // Already connected: report -1 rather than opening a second link.
                if (isConnected()) {//重复连接
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            connectFailed(-1, "已连接");
                        }
                    });
                } else {
                    asynConnect();
                }
            }
        });
    }

    public void disconnectDevice() {//断开连接
        ExecutorUtil.execSingle(new Runnable() {
            @Override
            public void run() {
                asynDisConnect();
            }
        });
    }

    public IFingerprintFunc getFingerprintFunc() {
        return mFingerprintFunc;
    }

    /**
     * 是否已连接
     */
    public boolean isConnected() {
        if (mFingerprintFunc != null) {
            return mFingerprintFunc.isConnected();
        }
        return false;
    }

    /**
     * 异步连接
     */
    private void asynConnect() {
        Logs.i(TAG, "asynConnect...");
        try {
            // Tearing down an earlier link also nulls mSocket, so a socket given through setSocket
            // is dropped and a new one is built from mDevice; the thread then sleeps 50 ms.
            if (bCommConnected) {
                asynDisConnect();
                Thread.sleep(50);
            }

            if (mSocket == null) {
                if (mDevice != null) {
                    // Reflection calls BluetoothDevice.createRfcommSocket(int) with channel 1, so
                    // the socket targets a fixed RFCOMM channel instead of a service UUID.
                    Method method = mDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE});
                    mSocket = (BluetoothSocket) method.invoke(this.mDevice, new Object[]{Integer.valueOf(1)});
                }
            }

            // Reached when no socket was supplied and no device was set, or reflection returned
            // null.
            if (mSocket == null) {
                connectFailed(-1, "BluetoothSocket未获取");
                return;
            }

            // Discovery is cancelled first because an ongoing scan slows or disrupts a connection
            // attempt.
            mBluetoothAdapter.cancelDiscovery();

            // connect() blocks this executor thread until the link is up or throws; a socket that
            // is already connected is reused as is.
            if (!mSocket.isConnected()) {
                mSocket.connect();
            }
            mInputStream = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();

            if (mProtocol == Protocol.LASERX) {//识光
                mFingerprintFunc = new LaserXFuncImpl(new LaserXComm(mInputStream, mOutputStream));
            } else {//二代卡
                mFingerprintFunc = new TwoSerialFuncImpl(new TwoSerialComm(mInputStream, mOutputStream));
            }
            // Marks the link up and posts a client to the listener.
            connected();
        } catch (Exception e) {
            // Any failure closes and drops the socket and streams, so the next attempt starts
            // again from mDevice.
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException ignored) {
                }
                mSocket = null;
            }
            mInputStream = null;
            mOutputStream = null;
            connectFailed(-1, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 异步断开
     */
    private void asynDisConnect() {
        // Flags are cleared before any close, so isConnected reports false even if a close below
        // throws.
        bCommConnected = false;
        mFingerprintFunc = null;
        Logs.i(TAG, "asynDisConnect...");
        try {
            mBluetoothAdapter.cancelDiscovery();
            Logs.i(TAG, "关闭mOutputStream");
            // Order is output stream, input stream, then socket; an IOException ends the sequence
            // and is reported through connectFailed with -1.
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
            Logs.i(TAG, "关闭mInputStream");
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            Logs.i(TAG, "关闭mSocket");
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            Logs.i(TAG, "关闭成功...");
        } catch (IOException e) {
            Logs.i(TAG, TextHelpers.newBuilderFrom("关闭失败...").
                    append(e.getMessage()).toString());
            connectFailed(-1, e.getMessage());
            e.printStackTrace();
        }
    }

    private void connectFailed(final int errcode, final String errMessage) {
        // With no listener the failure is dropped; otherwise it is posted to the handler's thread,
        // never delivered synchronously.
        if (mOnConnectListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnConnectListener.onConnectFailed(errcode, errMessage);
                }
            });
        }
    }

    /**
     * 连接成功
     */
    private void connected() {
        bCommConnected = true;
        if (mOnConnectListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A new TcFingerClient is built on each successful connect around the current
                    // function object and the stored context.
                    mOnConnectListener.onConnected(new TcFingerClient(mFingerprintFunc, mContext));
                }
            });
        }
    }

    /**
     * 设置BluetoothDevice
     */
    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    /**
     * 设置BluetoothSocket
     */
    public void setSocket(BluetoothSocket socket) {
        // Used only while no earlier link is open, since the teardown in asynConnect nulls this
        // field before a socket is chosen.
        mSocket = socket;
    }

    /**
     * 设置连接监听
     */
    public void setOnConnectListener(OnConnectListener listener) {
        mOnConnectListener = listener;
    }

    /**
     * 设置通信协议
     */
    public void setProtocol(Protocol protocol) {
        mProtocol = protocol;
    }

    public static enum Protocol {
        LASERX,
        TWO   //二代卡
    }
}
