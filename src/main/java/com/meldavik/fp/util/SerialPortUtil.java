/*
 * Opens a serial device and builds a fingerprint client on top of it, picking the comm and
 * function classes by the protocol currently set. A single shared instance holds the port, its two
 * streams and the function object, so setProtocol must come before openDevice to take effect. The
 * read, write and avalible methods use the streams stored by the last openDevice call, and
 * closeDevice releases the port.
 */
package com.meldavik.fp.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldavik.fp.client.TcFingerClient;
import com.meldavik.fp.comm.LaserXAESComm;
import com.meldavik.fp.comm.LaserXComm;
import com.meldavik.fp.comm.SerialIDCComm;
import com.meldavik.fp.comm.TwoSerialComm;
import com.meldavik.fp.func.IFingerprintFunc;
import com.meldavik.fp.func.LaserXAESFuncImpl;
import com.meldavik.fp.func.LaserXFuncImpl;
import com.meldavik.fp.func.SerialIDCFuncImpl;
import com.meldavik.fp.func.TwoSerialFuncImpl;

import meldavik_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPortUtil {
    private static final String TAG = SerialPortUtil.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static SerialPortUtil mInstance;
    private Context mContext;
    private SerialPort mSerialPort;
    /**
     * Read only inside openDevice, so a change applies to the next open, not to a port already
     * open.
     */
    private Protocol mProtocol = Protocol.LASERX;

    private InputStream mInputStream;
    private OutputStream mOutputStream;

    /**
     * Replaced on every successful open and handed to the client built there.
     */
    private IFingerprintFunc mFingerprintFunc;
    private OnConnectListener mOnConnectListener;

    public enum Protocol {
        LASERX, TWO, LASERXAES,CCB_ENC
    }

    private SerialPortUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Only the context passed on the first call is stored; later calls return the same instance
     * whatever context they pass.
     */
    public static SerialPortUtil getInstance(@NonNull Context context) {
        if (mInstance == null) {
            mInstance = new SerialPortUtil(context);
        }
        return mInstance;
    }

    /**
     * Reports how many bytes can be read without blocking, or -1 if the stream throws IOException.
     */
    public int avalible() {
        int count = -1;
        try {
            count =  mInputStream.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Clearing the reference makes a second call do nothing; the stream and function fields keep
     * their old values.
     */
    public void closeDevice() {
        if (mSerialPort != null) {
            mSerialPort.closeAll();
            mSerialPort = null;
        }
    }

    /**
     * Returns null if opening or wiring throws SecurityException or IOException. Otherwise it
     * returns a client over the function object chosen for mProtocol.
     */
    public TcFingerClient openDevice(String devParh, int baudRate) {
        TcFingerClient tcFingerClient = null;
        File mFile;
        try {
            mFile = new File(devParh);
            Logs.i(TAG, "canRead:" + mFile.canRead() + " canWrite:" + mFile.canWrite()
                    + " exists:" + mFile.exists());
            mSerialPort = new SerialPort(mFile, baudRate,0);
            mInputStream = mSerialPort.getInputStream();
            mOutputStream = mSerialPort.getOutputStream();

            // Each branch creates the function object around its comm before calling
            // setInitOk(true), except the TWO branch, which does not call it.
            if (mProtocol == Protocol.LASERX) {
                LaserXComm laserXComm = new LaserXComm(mInputStream, mOutputStream);
                mFingerprintFunc = new LaserXFuncImpl(laserXComm);
                laserXComm.setInitOk(true);
            } else if (mProtocol == Protocol.TWO) {
                TwoSerialComm twoSerialComm = new TwoSerialComm(mInputStream, mOutputStream);
                mFingerprintFunc = new TwoSerialFuncImpl(twoSerialComm);
            } else if (mProtocol == Protocol.LASERXAES) {
                LaserXAESComm laserXAESComm = new LaserXAESComm(mInputStream, mOutputStream);
                mFingerprintFunc = new LaserXAESFuncImpl(laserXAESComm);
                laserXAESComm.setInitOk(true);
            }else if(mProtocol == Protocol.CCB_ENC){
                SerialIDCComm idcCommPort = new SerialIDCComm(mInputStream, mOutputStream);
                mFingerprintFunc = new SerialIDCFuncImpl(idcCommPort);
                // For CCB_ENC, clear() runs before the comm is marked ready.
                idcCommPort.clear();
                idcCommPort.setInitOk(true);
            }

            tcFingerClient = new TcFingerClient(mFingerprintFunc, mContext);
        } catch (SecurityException e) {
            e.printStackTrace();
            Logs.e(TAG, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Logs.e(TAG, e.getMessage());
        }
        return tcFingerClient;
    }

    /**
     * Returns the byte count from InputStream.read, for example at most 4 bytes into data[2..5]
     * for offset 2 and length 4. It returns -1 both at end of stream and on IOException.
     */
    public int read(byte[] data, int offset, int length) {
        int successfulCount = -1;
        try {
            successfulCount = mInputStream.read(data, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return successfulCount;
    }

    public void setOnConnectListener(OnConnectListener onConnectListener) {
        this.mOnConnectListener = onConnectListener;
    }

    public void setProtocol(Protocol protocol) {
        this.mProtocol = protocol;
    }

    /**
     * Returns 0 once the whole array is written, or -1 if the write throws IOException.
     */
    public int write(byte[] data) {
        try {
            mOutputStream.write(data);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
