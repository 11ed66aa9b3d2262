/*
 * Drives a sensor module over a USB bulk connection: it enrolls and verifies templates, stores and
 * fetches templates, reads and writes settings, and streams captured images. Each command is built
 * by sendCmd as a framed, CRC-checked, byte-escaped packet. SendByte collects the packet and, at
 * the end marker, sends a 31-byte preBytes header, the packet, and reads a 13-byte status. Replies
 * come in through revData or the polling loops and are parsed one byte at a time by saveByte into
 * bRecvBuf, with readcomm tracking progress. mCmdID, mCurrentRetCode, preBytes, bRecvBuf and
 * readcomm are shared by every command, so only one command may be in flight at a time. The reply
 * must be read after the sendCmd that set those fields and before any other command is sent.
 */
package com.meldavik.fp.comm;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.meldavik.fp.entity.FingerResult;
import com.meldavik.fp.util.FpCoder;
import com.meldavik.fp.util.FpConfig;
import com.meldavik.fp.util.FpConst;
import com.meldavik.fp.util.FpImage;
import com.meldavik.fp.util.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TwoUsbComm extends IComm {
    private static final String TAG = TwoUsbComm.class.getSimpleName();
    private final static int DIRECTION_OUT = 0, DIRECTION_IN = 0x80;
    private UsbDeviceConnection mConn;
    private UsbEndpoint mInEndpoint, mOutEndpoint;
    /**
     * Any payload byte of 0xFD or more is escaped, so neither marker byte can appear inside a
     * frame body.
     */
    private final static byte DATA_START_BYTE = (byte) 0xFF;    // 数据包开始
    private final static byte DATA_END_BYTE = (byte) 0xFE;      // 数据包结束


    /**
     * Timeout in milliseconds for every bulk OUT transfer; bulk IN reads use nTimeoutDoComm
     * instead.
     */
    private final int mWriteTimeout = 1000;


    /**
     * Holds the last fully received raw image; setEntroll and setVerify turn it into a BMP and
     * then set it back to null.
     */
    private byte[] mImageBuffer;
    /**
     * mCmdID is echoed by the device at reply offset 0, and mCurrentRetCode is the reply code
     * expected at offset 5. mWidth and mHeight are the image size rounded down to multiples of 4.
     */
    private                                           int   mTemplateSize, mCmdID, mCurrentRetCode, mWidth, mHeight, mVerifyScore, mBaudState;
    private                                           float mSecurityLevel;
    private                                           byte[] mFpTemplate;
    /**
     * Raw bulk IN buffer of 4096 bytes, the same size the receive paths write into the header's
     * length field.
     */
    public                                            byte[] mRecvTempBuf = new byte[4096];
    private MsgCallback mCallback;
    private                                           String mSn;
    /**
     * Holds one escaped outgoing frame, from start marker to end marker, so 0x400 caps the frame
     * size. The receive paths also reuse it as scratch space for the 13-byte status reads.
     */
    private byte[]                                    bSendBuf = null;
    private int                                       nSendDatLen = 0;
    /**
     * Holds one incoming frame with markers stripped. After unescaping, offset 0 is the command
     * id, 5 the reply code, 6 the status, 7-8 the big-endian data length, 9 onward the data, and
     * the last byte the CRC.
     */
    private byte[]                                    bRecvBuf = null;
    private int                                       nRecvDatLen = 0;
    private int nTimeoutDoComm = 5000;         //通讯检测超时
    /**
     * Parser flags used by saveByte: bit 0 means a start marker was seen, and 0x80 means a
     * complete frame is held and further bytes are ignored.
     */
    public byte readcomm;

    /**
     * Both frame buffers are fixed at 0x400 bytes for the life of the object.
     */
    public TwoUsbComm(UsbDeviceConnection conn, UsbEndpoint input, UsbEndpoint output) {
        mConn = conn;
        mInEndpoint = input;
        mOutEndpoint = output;
        bSendBuf = new byte[0x400];
        bRecvBuf = new byte[0x400];
    }

    private void HexOut(String msg, byte[] buf, int start, int len) {
        Logs.HexOut(msg, buf, start, len);
    }

    /**
     * Treats any non-negative bulk transfer result as success, since bulkTransfer reports failure
     * with a negative value.
     */
    private boolean isWell(int ret) {
        return ret >= 0;
    }

    /**
     * Appends one byte to the outgoing frame and sends the whole frame once the end marker
     * arrives. It returns -1 for every other byte, which sendCmd ignores, and 0 or -15 only at the
     * end marker.
     */
    private int SendByte(int Byte) {
        // A start marker discards whatever partial frame was in bSendBuf.
        if (Byte == DATA_START_BYTE)
            nSendDatLen = 0;
        bSendBuf[nSendDatLen++] = (byte) Byte;
        if (Byte == DATA_END_BYTE) {
            // Byte 12 of the shared header is set to 0x00 for an outgoing transfer, and bytes 8-11
            // get the frame length including both markers. The receive paths later rewrite these
            // same bytes.
            preBytes[12] = 0x00;
            byte[] bytes = FpCoder.intTo4Byte(nSendDatLen);
            System.arraycopy(bytes, 0, preBytes, 8, 4);
            //1.发送预指令
            int ret = write(preBytes, 0, preBytes.length);
            HexOut(TAG, preBytes, 0, preBytes.length);
            //2.发送数据
            ret = write(bSendBuf, 0, nSendDatLen);
            HexOut(TAG, bSendBuf, 0, nSendDatLen);
            //3.获取数据
            ret = read(bRecvBuf, 0, 13);
            HexOut(TAG, bRecvBuf, 0, 13);
            // Only the status read decides the result here; the two write results are logged
            // through HexOut but not checked.
            if (!isWell(ret)) {
                Logs.i(TAG, "错误..." + ret);
                return -15;
            } else {
                Logs.i(TAG, "发送成功 ret:" + ret);
                return 0;
            }

        }
        // Reached for every byte except the end marker.
        return -1;
    }

    @Override
    public int write(byte[] buffer) {
        return mConn.bulkTransfer(mOutEndpoint, buffer, buffer.length, mWriteTimeout);
    }

    /**
     * Callers in this class always pass offset 0; bulkTransfer is given the buffer and length
     * directly.
     */
    public int write(byte[] buffer, int offset, int length) {
        return mConn.bulkTransfer(mOutEndpoint, buffer, length, mWriteTimeout);
    }

    @Override
    public int read(byte[] buffer, int offset, int max_len) {
        int rdlen = mConn.bulkTransfer(mInEndpoint, buffer, max_len, nTimeoutDoComm);
        return rdlen;
    }

    /**
     * The frame is start marker, command id, four zero address bytes, cmd_no, obj_adr_len, a
     * two-byte parameter length, the parameters, the CRC, and the end marker. The CRC is folded
     * over the unescaped values from the id through the last parameter.
     */
    private void sendCmd(byte cmd_no, byte[] pd, int pd_len, int obj_adr_len) {
        int i;
        byte crc, crc_tmp;
        // The id cycles from 1 to 127 and skips 0, so 127 becomes 128 & 0x7F = 0, which is then
        // replaced by 1.
        mCmdID += 1;
        mCmdID &= 0x7F;
        if (mCmdID == 0)
            mCmdID = 1;


        // The CRC starts from 0 for every frame.
        crc = 0;
        SendByte(DATA_START_BYTE); // start byte

        crc_tmp = (byte) mCmdID;
        crc = FpConst.crc8b(crc_tmp, crc);
        if (crc_tmp >= 0xfd) {
            SendByte(253);
            SendByte(crc_tmp - 253);
        } else
            SendByte(crc_tmp);

        //发送包标记的目标地址--平台不使用
        crc_tmp = 0;
        // The address bytes are zero but still pass through the CRC, so the device's check covers
        // them.
        crc = FpConst.crc8b(crc_tmp, crc);
        SendByte(crc_tmp);
        crc_tmp = 0;
        crc = FpConst.crc8b(crc_tmp, crc);
        SendByte(crc_tmp);
        crc_tmp = 0;
        crc = FpConst.crc8b(crc_tmp, crc);
        SendByte(crc_tmp);
        crc_tmp = 0;
        crc = FpConst.crc8b(crc_tmp, crc);
        SendByte(crc_tmp);


        //发送指令代码
        crc_tmp = (byte) cmd_no;
        crc = FpConst.crc8b(crc_tmp, crc);
        if (crc_tmp >= 0xfd) {
            SendByte(253);
            SendByte(crc_tmp - 253);
        } else
            SendByte(crc_tmp);

        // obj_adr_len is 0 for every command here except the template read, which passes 1.
        crc_tmp = (byte) obj_adr_len;
        crc = FpConst.crc8b(crc_tmp, crc);
        if (crc_tmp >= 0xFD) {
            SendByte(0xFD);
            SendByte(crc_tmp - 0xFD);
        } else
            SendByte(crc_tmp);

        //发送参数长度
        crc_tmp = (byte) (pd_len >> 8);
        // The length goes high byte first, so pd_len 6 is sent as 0x00 0x06. It counts unescaped
        // parameter bytes, not bytes on the wire.
        crc = FpConst.crc8b(crc_tmp, crc);
        if (crc_tmp >= 0xfd) {
            SendByte(253);
            SendByte(crc_tmp - 253);
        } else
            SendByte(crc_tmp);

        crc_tmp = (byte) (pd_len & 0xff);
        crc = FpConst.crc8b(crc_tmp, crc);
        if (crc_tmp >= 0xfd) {
            SendByte(253);
            SendByte(crc_tmp - 253);
        } else
            SendByte(crc_tmp);

        //发送参数
        for (i = 0; i < pd_len; i++) {
            crc_tmp = pd[i];
            crc = FpConst.crc8b(crc_tmp, crc);
            // A parameter byte of 0xFD or more is sent as 0xFD followed by its excess. For
            // example, 0xFE becomes 0xFD 0x01 and 0xFF becomes 0xFD 0x02.
            if ((crc_tmp & 0xff) >= 0xfd) {
                SendByte(253);
                SendByte((byte) ((crc_tmp & 0xff) - 253));
            } else
                SendByte(crc_tmp);
        }

        //发送校验和
        if ((crc & 0xff) >= 0xfd) {
            SendByte(253);
            SendByte(((crc & 0xff) - 253));
        } else
            SendByte(crc);
        // Sending the end marker makes SendByte transmit the whole frame.
        SendByte(DATA_END_BYTE); //end byte
    }

    @Override
    public boolean isCancel() {
        // nCancelFlag is polled by the enroll, verify and template-read loops, which set it back
        // to 0 when they stop on it.
        return nCancelFlag == 1;
    }

    public void setCancel() {
        nCancelFlag = 1;
    }

    /**
     * Resets the parser for a new frame. Only byte 0 is cleared, so any data left after it stays
     * in bRecvBuf until it is overwritten.
     */
    public void setReadReady() {
        bRecvBuf[0] = 0x00;
        this.readcomm = 0x00;
        this.nRecvDatLen = 0;
    }

    public byte[] getbRecvBuf() {
        return bRecvBuf;
    }

    public int getRecvDatLen() {
        return nRecvDatLen;
    }

    /**
     * Feeds one received byte into the frame parser. It returns -1 while ignoring, collecting
     * nothing, or rejecting a frame, and -2 on a CRC mismatch. Otherwise it returns the current
     * bRecvBuf[0], which callers ignore in favor of checking readcomm and the buffer directly.
     */
    public short saveByte(byte recv_byte) {
        int cnt;
        byte crc;
        // Once a frame is complete, every further byte is dropped until setReadReady clears the
        // flag.
        if ((readcomm & 0x80) > 0)
            return -1;
        // A start marker restarts collection even in the middle of a frame.
        if (recv_byte == DATA_START_BYTE)   //FF
        {
            readcomm = (byte) (readcomm | 1);
            nRecvDatLen = 0;
            return -1;
        }
        // Bytes that arrive before any start marker are noise and are discarded.
        if ((readcomm & 0x01) == 0) {
            return -1;
        }
        if (recv_byte != DATA_END_BYTE)   //FE
        {
            // An over-long frame is dropped completely rather than truncated.
            if (nRecvDatLen >= bRecvBuf.length) {
                setReadReady();
                return -1;
            }
            bRecvBuf[nRecvDatLen++] = recv_byte;
            return bRecvBuf[0];
        }

        // Assigning 0x80 both marks the frame complete and clears the in-frame bit.
        readcomm = (byte) 0x80;

        Logs.i(TAG, "标记数据包结束..." + Integer.toHexString(recv_byte & 0xFF));

        // At least 9 bytes are required, even before unescaping, for the header to be present.
        if (nRecvDatLen < 9) {
            setReadReady();

            return -1;
        }
        // 还原转义字节：0xFD 与下一字节相加
        cnt = 0;
        // Unescaping is done in place; cnt never runs ahead of i, so no byte is overwritten before
        // it is read. For example, 0xFD 0x02 collapses to 0xFF.
        for (int i = 0; i < nRecvDatLen; i++) {
            if ((bRecvBuf[i] & 0xff) != 253) {
                bRecvBuf[cnt++] = (byte) (bRecvBuf[i] & 0xff);
            } else if (i + 1 < nRecvDatLen) {
                bRecvBuf[cnt++] = (byte) ((bRecvBuf[i] & 0xff) + (bRecvBuf[++i] & 0xff));
            } else {
                setReadReady();
                return -1;
            }
        }

        nRecvDatLen = cnt;
        // The minimum length is checked again because unescaping shortens the frame.
        if (nRecvDatLen < 9) {
            setReadReady();
            Logs.i(TAG, "数据包太小，报错");
            return -1;
        }

        // The CRC covers every byte but the last and must equal that last byte.
        crc = FpConst.crc8(bRecvBuf, nRecvDatLen - 1);
        if (bRecvBuf[nRecvDatLen - 1] != crc) {
            Logs.e(TAG, "校验出错 实际值：" + Integer.toHexString(bRecvBuf[nRecvDatLen - 1] & 0xFF) + " 校验值：" + Integer.toHexString(crc & 0xFF) + " 数据长度：" + nRecvDatLen);
            HexOut(TAG, bRecvBuf, 0, nRecvDatLen);
            setReadReady();
            return -2;
        }

        // The declared data length must equal the total minus 9 header bytes and 1 CRC byte. For
        // example, a 14-byte frame must declare 4.
        cnt = (bRecvBuf[7] & 0xff) * 256 + (bRecvBuf[8] & 0xff);
        if (cnt != nRecvDatLen - 10)
        {
            setReadReady();
            Logs.e(TAG, "数据长度出错");
            return -1;
        }

        Logs.i(TAG, "数据包检验完成！");
        // The frame stays in bRecvBuf with readcomm at 0x80 until a caller resets it.
        return bRecvBuf[0 & 0xff];
    }

//////////////////////////////////////公用//////////////////////////////////////////////////////////////
    ///////////////////////////////////全局变量//////////////////////////////////////////////////////////////
    private static final int RET_SUCCESS = 0x00;
    private static final int RET_ERROR = -1;
    private static final int MAX_DATA_SIZE = 0x400;             // 每帧数据域数据的最大长度
    private static final int MAX_USBFS_BUFFER_SIZE = (16 * 1024);    // USBFS读写的最大缓冲区长度
    public InputStream mInputStream;
    public OutputStream mOutputStream;
    /**
     * A 31-byte transfer header sent before every bulk exchange. Bytes 8-11 carry the transfer
     * length and byte 12 the direction, and SendByte, revData and the polling loops rewrite both
     * fields.
     */
    private byte[] preBytes = new byte[]{0x55, 0x53, 0x42, 0x43, 0x10, (byte) 0x90, 0x04, (byte) 0xa0, 0x00, 0x10, 0x00, 0x00, 0x00, 0x00, 0x10, (byte) 0xef, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * True only when both streams are set; the bulk transfers in this class go through mConn and
     * do not consult them.
     */
    public boolean isOpened() {
        return (mInputStream != null && mOutputStream != null);
    }

    public void setCallback(MsgCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns RET_ERROR when either stream is unset. An IOException from flush is printed and
     * RET_SUCCESS is still returned.
     */
    private int flush() {
        if (!this.isOpened())
            return RET_ERROR;

        try {
            this.mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return RET_SUCCESS;
    }

    /**
     * Sends command 0 without waiting for a reply, so the returned result carries no device
     * status.
     */
    public FingerResult idle() {
        FingerResult result = new FingerResult();
        cmdIdle();
        return result;
    }

    /**
     * 设置回调消息
     * 发送消息给第三方
     *
     * @param status 回调码
     * @param bytes  图像数据
     */
    private void sendMsg(int status, byte[] bytes) {
        // With no callback registered, progress and image messages are silently dropped.
        if (mCallback != null) {
            mCallback.call(status, new FingerResult().setImgBytes(bytes));
        }
    }

    /**
     * 延迟等待
     *
     * @param millis 毫秒
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fire-and-forget: no reply is read. The loops use it to stop the device after a cancel, a
     * timeout or a finished verify.
     */
    private int cmdIdle() {
        sendCmd((byte) 0, null, 0, 0);
        return RET_SUCCESS;
    }

    /**
     * Command 29 with two fixed parameter bytes; a good reply is expected with code 65.
     */
    private int getDeviceSn() {
        mCurrentRetCode = 65;
        isCommTimeout(nTimeoutOfComm);
        byte[] array = new byte[2];
        array[0] = (byte) (0x8f);
        array[1] = (byte) (0xab);
        sendCmd((byte) 29, array, array.length, 0);

        //获取数据
        int ret = revCmd();
        if (ret == RET_SUCCESS) {
            byte[] buf = new byte[20];
            // Takes 20 bytes starting at the data field as the serial number.
            System.arraycopy(bRecvBuf, 9, buf, 0, 20);
            HexOut(TAG, bRecvBuf, 0, nRecvDatLen);
            // The bytes are decoded with the platform default charset, then padding is trimmed.
            mSn = new String(buf).trim();
            Logs.i(TAG, "SN:" + mSn);
        }
        return ret;
    }

    private int setDeviceBaud(int nBaud) {
        mCurrentRetCode = 39;
        byte[] buf = new byte[4];
        //设置计时
        isCommTimeout(nTimeoutOfComm);
        // Only the low 8 bits of nBaud are sent, in the last of four parameter bytes. For example,
        // 300 goes out as 0x2C.
        buf[3] = (byte) (nBaud);
        sendCmd((byte) 1, buf, 4, 0);

        //接收数据
        return revCmd();
    }

    private int getDeviceBaud() {
        mCurrentRetCode = 40;
        isCommTimeout(nTimeoutOfComm);
        sendCmd((byte) 20, null, 0, 0);

        //接收数据
        int ret = revCmd();
        if (ret == RET_SUCCESS) {
            int nBaud;
            byte[] buf = new byte[4];
            // The first four data bytes are converted to an int, and FpConfig.getBaud maps it into
            // mBaudState.
            System.arraycopy(bRecvBuf, 9, buf, 0, 4);
            nBaud = FpCoder.fourByteToInt(buf);
            mBaudState = FpConfig.getBaud(nBaud);
        }

        return ret;
    }

    private int setDeviceLevel(int nLevel) {
        mCurrentRetCode = 44;
        byte[] buf = new byte[4];
        //设置计时
        isCommTimeout(nTimeoutOfComm);
        buf[3] = (byte) nLevel;
        sendCmd((byte) 2, buf, 4, 0);

        //接收数据
        return revCmd();
    }

    private int getDeviceLevel() {
        mCurrentRetCode = 52;
        isCommTimeout(nTimeoutOfComm);
        sendCmd((byte) 21, null, 0, 0);

        //接收数据
        int ret = revCmd();
        if (ret == RET_SUCCESS) {
            byte[] buf = new byte[4];
            System.arraycopy(bRecvBuf, 9, buf, 0, 4);
            // The first four data bytes give a value that FpConfig.getSecurityLevel turns into
            // mSecurityLevel.
            int far = FpCoder.fourByteToInt(buf);
            mSecurityLevel = FpConfig.getSecurityLevel(far);
        }

        return ret;
    }

    /**
     * Each public getter and setter below follows the same pattern: set the function timeout, run
     * the private device call, and copy the status into a FingerResult. The value is added only on
     * RET_SUCCESS.
     */
    public FingerResult getBaud() {
        Logs.i(TAG, "getBaud...");
        isFuncTimeout(nTimeoutOfComm);
        FingerResult fr = new FingerResult();
        int status = getDeviceBaud();
        fr.setStatus(status);
        if (status == RET_SUCCESS)
            fr.setResult(mBaudState + "");
        return fr;
    }

    public FingerResult setBaud(int baudRate) {
        Logs.i(TAG, "setBaud...");
        isFuncTimeout(nTimeoutOfComm);
        FingerResult fr = new FingerResult();
        int status = setDeviceBaud(baudRate);
        fr.setStatus(status);
        return fr;
    }

    public FingerResult getLevel() {
        Logs.i(TAG, "getLevel...");
        isFuncTimeout(nTimeoutOfComm);
        FingerResult fr = new FingerResult();
        int status = getDeviceLevel();
        fr.setStatus(status);
        if (status == RET_SUCCESS)
            fr.setResult(mSecurityLevel + "");
        return fr;
    }

    public FingerResult setLevel(int level) {
        Logs.i(TAG, "setLevel...");
        isFuncTimeout(nTimeoutOfComm);
        FingerResult fr = new FingerResult();
        int status = setDeviceLevel(level);
        fr.setStatus(status);
        return fr;
    }

    public FingerResult getSn() {
        Logs.i(TAG, "getSn...");
        isFuncTimeout(nTimeoutOfComm);
        FingerResult fr = new FingerResult();
        int status = getDeviceSn();
        fr.setStatus(status);
        if (status == RET_SUCCESS)
            fr.setResult(mSn);
        return fr;
    }

    /**
     * Command 12 with the count in the last of four parameter bytes; only its low 8 bits are kept.
     */
    private int setDeviceEnrollImageCount(int nEnrollCount) {
        mCurrentRetCode = 64;
        byte[] buf = new byte[4];
        isCommTimeout(nTimeoutOfComm);
        buf[3] = (byte) nEnrollCount;
        sendCmd((byte) 12, buf, 4, 0);
        return revCmd();
    }

    /**
     * Requests the stored template for id with command 23 and polls until a complete reply frame
     * with code 42 arrives. On success it sets mTemplateSize and leaves the template bytes in
     * bRecvBuf.
     */
    private int getTemplate2ndID(long id, int enrollCount) {
        mCurrentRetCode = 42;
        byte[] buf = new byte[4];

        //算法库ID
        buf[0] = (byte) ((id >> 24) & 0xFF);
        buf[1] = (byte) ((id >> 16) & 0xFF);
        buf[2] = (byte) ((id >> 8) & 0xFF);
        buf[3] = (byte) (id & 0xFF);
        // This is the only command sent with obj_adr_len 1, and id goes big-endian in four bytes.
        sendCmd((byte) 23, buf, 4, 0x01);
        // After sendCmd, the shared header is switched to an inbound transfer of 4096 bytes.
        preBytes[12] = (byte) 0x80;
        byte[] bytes = FpCoder.intTo4Byte(4096);
        System.arraycopy(bytes, 0, preBytes, 8, 4);
        int ret;
        while (!isCancel()) {
            //检测命令超时
            if (isFuncTimeout() == true) {
                Logs.i(TAG, "交易超时...");
                cmdIdle();
                return -13;
            }
            //1.发送预指令
            ret = write(preBytes);
            Logs.i(TAG, "getTemplate2ndID ret:" + ret);
            HexOut(TAG, preBytes, 0, preBytes.length);
            //2.获取数据
            ret = read(mRecvTempBuf, 0, mRecvTempBuf.length);
            Logs.i(TAG, "接收特征长度：" + ret);
            HexOut(TAG, mRecvTempBuf, 0, 32);
            //3.获取状态
            read(bSendBuf, 0, 13);
            // An empty read is retried; a failed read stops the device and gives -15.
            if (ret == 0) {
                continue;
            } else if (ret < 0) {
                cmdIdle();
                return -15;
            }

            // readcomm is not reset between passes here, so a reply split across several reads is
            // assembled over multiple loop iterations.
            for (int i = 0; i < ret; i++) {
                this.saveByte(mRecvTempBuf[i]);
            }

            // A frame with a reply code other than 42 at offset 5 ends the request with RET_ERROR.
            if (bRecvBuf[5] != mCurrentRetCode) {
                return RET_ERROR;
            }

            // Keeps polling until saveByte marks the frame complete.
            if ((this.readcomm & 0x80) == 0) {
                continue;
            }
            switch (bRecvBuf[6]) {
                case 0:
                    Logs.i(TAG, "获取特征成功...");
                    // The size field at frame offsets 13-14 includes 2 extra bytes. For example,
                    // 0x02 0x02 gives 514 - 2 = 512.
                    mTemplateSize = ((256 * bRecvBuf[9 + 4]) + bRecvBuf[10 + 4]) - 2;
                    return RET_SUCCESS;
                case 2:
                    return -3;
                default:
                    return RET_ERROR;
            }
        }
        // Cancelling clears the flag, stops the device and returns -17.
        ret = -17;
        nCancelFlag = 0;
        cmdIdle();
        return ret;
    }

    /**
     * Uploads a template under id with command 6. The input must be exactly 512 bytes, and
     * FpConst.ConvertID2 must produce a non-null result.
     */
    private int setTemplate2ndID(long id, byte[] templateBytes) {
        mCurrentRetCode = 41;
        if (templateBytes == null || templateBytes.length != 512) {
            Logs.i(TAG, "template length:" + (templateBytes == null ? 0 : templateBytes.length));
            return -3;
        }

        byte[] convertData = FpConst.ConvertID2(templateBytes, 0);
        if (convertData == null) {
            Logs.i(TAG, "convertData=null");
            return -3;
        }

        int length = convertData.length;
        byte[] tmp = new byte[6 + length];
        // The shift places id one byte up, so only its low 24 bits are kept. For example, id 5
        // becomes the bytes 00 00 05 00.
        id = id << 8;
        //算法库ID
        tmp[0] = (byte) ((id >>> 24) & 0xFF);
        tmp[1] = (byte) ((id >>> 16) & 0xFF);
        tmp[2] = (byte) ((id >>> 8) & 0xFF);
        tmp[3] = (byte) (id & 0xFF);
        //模板大小
        tmp[4] = (byte) ((length >>> 8) & 0xFF);
        tmp[5] = (byte) (length & 0xFF);

        //模板拷贝
        System.arraycopy(convertData, 0, tmp, 6, length);
        // The longer nTimeoutOfFunc is used here, where the other single-reply commands use
        // nTimeoutOfComm.
        isCommTimeout(nTimeoutOfFunc);
        sendCmd((byte) 6, tmp, tmp.length, 0);
        return revCmd();
    }

    /**
     * Only the status is returned; the device reply carries nothing else that is used.
     */
    public FingerResult setTemplate(long id, byte[] template) {
        Logs.i(TAG, "setTemplate...");
        isFuncTimeout(nTimeoutOfFunc);
        FingerResult fr = new FingerResult();
        int status = setTemplate2ndID(id, template);
        fr.setStatus(status);
        return fr;
    }

    public FingerResult setEnrollImageCount(int enrollCount) {
        Logs.i(TAG, "setEnrollImageCount...");
        isFuncTimeout(nTimeoutOfComm);
        FingerResult fr = new FingerResult();
        int status = setDeviceEnrollImageCount(enrollCount);
        fr.setStatus(status);
        return fr;
    }

    /**
     * Runs an enrollment with command 4 and polls progress, image and status frames until done. It
     * then fetches the template through getTemplate2ndID and copies it into mFpTemplate.
     */
    private int setDeviceEntroll(boolean bDownloadImage) {
        byte[] capBuffer = new byte[6];  //开始的时是全0
        // The clear command, 8, goes first; its reply is consumed by revCmd before the enroll
        // command uses the shared buffers.
        clear();    //全部指令下发前，先发送一次Clear指令
        capBuffer[0] = (byte) (0);
        capBuffer[1] = (byte) (0);
        capBuffer[2] = (byte) (0);
        capBuffer[3] = (byte) (0);
        // When an image is wanted, bytes 4-5 carry a fixed flag pair, and the second byte differs
        // when FpConfig.isBigPic() is true.
        if (bDownloadImage) {
            capBuffer[4] = (byte) 0xAA;
            capBuffer[5] = (byte) 0x88;
            if (FpConfig.isBigPic())
                capBuffer[5] = (byte) 0x78;
        } else {
            capBuffer[5] = 0;
            capBuffer[4] = 0;
        }
        mCurrentRetCode = 47;
        sendCmd((byte) 4, capBuffer, 6, 0);  //注册录入

        // Switches the shared header to an inbound 4096-byte transfer for the polling loop.
        preBytes[12] = (byte) 0x80;
        byte[] bytes = FpCoder.intTo4Byte(4096);
        System.arraycopy(bytes, 0, preBytes, 8, 4);


        long templateId = 0;
        int ret;
        int imgWidth = 0, imgHeight = 0, imgLine = 0;
        byte[] imgBuffer = null;
        boolean isgetimg = false;//是否获取图像
        boolean finished = false;
        // Starts the parser fresh so leftover flags from earlier replies are not mistaken for this
        // command's frames.
        setReadReady();


        do {
            // Cancellation and timeout are checked before each poll, and both stop the device with
            // cmdIdle.
            if (nCancelFlag == 1) {
                nCancelFlag = 0;
                ret = -17;
                cmdIdle();
                break;
            }
            //检测录入指令超时
            if (isFuncTimeout() == true) {
                ret = -13;
                Logs.i(TAG, "交易超时...");
                cmdIdle();
                break;
            }
            //1.发送预指令
            ret = write(preBytes);
            Logs.i(TAG, "revCmd ret:" + ret);
            HexOut(TAG, preBytes, 0, preBytes.length);
            //2.获取数据
            ret = read(mRecvTempBuf, 0, mRecvTempBuf.length);
            Logs.i(TAG, "接收数据长度：" + ret);
            HexOut(TAG, mRecvTempBuf, 0, 32);

            read(bSendBuf, 0, 13);
            // A failed read returns -15 at once, without sending cmdIdle.
            if (ret < 0) {
                return -15;
            }
            //接收一次发一次请求，直到取完为止
            if (ret == 4096) {
                complete();
            }

            // Several frames can arrive in one read, so each byte is fed in order and every
            // completed frame is handled inside this loop.
            for (int i = 0; i < ret; i++) {
                this.saveByte(mRecvTempBuf[i]);
                if ((this.readcomm & 0x80) == 0) {
                    continue;
                }
                // A frame with a different command id is ignored and the parser is reset.
                if (bRecvBuf[0] != (byte) mCmdID) {
                    setReadReady();
                    continue;
                }
                Logs.i(TAG, "进度：" + bRecvBuf[5]);

                // Code 0x38 announces the image size: width in data bytes 0-1 and height in bytes
                // 2-3.
                if (bRecvBuf[5] == (byte) 0x38) {
                    imgWidth = (bRecvBuf[9] & 0xff) * 256 + (bRecvBuf[10] & 0xff);
                    imgHeight = (bRecvBuf[11] & 0xff) * 256 + (bRecvBuf[12] & 0xff);
                    // Both sizes are rounded down to a multiple of 4. For example, 258 x 362 gives
                    // 256 x 360.
                    mWidth = imgWidth - imgWidth % 4;
                    mHeight = imgHeight - imgHeight % 4;
                    // A row longer than bRecvBuf minus its 13-byte prefix cannot fit in one frame,
                    // so image capture stays off.
                    if (mWidth > bRecvBuf.length - 13) {
                        isgetimg = false;
                        setReadReady();
                        continue;
                    }
                    imgBuffer = new byte[mWidth * mHeight];
                    isgetimg = true;
                    setReadReady();
                    continue;
                }
                // Code 0x39 carries one row: its index in data bytes 0-1 and its pixels from frame
                // offset 13, copied only if the index is below mHeight.
                if (bRecvBuf[5] == (byte) 0x39 && isgetimg) {
                    //获取图像数据
                    imgLine = (bRecvBuf[9] & 0xff) * 256 + (bRecvBuf[10] & 0xff);
                    if (imgLine < mHeight) {
                        System.arraycopy(bRecvBuf, 13, imgBuffer, imgLine * mWidth, mWidth);
                    }
                    // The last row is detected against the unrounded height. With a height of 362,
                    // rows 360 and 361 are skipped, but row 361 still triggers the BMP callback
                    // with status 4.
                    if (imgLine == imgHeight - 1) {  //获取最后一行图像时，显示图像
                        mImageBuffer = imgBuffer;
                        if (mImageBuffer != null) {
                            FpImage image = new FpImage();
                            image.saveRawAsBmpBuf(mImageBuffer, mWidth, mHeight, 500);
                            sendMsg(4, image.getBmpImgBuf());
                        }
                    }
                    setReadReady();
                    continue;
                }

                // Frames that are neither image data nor code 47 are skipped while parsing
                // continues.
                if (bRecvBuf[5] != 47) {
                    setReadReady();
                    continue;
                }
                Logs.e(TAG, "Error:" + bRecvBuf[6]);
                // Status 0 reads the template id big-endian from data bytes 0-3. Status 1, 4, 20
                // and the default case end the enrollment, while 5 and 10 only report progress.
                switch (bRecvBuf[6]) {
                    case 0:
                        templateId = bRecvBuf[9] & 0xff;
                        templateId = (templateId << 8) + (bRecvBuf[10] & 0xff);
                        templateId = (templateId << 8) + (bRecvBuf[11] & 0xff);
                        templateId = (templateId << 8) + (bRecvBuf[12] & 0xff);
                        ret = RET_SUCCESS;
                        isgetimg = false;
                        finished = true;
                        break;
                    case 1:
                    case 4:
                        sendMsg(-1, null);
                        ret = -1;
                        isgetimg = false;
                        finished = true;
                        break;
                    case 5:
                        Logs.i(TAG, "录入开始...");
                        sendMsg(2, null);
                        break;
                    // Status 7 and 8 report through the callback but do not finish, so polling
                    // continues and ret is replaced by the next write result.
                    case 7:
                        sendMsg(-5, null);
                        ret = -5;
                        isgetimg = false;
                        break;
                    case 8:
                        sendMsg(3, null);
                        ret = 3;
                        isgetimg = false;
                        break;
                    case 10:
                        sendMsg(1, null);
                        break;
                    case 20:
                        sendMsg(-9, null);
                        ret = -9;
                        isgetimg = false;
                        finished = true;
                        break;
                    default:
                        sendMsg(-1, null);
                        ret = -1;
                        isgetimg = false;
                        finished = true;
                        break;
                }
                // After a status frame, any remaining bytes of this read are discarded and the
                // next poll starts.
                setReadReady();
                break;
            }
        } while (!finished);

        // This covers failure statuses as well as the -17 and -13 exits from the loop.
        if (ret < 0)  //在获取特征时失败，则不进行更新
        {
            return ret;
        }

        mTemplateSize = 0;
        // mTemplateSize was set to 0 first, so the 512 check below only passes if this reply set
        // it.
        ret = getTemplate2ndID(templateId, imgLine);
        if (ret == RET_SUCCESS && mTemplateSize == 512) {
            //将模板数据保存
            if (mFpTemplate == null) {
                // 第二代算法库特征值为512大小
                mFpTemplate = new byte[mTemplateSize];
            }

            // The template starts at frame offset 17, 8 bytes into the data field. mFpTemplate is
            // allocated once and overwritten by each later enrollment.
            System.arraycopy(bRecvBuf, 17, mFpTemplate, 0, mTemplateSize);
            return ret;
        }

        return -1;
    }

    /**
     * The callback is registered only for the duration of this call and removed before returning.
     */
    public FingerResult setEntroll(int timeout, MsgCallback cb) {
        Logs.i(TAG, "setEntroll...");
        setCallback(cb);
        isFuncTimeout(timeout);
        FingerResult fr = new FingerResult();
        int status = setDeviceEntroll(FpConfig.isEnrollDownload());
        fr.setStatus(status);
        if (status == RET_SUCCESS) {
            fr.setTemplate(mFpTemplate);
            if (mImageBuffer != null) {
                FpImage image = new FpImage();
                image.saveRawAsBmpBuf(mImageBuffer, mWidth, mHeight, 500);
                fr.setImgBytes(image.getBmpImgBuf());
                mImageBuffer = null;
            }
        }
        setCallback(null);
        return fr;
    }

    /**
     * Sends a second fixed 31-byte header, then 16 zero bytes, then reads a 13-byte status into
     * bSendBuf. The enroll and verify loops use it after a full 4096-byte read.
     */
    private void complete() {
        //最后发送数组
        byte[] completeByte = new byte[]{0x55, 0x53, 0x42, 0x43, (byte) 0xd0, (byte) 0xd9, (byte) 0x85, (byte) 0xf2, 0x10, 0x00, 0x00, 0x00, 0x00, 0x00, 0x10, (byte) 0xef, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        write(completeByte);
        write(new byte[16]);
        read(bSendBuf, 0, 13);
    }

    /**
     * Runs a verification against templateId with command 5 and polls until a reply with code 46
     * ends it. mVerifyScore and, optionally, mImageBuffer are left for setVerify.
     */
    private int setDeviceVerify(long templateId, boolean bDownloadImg) {
        byte[] buf = new byte[6];
        mCurrentRetCode = 46;

        //分析ID
        buf[0] = (byte) ((templateId >> 24) & 0xFF);
        buf[1] = (byte) ((templateId >> 16) & 0xFF);
        buf[2] = (byte) ((templateId >> 8) & 0xFF);
        buf[3] = (byte) (templateId & 0xFF);

        //是否下发图像
        if (bDownloadImg) {
            buf[4] = (byte) 0xAA;
            buf[5] = (byte) 0x88;
            if (FpConfig.isBigPic())
                buf[5] = (byte) 0x78;
        } else {
            buf[5] = 0;
            buf[4] = 0;
        }

        // The id goes big-endian in bytes 0-3, and the image flag pair in bytes 4-5, as in
        // enrollment.
        sendCmd((byte) 5, buf, 6, 0);

        preBytes[12] = (byte) 0x80;
        byte[] bytes = FpCoder.intTo4Byte(4096);
        System.arraycopy(bytes, 0, preBytes, 8, 4);

        int nRet;
        int nLen, imgWidth = 0, imgHeight = 0;
        boolean bGetImg = false;
        boolean bFinished = false;
        byte[] pImgBuf = null;

        setReadReady();
        while (true) {
            if (nCancelFlag == 1) {
                nCancelFlag = 0;
                nRet = -17;
                cmdIdle();
                break;
            }
            //检测命令超时
            if (isFuncTimeout() == true) {
                nRet = -13;
                Logs.i(TAG, "交易超时...");
                cmdIdle();
                break;
            }

            //1.发送预指令
            nRet = write(preBytes);
            Logs.i(TAG, "revCmd ret:" + nRet);
            HexOut(TAG, preBytes, 0, preBytes.length);
            //2.获取数据
            nLen = read(mRecvTempBuf, 0, mRecvTempBuf.length);

            read(bSendBuf, 0, 13);
            if (nLen < 0) {
                return -15;
            }
            //接收一次发一次请求，直到取完为止
            if (nLen == 4096) {
                complete();
            }

            // Each completed frame is handled as in enrollment, except that the final image row is
            // only stored and no callback is sent.
            for (int i = 0; i < nLen; i++) {

                this.saveByte(mRecvTempBuf[i]);
                if ((this.readcomm & 0x80) == 0) {
                    continue;
                }
                if (bRecvBuf[0] != (byte) mCmdID) {
                    setReadReady();
                    continue;
                }

                Logs.i(TAG, "图像进度：" + bRecvBuf[5]);
                if (bRecvBuf[5] == (byte) 0x38) {
                    imgWidth = (bRecvBuf[9] & 0xff) * 256 + (bRecvBuf[10] & 0xff);
                    imgHeight = (bRecvBuf[11] & 0xff) * 256 + (bRecvBuf[12] & 0xff);
                    Logs.i(TAG, "width:" + imgWidth + " height:" + imgHeight);
                    mWidth = imgWidth - imgWidth % 4;
                    mHeight = imgHeight - imgHeight % 4;
                    if (mWidth > bRecvBuf.length - 13) {
                        bGetImg = false;
                        setReadReady();
                        continue;
                    }
                    pImgBuf = new byte[mWidth * mHeight];
                    bGetImg = true;
                    setReadReady();
                    continue;
                }

                if (bRecvBuf[5] == (byte) 0x39 && bGetImg) //计算此时是第几行，对应的数据地址
                {
                    int nLine = (bRecvBuf[9] & 0xff) * 256 + (bRecvBuf[10] & 0xff);    //是第几行
                    if (nLine < mHeight)
                        System.arraycopy(bRecvBuf, 13, pImgBuf, nLine * mWidth, mWidth);
                    if (nLine == imgHeight - 1) {  //获取最后一行图像时，保存图像
                        mImageBuffer = pImgBuf;
                    }
                    setReadReady();
                    continue;
                }

                // Unlike enrollment, a frame with another code here abandons the rest of the read
                // instead of continuing to parse it.
                if (bRecvBuf[5] != 46) {
                    setReadReady();
                    break;
                }

                Logs.e(TAG, "Error:" + bRecvBuf[6]);
                // Status 0 takes the score from frame offset 13. Unlike enrollment, status 7 ends
                // the verification with -5, and status 9 gives -22.
                switch (bRecvBuf[6]) {
                    case 0:
                        mVerifyScore = bRecvBuf[13] & 0xff;
                        Logs.i(TAG, "比对分数：" + mVerifyScore);
                        nRet = RET_SUCCESS;
                        bGetImg = false;
                        bFinished = true;
                        break;

                    case 1:
                    case 4:
                        sendMsg(-1, null);
                        nRet = -1;
                        bGetImg = false;
                        bFinished = true;
                        break;

                    case 6:
                        Logs.i(TAG, "认证开始...");
                        sendMsg(6, null);
                        break;

                    case 7:
                        sendMsg(-5, null);
                        nRet = -5;
                        bGetImg = false;
                        bFinished = true;
                        break;

                    case 9:
                        sendMsg(-22, null);
                        nRet = -22;
                        bGetImg = false;
                        bFinished = true;
                        break;

                    case 10:
                        sendMsg(1, null);
                        break;
                    case 20:
                        sendMsg(-9, null);
                        nRet = -9;
                        bGetImg = false;
                        bFinished = true;
                        break;

                    default:
                        sendMsg(-1, null);
                        nRet = -1;
                        bGetImg = false;
                        bFinished = true;
                        break;
                }
                setReadReady();
                break;
            }
            // After a final status the device is stopped and the result returned. Progress
            // statuses 6 and 10 keep polling.
            if (bFinished) {
                cmdIdle();
                return nRet;
            }
        }
        // Reached only after a cancel or timeout, whose cmdIdle has already been sent.
        return nRet;
    }

    /**
     * The raw score from 0-255 is scaled to 0-100 with integer division, and mVerifyScore is reset
     * so a stale score does not carry over.
     */
    public FingerResult setVerify(long ID, int timeout, MsgCallback cb) {
        Logs.i(TAG, "setVerify...");
        setCallback(cb);
        isFuncTimeout(timeout);
        FingerResult fr = new FingerResult();
        int nRet = 0;
        nRet = setDeviceVerify(ID, FpConfig.isVerifyDownload());
        fr.setStatus(nRet);
        if (nRet == RET_SUCCESS) {
            // For example, a raw score of 200 gives 20000 / 255 = 78.
            fr.setScore(mVerifyScore * 100 / 255);
            if (mImageBuffer != null) {
                FpImage image = new FpImage();
                image.saveRawAsBmpBuf(mImageBuffer, mWidth, mHeight, 500);
                fr.setImgBytes(image.getBmpImgBuf());
                mImageBuffer = null;
            }
        }
        mVerifyScore = 0;
        setCallback(null);
        return fr;
    }

    /**
     * Command 8 with four zero bytes; the expected reply code is 45.
     */
    private int clear() {
        byte[] buf = new byte[4];
        mCurrentRetCode = 45;
        //设置计时
        isCommTimeout(nTimeoutOfComm);
        sendCmd((byte) 8, buf, 4, 0);
        return revCmd();
    }

    /**
     * Reads the single reply to the last sendCmd with up to three attempts, then maps the status
     * byte to a return code. On success the frame stays in bRecvBuf so callers can read its data
     * from offset 9.
     */
    private int revCmd() {
        setReadReady();
        int ret = -1;
        // Each attempt resets the parser, so a partial frame from a failed attempt is not carried
        // into the next one.
        for (int i = 0; i < 3; i++) {
            setReadReady();
            ret = revData();
            // A failed read leaves readcomm at 0, so it shows up here as -2 rather than the -15
            // returned by revData.
            if ((this.readcomm & 0x80) == 0) {
                Logs.e(TAG, "1");
                ret = -2;
            }
            // The reply must echo the id and the expected code set by the preceding command.
            if (bRecvBuf[0] != (byte) mCmdID) {
                Logs.e(TAG, "2:" + bRecvBuf[0]);
                ret = -2;
            }
            if (bRecvBuf[5] != (byte) mCurrentRetCode) {
                Logs.e(TAG, "3：" + bRecvBuf[5] + " code:" + mCurrentRetCode);
                ret = -2;
            }
            // Only a positive byte count that passed all three checks stops the retries.
            if (ret > 0) {
                break;
            }
        }
        if (ret < 0) {
            return ret;
        }
        Logs.i(TAG, "errorCode:" + (bRecvBuf[6] & 0xff));
        //3.处理错误码
        switch (bRecvBuf[6]) {
            case 0:
                HexOut(TAG, bRecvBuf, 0, nRecvDatLen);
                return RET_SUCCESS;
            case 2:
            case 19:
                ret = -3;
                break;
            case 9:
                ret = -22;
                break;
            default:
                ret = RET_ERROR;
                break;
        }
        setReadReady();
        return ret;
    }

    /**
     * Performs one inbound exchange: a header asking for 4096 bytes, a bulk read, and the 13-byte
     * status. All received bytes are fed to saveByte, and it returns the byte count or -15.
     */
    private int revData() {
        long temptime;
        int getLength;
        long receiveCmd = System.currentTimeMillis();
        // Bytes 8-11 are set directly, rather than through FpCoder, and byte 12 to the inbound
        // value 0x80.
        preBytes[8] = 0x00;
        preBytes[9] = 0x10;
        preBytes[10] = 0x00;
        preBytes[11] = 0x00;
        preBytes[12] = (byte) 0x80;
        //1.发送预指令
        int ret = write(preBytes);
        Logs.i(TAG, "revCmd ret:" + ret);
        HexOut(TAG, preBytes, 0, preBytes.length);

        //2.获取数据
        getLength = read(mRecvTempBuf, 0, mRecvTempBuf.length);
        HexOut(TAG, mRecvTempBuf, 0, 32);

        // The status is read into bSendBuf, which is free once the command frame has been sent.
        read(bSendBuf, 0, 13);
        HexOut(TAG, bSendBuf, 0, 13);

        temptime = System.currentTimeMillis();
        temptime = temptime - receiveCmd;
        Logs.i(TAG, "接收数据花费时间：" + temptime + "ms");

        if (getLength < 0) {
            return -15;
        }

        temptime = System.currentTimeMillis();
        // Bytes after a complete frame are ignored by saveByte, so only the first frame in a read
        // is kept.
        for (int i = 0; i < getLength; i++) {
            saveByte(mRecvTempBuf[i]);
        }
        receiveCmd = System.currentTimeMillis();
        temptime = receiveCmd - temptime;
        Logs.i(TAG, "校验数据花费时间：" + temptime + "ms");
        return getLength;
    }

}
