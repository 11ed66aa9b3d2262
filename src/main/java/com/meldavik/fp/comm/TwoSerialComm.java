/*
 * Drives a fingerprint module over a pair of serial streams, using framed request and reply
 * packets. Each device operation sets mCurrentRetCode to the command byte it expects back and
 * calls sendCmd, which builds an escaped, CRC-checked frame tagged with a rolling ID. It then
 * pulls reply bytes one at a time through read and saveByte until a validated packet with the
 * matching ID and command byte sits in bRecvBuf. Short commands finish in revCmd, while enrollment
 * and verification run their own loops that also assemble image rows and report progress through
 * the MsgCallback. The public methods set the function timeout, run one operation and put its
 * status code into a FingerResult; all exchange state lives in shared instance fields, so one
 * operation runs at a time.
 */
package com.meldavik.fp.comm;

import com.meldavik.fp.entity.FingerResult;
import com.meldavik.fp.util.FpCoder;
import com.meldavik.fp.util.FpConfig;
import com.meldavik.fp.util.FpConst;
import com.meldavik.fp.util.FpImage;
import com.meldavik.fp.util.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// 第二代串口
public class TwoSerialComm extends IComm {

    private static final String TAG = "TwoSerialComm";

    public InputStream mInputStream;
    public OutputStream mOutputStream;
    /**
     * Frame being assembled by SendByte; it restarts at each start byte and is written out whole
     * when the end byte arrives.
     */
    private byte[] bSendBuf = null;
    private int nSendDatLen = 0;
    /**
     * Reply body between the start and end markers; after saveByte validates it, byte 0 is the ID,
     * byte 5 the command, byte 6 the status, bytes 7–8 the data length, and data begins at offset
     * 9. setReadReady clears only the counters, so the contents stay readable after a reply is
     * accepted.
     */
    private byte[] bRecvBuf = null;
    private int nRecvDatLen = 0;
    /**
     * Bit 0 is set once a start byte has been seen and bytes are being collected; the value 0x80
     * marks a complete, checked packet, after which saveByte drops input until setReadReady resets
     * this to 0.
     */
    public byte readcomm;

    private static final int RET_SUCCESS = 0; // 成功
    private static final int RET_ERROR = -1; // 失败

    private static final byte DATA_START_BYTE = (byte) 0xFF; // 数据包起始
    private static final byte DATA_END_BYTE = (byte) 0xFE; // 数据包结束

    /**
     * Rolling packet ID, incremented before each send; a reply is accepted only when its byte 0
     * equals it, which discards answers to earlier commands.
     */
    private int mCmdID;
    /**
     * Command byte the current operation expects at offset 5 of the reply; revCmd skips packets
     * carrying any other value, so it must be set before the request is sent.
     */
    private int mCurrentRetCode;

    /**
     * Raw pixels of the last fully received image, mWidth by mHeight; the public methods convert
     * it to BMP and then set it to null.
     */
    private byte[] mImageBuffer;
    /**
     * Both dimensions are rounded down to a multiple of 4 when an image header arrives.
     */
    private int mWidth;
    private int mHeight;

    private int mBaudState;
    private float mSecurityLevel;
    private String mSn;

    private int mVerifyScore;

    /**
     * Both frame buffers are twice this size, so a received body may hold up to 2048 bytes before
     * escapes are removed.
     */
    private static final int MAX_DATA_SIZE = 1024;

    /**
     * Template fetched after a successful enrollment; only a 512-byte template is stored.
     */
    private byte[] mFpTemplate;
    private int mTemplateSize;

    private MsgCallback mCallback;

    /**
     * isOpened treats a null in either stream as closed, and write then reports -15.
     */
    public TwoSerialComm(InputStream inputStream, OutputStream outputStream) {
        this.mInputStream = inputStream;
        this.mOutputStream = outputStream;
        bSendBuf = new byte[MAX_DATA_SIZE * 2];
        bRecvBuf = new byte[MAX_DATA_SIZE * 2];
    }

    private void HexOut(String TAG, byte[] bBuf, int start, int length) {
        Logs.HexOut(TAG, bBuf, start, length);
    }

    /**
     * Any non-negative return code counts as success.
     */
    private boolean isWell(int ret) {
        return ret >= RET_SUCCESS;
    }

    /**
     * Frames are built a byte at a time: the start byte 0xFF restarts the buffer and the end byte
     * 0xFE sends everything collected in a single write. Because these two values are markers,
     * sendCmd escapes payload values of 0xFD and above before they reach here. Bytes in between
     * are only buffered and return -1, which is not a failure.
     */
    private int SendByte(int bdat) {
        if (bdat == DATA_START_BYTE) {
            nSendDatLen = 0;
        }

        bSendBuf[nSendDatLen++] = (byte) bdat;

        if (bdat == DATA_END_BYTE) {
            int ret;
            // write returns the count written, e.g. 11 for a frame with no payload (start, ID,
            // four zeros, command, phase, two length bytes, CRC, end), so only a negative result
            // is an error.
            ret = write(bSendBuf, 0, nSendDatLen);
            if (ret < RET_SUCCESS) {
                Logs.i(TAG, "错误...");
                return ret;
            }

            Logs.i(TAG, "发送成功 ret:" + ret);
            HexOut(TAG, bSendBuf, 0, nSendDatLen);
            return RET_SUCCESS;
        }
        return -1;
    }

    /**
     * Sends command 8 with four zero bytes and waits in revCmd for reply 45 under the
     * communication timeout.
     */
    private int clear() {
        byte[] b = new byte[4];

        mCurrentRetCode = 45;

        isCommTimeout(nTimeoutOfComm);

        sendCmd((byte) 8, b, b.length, 0);

        return revCmd();
    }

    /**
     * Sends command 0 with no payload and does not wait for any reply; read calls it when it stops
     * on a cancel or a timeout.
     */
    private int cmdIdle() {
        sendCmd((byte) 0, null, 0, 0);
        return RET_SUCCESS;
    }

    private int flush() {
        if (isOpened() == false) {
            return RET_ERROR;
        }
        try {
            mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return RET_SUCCESS;
    }

    /**
     * 读 波特率
     */
    private int getDeviceBaud() {
        // Command 20 must be answered with command byte 40.
        mCurrentRetCode = 40;

        isCommTimeout(nTimeoutOfComm);

        sendCmd((byte) 20, null, 0, 0);

        int ret = revCmd();

        if (isWell(ret) == true) {
            byte[] item = new byte[4];

            // The four data bytes start at offset 9; revCmd leaves a successful reply in bRecvBuf,
            // which is why this copy works after it returns.
            System.arraycopy(bRecvBuf, 9, item, 0, item.length);

            mBaudState = FpConfig.getBaud(FpCoder.fourByteToInt(item));
        }

        return ret;
    }

    /**
     * 读 等级
     */
    private int getDeviceLevel() {
        // Command 21 must be answered with command byte 52; the value at offset 9 goes through
        // FpConfig.getSecurityLevel.
        mCurrentRetCode = 52;

        isCommTimeout(nTimeoutOfComm);

        sendCmd((byte) 21, null, 0, 0);

        int ret = revCmd();

        if (isWell(ret) == true) {
            byte[] item = new byte[4];

            System.arraycopy(bRecvBuf, 9, item, 0, item.length);

            mSecurityLevel = FpConfig.getSecurityLevel(FpCoder.fourByteToInt(item));
        }

        return ret;
    }

    private int getDeviceSn() {
        mCurrentRetCode = 65;

        isCommTimeout(nTimeoutOfComm);

        // Two fixed payload bytes go with command 29; the reply is expected as command 65.
        byte[] data = {(byte) 0x8F, (byte) 0xAB};
        sendCmd((byte) 29, data, data.length, 0);

        int ret = revCmd();

        if (isWell(ret) == true) {
            byte[] item = new byte[20];

            System.arraycopy(bRecvBuf, 9, item, 0, item.length);
            // The 20 bytes are decoded with the platform default charset; any zero padding stays
            // in the string.
            mSn = new String(item);
        }

        return ret;
    }

    /**
     * Requests a template for userID with command 23 and phase byte 1, expecting reply 42. Unlike
     * revCmd, it reads the template size from the reply itself. On status 0 the template bytes are
     * left in bRecvBuf from offset 17 for the caller.
     */
    private int getTemplate2ndID(long userID, int phase) {
        int recvcnt;
        int ret = RET_SUCCESS;
        int wait_result = 0;
        int length = 1;
        byte[] b = new byte[4];

        mCurrentRetCode = 42;

        // The user ID is sent big-endian in four bytes; e.g. 258 becomes 00 00 01 02.
        b[0] = (byte) ((userID >> 24) & 0xFF);
        b[1] = (byte) ((userID >> 16) & 0xFF);
        b[2] = (byte) ((userID >> 8) & 0xFF);
        b[3] = (byte) ((userID >> 0) & 0xFF);
        sendCmd((byte) 23, b, b.length, 1);

        setReadReady();

        while (true) {
            byte[] buf = new byte[length];
            recvcnt = read(buf, 0, length);

            // -13 is the timeout code from read and also sends the idle command here; -17 (cancel)
            // and -15 (stream failure) are returned as they are.
            if (recvcnt == -13) {
                idle();
                return recvcnt;
            } else if (recvcnt == -17) {
                return recvcnt;
            } else if (recvcnt == -15) {
                return recvcnt;
            }

            // read returns 0 only when the single requested byte arrived.
            if (recvcnt == RET_SUCCESS) {
                saveByte(buf[0]);
            }

            // Bit 0x80 appears only after saveByte has validated a full packet.
            if ((readcomm & 0x80) != 0) {
                if (bRecvBuf[0] != mCmdID) {
                    setReadReady();
                    continue;
                }

                wait_result = bRecvBuf[5];

                if (wait_result != mCurrentRetCode) {
                    setReadReady();
                    continue;
                }

                switch (bRecvBuf[6]) {
                    case 0:
                        Logs.i(TAG, "获取特征成功...");
                        // The size is bytes 13–14 taken as a count minus 2; e.g. 0x02, 0x02 gives
                        // 514 − 2 = 512, the only size setDeviceEntroll accepts.
                        mTemplateSize = (bRecvBuf[13] * 256 + bRecvBuf[14]) - 2;
                        ret = RET_SUCCESS;
                        break;
                    case 1:
                        ret = RET_ERROR;
                        break;
                    case 2:
                        ret = -3;
                        break;
                    default:
                        ret = RET_ERROR;
                        break;
                }
                break;
            }
        }
        // Only the counters are reset; the template stays in bRecvBuf.
        setReadReady();
        return ret;
    }

    /**
     * Waits for the answer to the last sendCmd by feeding bytes to saveByte until a validated
     * packet arrives, skipping packets whose ID or command byte does not match. It then maps the
     * status byte at offset 6 to a return code.
     */
    private int revCmd() {
        Logs.i(TAG, "revCmd...");

        // Discards any partial or completed packet left from earlier traffic.
        setReadReady();

        int ret;

        while (true) {
            int recvcnt;
            int length = 1;
            byte[] b = new byte[length];

            ret = RET_SUCCESS;

            recvcnt = read(b, 0, length);

            // Read failures pass straight through: -13 for a timeout, -17 for a cancel, -15 for a
            // stream error.
            if (recvcnt == -13 || recvcnt == -17) {
                return recvcnt;
            } else if (recvcnt == -15) {
                return recvcnt;
            }

            if (recvcnt == RET_SUCCESS) {
                saveByte(b[0]);
            }

            if ((readcomm & 0x80) != 0) {
                // A stale reply resets the receiver, and reading continues for the right one.
                if (bRecvBuf[0] != (byte) mCmdID) {
                    setReadReady();
                    Logs.e(TAG, "bRecvBuf[0] != mCmdID " + "mCmdID:" + (mCmdID) + " " + ((bRecvBuf[0]) & 0xFF));
                    continue;
                }

                if (bRecvBuf[5] != (byte) (mCurrentRetCode)) {
                    setReadReady();
                    Logs.e(TAG, "bRecvBuf[5] != mCurrentRetCode " + ((bRecvBuf[5]) & 0xFF));
                    continue;
                }
                break;
            }
        }

        Logs.i(TAG, "errorCode:" + (bRecvBuf[6] & 0xFF));
        // Status 0 gives 0, 2 or 19 give -3, 9 gives -22, and anything else gives -1.
        switch (bRecvBuf[6]) {
            case 0:
                HexOut(TAG, bRecvBuf, 0, nRecvDatLen);
                // Returns without setReadReady so the reply's data at offset 9 remains for the
                // caller.
                return RET_SUCCESS;
            case 1:
                ret = RET_ERROR;
                break;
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

        // On failure the receiver is reset for the next exchange.
        setReadReady();
        return ret;
    }

    /**
     * Builds one request frame: start byte, ID, four zero bytes, command nData, phase n, payload
     * length high and low, the len payload bytes, CRC and end byte. The CRC is chained with crc8b
     * over the unescaped values from the ID through the last payload byte, which matches what
     * saveByte checks after removing escapes. pData may be null only when len is 0.
     */
    private void sendCmd(byte nData, byte[] pData, int len, int n) {
        char slen, sn = 0;

        // The ID cycles through 1..127: after 127 the next frame uses 1, and since the field
        // starts at 0 the first frame uses 1.
        if (++mCmdID > 0x007F) {
            mCmdID = 0x0001;
        }

        SendByte(DATA_START_BYTE);

        // The CRC chain starts from 0 with the ID.
        byte crc = FpConst.crc8b((byte) mCmdID, (byte) 0);

        if (mCmdID >= 0xFD) {
            SendByte(0xFD);
            sn = (char) ((byte) mCmdID - 0xFD);
            SendByte(sn);
        } else {
            SendByte((byte) mCmdID);
        }

        // Each of the four zero header bytes enters the CRC in turn.
        crc = FpConst.crc8b((byte) 0, crc);
        SendByte(0);
        crc = FpConst.crc8b((byte) 0, crc);
        SendByte(0);
        crc = FpConst.crc8b((byte) 0, crc);
        SendByte(0);
        crc = FpConst.crc8b((byte) 0, crc);
        SendByte(0);

        crc = FpConst.crc8b(nData, crc);
        if (nData >= 0xFD) {
            SendByte(0xFD);
            sn = (char) (nData - 0xFD);
            SendByte(sn);
        } else {
            SendByte(nData);
        }

        crc = FpConst.crc8b((byte) n, crc);
        if ((byte) n >= 0xFD) {
            SendByte(0xFD);
            sn = (char) ((byte) n - 0xFD);
            SendByte(sn);
        } else {
            SendByte((byte) n);
        }

        crc = FpConst.crc8b((byte) (len >> 8), crc);
        if ((byte) (len >> 8) >= 0xFD) {
            SendByte(0xFD);
            sn = (char) ((byte) (len >> 8) - 0xFD);
            SendByte(sn);
        } else {
            SendByte((byte) (len >> 8));
        }

        crc = FpConst.crc8b((byte) (len & 0xFF), crc);
        if ((byte) (len & 0xFF) >= 0xFD) {
            SendByte(0xFD);
            sn = (char) ((byte) (len & 0xFF) - 0xFD);
            SendByte(sn);
        } else {
            SendByte((byte) (len & 0xFF));
        }

        // Payload bytes are compared as unsigned values; 0xFD, 0xFE and 0xFF go out as 0xFD
        // followed by value − 0xFD, so 0xFE is sent as 0xFD 0x01 and never looks like an end
        // marker. The CRC still covers the original byte.
        for (int i = 0; i < len; i++) {
            crc = FpConst.crc8b(pData[i], crc);
            slen = (char) (pData[i] & 0xFF);
            if (slen >= 0xFD) {
                SendByte(0xFD);
                sn = (char) (slen - 0xFD);
                SendByte((byte) sn);
            } else {
                SendByte(pData[i]);
            }
        }

        // The CRC byte is escaped in the same way.
        slen = (char) (crc & 0xFF);
        if (slen >= 0xFD) {
            SendByte(0xFD);
            sn = (char) (slen - 0xFD);
            SendByte((byte) sn);
        } else {
            SendByte(crc);
        }

        SendByte(DATA_END_BYTE);
    }

    /**
     * Without a callback nothing is reported; otherwise the code and an optional BMP image are
     * passed in a new FingerResult.
     */
    private void sendMsg(int msg, byte[] bmpImgBuf) {
        if (mCallback != null) {
            FingerResult result = new FingerResult();
            result.setImgBytes(bmpImgBuf);
            mCallback.call(msg, result);
        }
    }

    /**
     * Only the low 8 bits of i go into the last payload byte, e.g. 300 is sent as 00 00 00 2C;
     * command 1 expects reply 39.
     */
    private int setDeviceBaud(int i) {

        mCurrentRetCode = 39;
        int length = 4;
        byte[] b = new byte[length];

        isCommTimeout(nTimeoutOfComm);

        b[3] = (byte) i;
        sendCmd((byte) 1, b, length, 0);

        return revCmd();
    }

    /**
     * Same layout as the baud request, with command 12 and reply 64.
     */
    private int setDeviceEnrollImageCount(int setCount) {
        int length = 4;
        byte[] b = new byte[length];

        mCurrentRetCode = 64;

        isCommTimeout(nTimeoutOfComm);

        b[3] = (byte) setCount;
        sendCmd((byte) 12, b, length, 0);

        return revCmd();
    }

    /**
     * Starts an enrollment with command 4 and user ID 0, then reads a stream of packets carrying
     * the same ID: image headers (0x38), image rows (0x39) and status packets (47). Progress
     * statuses go to the callback; a final status ends the loop, and on success the new template
     * is fetched with getTemplate2ndID.
     */
    private int setDeviceEntroll(boolean isUploadImageEnabled) {
        byte[] b = new byte[6];

        mCurrentRetCode = 47;
        // Each clear sets mCurrentRetCode to 45; the loop below compares against the literal 47,
        // not against that field.
        clear();
        clear();

        // From here the function timeout applies.
        isCommTimeout(nTimeoutOfFunc);

        long userid = 0;
        b[0] = (byte) ((userid >> 24) & 0xFF);
        b[1] = (byte) ((userid >> 16) & 0xFF);
        b[2] = (byte) ((userid >> 8) & 0xFF);
        b[3] = (byte) ((userid >> 0) & 0xFF);

        // The bytes 0xAA and 0x88 ask for image upload; zeros ask for none.
        if (isUploadImageEnabled) {
            b[5] = (byte) 0x88;
            b[4] = (byte) 0xAA;
        } else {
            b[4] = b[5] = 0;
        }

        sendCmd((byte) 4, b, b.length, 0);

        setReadReady();

        boolean isImgProcessedDataEnd = false;
        int len;
        byte[] bb = null;
        int ret = RET_ERROR;
        int y = 0;
        int height = 0;
        boolean is = false;

        while (true) {
            int length = 1;
            b = new byte[length];
            len = read(b, 0, length);
            if (len == -13) {
                idle();
                return len;
            } else if (len == -17) {
                return len;
            } else if (len == -15) {
                return len;
            }

            if (len == RET_SUCCESS) {
                saveByte(b[0]);
            }

            if ((readcomm & 0x80) != 0) {
                if (bRecvBuf[0] != (byte) mCmdID) {
                    setReadReady();
                    continue;
                }

                Logs.i(TAG, "进度：" + (bRecvBuf[5]));

                // Image header: width in bytes 9–10 and height in bytes 11–12, both big-endian.
                if (bRecvBuf[5] == (byte) 0x38) {
                    int width;

                    width = ((bRecvBuf[9] & 0xFF) * 256 + (bRecvBuf[10] & 0xFF));
                    height = ((bRecvBuf[11] & 0xFF) * 256 + (bRecvBuf[12] & 0xFF));

                    Logs.i(TAG, "width:" + width + " height:" + height);

                    // E.g. a 258 × 362 header gives a 256 × 360 buffer.
                    width -= width % 4;

                    // A row must fit in bRecvBuf after its 13-byte header, so at most 2035 bytes;
                    // otherwise rows are ignored until the next header.
                    if (width <= bRecvBuf.length - 13) {
                        mWidth = width;
                        mHeight = height - (height % 4);

                        bb = new byte[mWidth * mHeight];
                        is = true;
                    } else {
                        is = false;
                    }
                    setReadReady();
                } else if (bRecvBuf[5] == (byte) 0x39 && is) {
                    // Row index in bytes 9–10; the pixels start at offset 13.
                    y = (bRecvBuf[9] & 0xFF) * 256 + (bRecvBuf[10] & 0xFF);

                    // Rows beyond the rounded height, or packets shorter than a full row, are not
                    // copied; in the 362-row example, rows 360 and 361 are dropped.
                    if (y < height && y < mHeight && 13 + mWidth <= nRecvDatLen) {
                        System.arraycopy(bRecvBuf, 13, bb, y * mWidth, mWidth);
                    }

                    // The end is detected against the unrounded height, so the image is published
                    // when row 361 of that example arrives.
                    if (y == (height - 1)) {
                        mImageBuffer = bb;
                        if (mImageBuffer != null) {
                            FpImage fpi = new FpImage();
                            // The image goes to the callback as message 4 while enrollment
                            // continues.
                            fpi.saveRawAsBmpBuf(mImageBuffer, mWidth, mHeight, 500);
                            sendMsg(4, fpi.getBmpImgBuf());
                        }
                    }

                    setReadReady();
                } else if (bRecvBuf[5] != (byte) 47) {
                    setReadReady();
                    continue;
                } else {
                    Logs.e(TAG, "Error:" + (bRecvBuf[6]));

                    // Status 0 ends with success, 20 ends with -9, and 4 or any unknown status
                    // ends with -1. Statuses 5, 10, 8 and 7 only notify the callback and keep
                    // waiting, and 8 and 7 also stop image rows until a new header arrives.
                    switch (bRecvBuf[6]) {
                        case 0:
                            // Enrolled user ID from bytes 9–12, big-endian; e.g. 00 00 01 02 gives
                            // 258.
                            userid = ((((long) (bRecvBuf[9] & 0xFF) << 8) + (bRecvBuf[10] & 0xFF) << 8) + (bRecvBuf[11] & 0xFF) << 8) + (bRecvBuf[12] & 0xFF);
                            ret = RET_SUCCESS;
                            isImgProcessedDataEnd = true;
                            break;
                        case 5:
                            Logs.i(TAG, "录入开始...");
                            sendMsg(2, null);
                            break;
                        case 20:
                            ret = -9;
                            isImgProcessedDataEnd = true;

                            sendMsg(ret, null);
                            break;
                        case 8:
                            ret = 3;
                            is = false;
                            sendMsg(ret, null);
                            break;
                        case 7:
                            ret = -5;
                            is = false;

                            sendMsg(ret, null);
                            break;
                        case 10:
                            sendMsg(1, null);
                            break;
                        case 4:
                        default:
                            ret = RET_ERROR;
                            isImgProcessedDataEnd = true;

                            sendMsg(ret, null);
                            break;
                    }
                    setReadReady();

                    // Only a final status reaches here: success leads to a template fetch, -9 is
                    // returned as is, and everything else returns -1.
                    if (isImgProcessedDataEnd) {
                        if (ret >= RET_SUCCESS) {
                            mTemplateSize = 0;
                            ret = getTemplate2ndID(userid, y);
                            // Only a 512-byte template is accepted. It is copied from offset 17 of
                            // the reply into a new buffer on each enrollment.
                            if (ret == RET_SUCCESS && mTemplateSize == 512) {
                                mFpTemplate = new byte[mTemplateSize];
                                System.arraycopy(bRecvBuf, 17, mFpTemplate, 0, mTemplateSize);
                                return ret;
                            }
                        } else if (ret != RET_ERROR) {
                            return ret;
                        }
                        return RET_ERROR;
                    }
                }
            }
        }
    }

    private int setDeviceLevel(int i) {

        mCurrentRetCode = 44;
        int length = 4;
        byte[] b = new byte[length];

        isCommTimeout(nTimeoutOfComm);

        b[3] = (byte) i;
        sendCmd((byte) 2, b, length, 0);

        return revCmd();
    }

    /**
     * 比对
     *
     * @param userID                指定模板ID
     * @param isUploadImageEnabled 是否上传图片
     */
    private int setDeviceVerify(long userID, boolean isUploadImageEnabled) {
        byte[] b = new byte[6];
        boolean isImgProcessedDataEnd = false;
        int len;
        byte[] bb = null;
        int ret = RET_ERROR;
        int height = 0;

        // Verification works like enrollment but with command 5 and reply 46, sending userID
        // big-endian plus the same image-upload marker bytes.
        isCommTimeout(nTimeoutOfFunc);

        mCurrentRetCode = 46;

        b[0] = (byte) ((userID >> 24) & 0xFF);
        b[1] = (byte) ((userID >> 16) & 0xFF);
        b[2] = (byte) ((userID >> 8) & 0xFF);
        b[3] = (byte) ((userID >> 0) & 0xFF);

        if (isUploadImageEnabled) {
            b[5] = (byte) 0x88;
            b[4] = (byte) 0xAA;

        } else {
            b[4] = b[5] = 0;
        }

        sendCmd((byte) 5, b, b.length, 0);

        setReadReady();
        boolean is = false;

        while (true) {
            int length = 1;
            b = new byte[length];

            len = read(b, 0, length);
            if (len == -13) {
                Logs.e(TAG, "超时...");
                idle();
                return len;
            } else if (len == -17) {
                return len;
            } else if (len == -15) {
                return len;
            }

            if (len == RET_SUCCESS) {
                saveByte(b[0]);
            }

            if ((readcomm & 0x80) != 0) {
                if (bRecvBuf[0] != (byte) mCmdID) {
                    setReadReady();
                    continue;
                }

                // The header is handled exactly as in enrollment: both dimensions are rounded down
                // to a multiple of 4 and the row width is checked.
                if (bRecvBuf[5] == (byte) 0x38) {
                    int width;
                    width = ((bRecvBuf[9] & 0xFF) * 256 + (bRecvBuf[10] & 0xFF));
                    height = ((bRecvBuf[11] & 0xFF) * 256) + (bRecvBuf[12] & 0xFF);

                    width -= (width % 4);

                    if (width <= bRecvBuf.length - 13) {
                        mWidth = width;
                        mHeight = height - (height % 4);

                        bb = new byte[mWidth * mHeight];
                        is = true;
                    } else {
                        is = false;
                    }
                    setReadReady();
                } else if (bRecvBuf[5] == (byte) 0x39 && is) {
                    int y;
                    y = ((bRecvBuf[9] & 0xFF) * 256 + (bRecvBuf[10] & 0xFF));

                    if (y < height && y < mHeight && 13 + mWidth <= nRecvDatLen) {
                        System.arraycopy(bRecvBuf, 13, bb, y * mWidth, mWidth);
                    }

                    // The finished image is only stored here; setVerify converts it after a
                    // successful result.
                    if (y == (height - 1)) {
                        mImageBuffer = bb;
                    }

                    setReadReady();
                } else if (bRecvBuf[5] != (byte) 46) {
                    setReadReady();
                    continue;
                } else {
                    Logs.e(TAG, "Error:" + (bRecvBuf[6]));
                    // Status 0 takes the score from byte 13 and succeeds. Statuses 6 and 10 send
                    // messages 6 and 1 and keep waiting. Statuses 7, 9 and 20 give -5, -22 and -9,
                    // and anything else gives -1; all of these end the loop.
                    switch (bRecvBuf[6]) {
                        case 0:
                            mVerifyScore = bRecvBuf[13] & 0xFF;
                            Logs.i(TAG, "比对分数：" + (bRecvBuf[13] & 0xFF));

                            ret = RET_SUCCESS;
                            isImgProcessedDataEnd = true;
                            break;
                        case 1:
                        case 4:
                        default:
                            ret = RET_ERROR;
                            isImgProcessedDataEnd = true;

                            sendMsg(ret, null);
                            break;
                        case 6:
                            Logs.i(TAG, "认证开始...");
                            sendMsg(6, null);
                            break;
                        case 7:
                            ret = -5;
                            isImgProcessedDataEnd = true;

                            sendMsg(ret, null);
                            break;
                        case 9:
                            ret = -22;
                            isImgProcessedDataEnd = true;

                            sendMsg(ret, null);
                            break;
                        case 10:
                            sendMsg(1, null);
                            break;
                        case 20:
                            ret = -9;
                            isImgProcessedDataEnd = true;

                            sendMsg(ret, null);
                            break;
                    }

                    setReadReady();
                    // Every final status sends the idle command before returning.
                    if (isImgProcessedDataEnd) {
                        idle();
                        return ret;
                    }
                }
            }
        }
    }

    /**
     * Uploads a 512-byte template for userID with command 6 after converting it with
     * FpConst.ConvertID2, then waits for reply 41 in revCmd.
     */
    private int setTemplate2ndID(long userID, byte[] template) {
        byte[] b;

        // clear overwrites mCurrentRetCode, so the expected reply is set only after it.
        clear();

        mCurrentRetCode = 41;

        if (template != null && template.length == 512) {
            byte[] fp = FpConst.ConvertID2(template, 0);

            if (fp == null) {
                Logs.i(TAG, "convertData=null");
                return -3;
            }

            b = new byte[6 + fp.length];
            // E.g. 0x102 becomes 0x10200 and is sent as 00 01 02 00: the ID's low three bytes
            // followed by a zero, with higher bits dropped.
            userID <<= 8;
            b[0] = (byte) ((userID >>> 24) & 0xFF);
            b[1] = (byte) ((userID >>> 16) & 0xFF);
            b[2] = (byte) ((userID >>> 8) & 0xFF);
            b[3] = (byte) ((userID >>> 0) & 0xFF);
            // The converted length goes out as two big-endian bytes, followed by the converted
            // data from offset 6.
            b[4] = (byte) (((fp.length) >>> 8) & 0xFF);
            b[5] = (byte) ((fp.length) & 0xFF);

            System.arraycopy(fp, 0, b, 6, fp.length);

            isCommTimeout(nTimeoutOfFunc);

            sendCmd((byte) 6, b, b.length, 0);

            return revCmd();
        }

        Logs.i(TAG, "template length:" + (template == null ? "null" : template.length));
        // A null or wrongly sized template gives -3 without contacting the device.
        return -3;
    }

    public FingerResult getBaud() {
        Logs.i(TAG, "getBaud...");

        // Uses nTimeoutOfComm as the function timeout for this single exchange.
        isFuncTimeout(nTimeoutOfComm);

        FingerResult fingerResult = new FingerResult();

        int ret = getDeviceBaud();

        fingerResult.setStatus(ret);
        if (ret == RET_SUCCESS) {
            // The mapped baud value is returned as text only on status 0.
            fingerResult.setResult(mBaudState + "");
        }

        return fingerResult;
    }

    public FingerResult getLevel() {
        Logs.i(TAG, "getLevel...");

        isFuncTimeout(nTimeoutOfComm);

        FingerResult fingerResult = new FingerResult();

        int ret = getDeviceLevel();

        fingerResult.setStatus(ret);
        if (ret == RET_SUCCESS) {
            fingerResult.setResult(mSecurityLevel + "");
        }

        return fingerResult;
    }

    /**
     * Length of the last reply body after escapes were removed.
     */
    public int getRecvDatLen() {
        return nRecvDatLen;
    }

    public FingerResult getSn() {
        Logs.i(TAG, "getSn...");

        isFuncTimeout(nTimeoutOfComm);

        FingerResult fingerResult = new FingerResult();

        int ret = getDeviceSn();
        fingerResult.setStatus(ret);
        if (ret == RET_SUCCESS) {
            fingerResult.setResult(mSn);
        }

        return fingerResult;
    }

    /**
     * Returns the receive buffer itself, which the next exchange overwrites.
     */
    public byte[] getbRecvBuf() {
        return bRecvBuf;
    }

    /**
     * Sends the idle command and returns an empty result.
     */
    public FingerResult idle() {
        FingerResult result = new FingerResult();
        cmdIdle();
        return result;
    }

    @Override
    public boolean isCancel() {
        // nCancelFlag is set by setCancel and cleared again by read when it acts on it.
        return nCancelFlag == 1;
    }

    public boolean isOpened() {
        return mInputStream != null && mOutputStream != null;
    }

    /**
     * Collects len bytes by polling available() every 10 ms. Before each poll it checks for a
     * cancel (clears the flag, sends idle, -17), then the communication and function timeouts
     * (both send idle, -13). An IOException or an interruption gives -15, and 0 means all len
     * bytes arrived.
     */
    @Override
    public int read(byte[] buffer, int off, int len) {
        byte[] temp = new byte[len];
        int bytes;
        int readCount = 0;
        int ret = RET_ERROR;

        while (readCount < len) {
            if (nCancelFlag == 1) {
                nCancelFlag = 0;
                ret = -17;
                cmdIdle();
                break;
            } else if (isCommTimeout()) {
                Logs.i(TAG, "通信超时...");
                cmdIdle();
                ret = -13;
                break;
            } else if (isFuncTimeout()) {
                Logs.i(TAG, "交易超时...");
                cmdIdle();
                ret = -13;
                break;
            }

            try {
                bytes = mInputStream.available();
            } catch (IOException e) {
                e.printStackTrace();
                return -15;
            }

            if (bytes == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return -15;
                }
                continue;
            }
            // Reads no more than is still missing, so later bytes stay in the stream for the next
            // call.
            bytes = (bytes >= (len - readCount) ? (len - readCount) : bytes);

            try {
                bytes = mInputStream.read(temp, readCount, bytes);
            } catch (IOException e) {
                e.printStackTrace();
                return -15;
            }

            readCount = readCount + bytes;
        }

        if (readCount > 0) {
            System.arraycopy(temp, 0, buffer, off, readCount);
            if (readCount == len) {
                ret = RET_SUCCESS;
            } else {
                ret = ((ret >= RET_SUCCESS) ? -1 : RET_SUCCESS);
            }
        }
        return ret;
    }

    /**
     * Feeds one received byte into the packet state machine. Bytes before a start marker are
     * dropped, and bytes after it are stored until the end marker; then escapes are removed and
     * the packet is checked for size, CRC and length field. Callers watch readcomm rather than the
     * return value.
     */
    public short saveByte(byte bBuf) {
        // Once a packet is complete, further bytes are dropped until setReadReady.
        if (((readcomm & 0x80) > 0)) {
            return -1;
        }

        // A start byte in the middle of a packet restarts collection.
        if ((bBuf == DATA_START_BYTE)) {
            readcomm = (byte) (readcomm | 1);
            nRecvDatLen = 0;

            Logs.i(TAG, "接收到开头");
            return -1;
        } else if ((readcomm & 1) == 0) {
            return -1;
        } else if ((bBuf != DATA_END_BYTE)) {
            // Beyond 2048 stored bytes the packet is abandoned and the receiver resets.
            if ((nRecvDatLen++ < MAX_DATA_SIZE * 2)) {
                bRecvBuf[nRecvDatLen - 1] = bBuf;

                return (short) (bRecvBuf[0]);
            }
            setReadReady();
            return -1;
        }

        // The packet is flagged complete before validation; each failed check below calls
        // setReadReady, so callers keep reading.
        readcomm = (byte) 0x80;

        Logs.i(TAG, "标记数据包结束..." + Integer.toHexString(bBuf & 0xFF));

        /*
            接收缓冲区（不含起始符和结束符）：
            1 字节 ID
            4 字节 00
            1 字节 cmd
            1 字节 phase
            2 字节 DatLen
            ...
            1 字节 crc
         */
        if (nRecvDatLen < 9) {
            // Fewer than 9 bytes cannot hold the header.
            setReadReady();
            return -1;
        }

        int i, j;
        byte crc;

        // 还原转义字节：0xFD 与其后一字节相加
        i = j = 0;
        // The write index j trails the read index i; e.g. 0xFD 0x01 collapses to the single byte
        // 0xFE.
        while (i < nRecvDatLen) {
            if ((bRecvBuf[i] & 0xFF) != 0xFD) {
                bRecvBuf[j++] = (byte) (bRecvBuf[i] & 0xFF);
            } else {
                // The post-increment in the left operand makes the right operand read the next
                // byte, and the i++ below then skips past it; the sum is masked to 8 bits.
                bRecvBuf[j++] = (byte) ((bRecvBuf[i++] & 0xFF) + bRecvBuf[i] & 0xFF);
            }
            i++;
        }
        nRecvDatLen = j;

        if (nRecvDatLen < 9) {
            setReadReady();

            Logs.i(TAG, "数据包太小，报错");
            return -1;
        }

        // The CRC over all bytes but the last must equal the last byte, otherwise the result is
        // -2.
        crc = FpConst.crc8(bRecvBuf, nRecvDatLen - 1);
        if ((bRecvBuf[nRecvDatLen - 1] != crc)) {
            Logs.e(TAG, "校验出错 实际值：" + Integer.toHexString(bRecvBuf[nRecvDatLen - 1] & 0xFF) + " 校验值：" + Integer.toHexString(crc & 0xFF) + " 数据长度：" + nRecvDatLen);
            HexOut(TAG, bRecvBuf, 0, nRecvDatLen);
            setReadReady();

            return -2;
        }

        // The length field must equal the body minus 10 bytes (ID, four zeros, command, status,
        // two length bytes, CRC); e.g. a reply with 4 data bytes has nRecvDatLen 14.
        if (((((bRecvBuf[7] & 0xFF) * 256) + (bRecvBuf[8] & 0xFF)) != (nRecvDatLen - 10))) {
            setReadReady();
            Logs.e(TAG, "数据长度出错");
            return -1;
        }

        Logs.i(TAG, "数据包检验完成！");
        HexOut(TAG, bRecvBuf, 0, nRecvDatLen);
        return (short) (bRecvBuf[0]);
    }

    /**
     * 设置波特率
     */
    public FingerResult setBaud(int baud) {
        Logs.i(TAG, "setBaud...");

        isFuncTimeout(nTimeoutOfComm);

        FingerResult fingerResult = new FingerResult();
        int ret = setDeviceBaud(baud);

        // Only the status is reported; no value is read back.
        fingerResult.setStatus(ret);

        return fingerResult;
    }

    public void setCallback(MsgCallback callback) {
        this.mCallback = callback;
    }

    public void setCancel() {
        Logs.i(TAG, "setCancel...");
        // Takes effect at read's next poll, which clears the flag again.
        nCancelFlag = 1;
    }

    /**
     * 设置录入指纹次数
     */
    public FingerResult setEnrollImageCount(int count) {
        Logs.i(TAG, "setEnrollImageCount...");
        isFuncTimeout(nTimeoutOfComm);
        FingerResult fingerResult = new FingerResult();
        int ret = setDeviceEnrollImageCount(count);
        fingerResult.setStatus(ret);

        return fingerResult;
    }

    /**
     * Installs the callback for this run only and asks for image upload according to
     * FpConfig.isEnrollDownload. On success it attaches the template and, if a full image arrived,
     * a BMP copy of it.
     */
    public FingerResult setEntroll(int timeout, MsgCallback callback) {
        Logs.i(TAG, "setEntroll...");

        mCallback = callback;
        isFuncTimeout(timeout);

        FingerResult fingerResult = new FingerResult();
        int ret = setDeviceEntroll(FpConfig.isEnrollDownload());

        fingerResult.setStatus(ret);

        if (ret == 0) {
            fingerResult.setTemplate(mFpTemplate);

            Logs.i(TAG, "mImageBuffer=" + mImageBuffer);

            if (mImageBuffer != null) {
                FpImage fpi = new FpImage();

                fpi.saveRawAsBmpBuf(mImageBuffer, mWidth, mHeight, 500);

                fingerResult.setImgBytes(fpi.getBmpImgBuf());

                // Cleared so a later call cannot return this image again.
                mImageBuffer = null;
            }
        }

        // The callback is removed whatever the outcome.
        mCallback = null;
        return fingerResult;
    }

    /**
     * 设置比对安全等级
     */
    public FingerResult setLevel(int type) {
        Logs.i(TAG, "setLevel...");

        isFuncTimeout(nTimeoutOfComm);

        FingerResult fingerResult = new FingerResult();

        int ret = setDeviceLevel(type);

        fingerResult.setStatus(ret);

        return fingerResult;
    }

    public void setReadReady() {
        // Clears the packet flags and length, not the buffer contents.
        readcomm = 0;
        nRecvDatLen = 0;
    }

    public FingerResult setTemplate(long userID, byte[] template) {
        Logs.i(TAG, "setTemplate...");

        // Template upload runs under nTimeoutOfFunc.
        isFuncTimeout(nTimeoutOfFunc);

        FingerResult fingerResult = new FingerResult();
        int ret = setTemplate2ndID(userID, template);

        fingerResult.setStatus(ret);

        return fingerResult;
    }

    /**
     * Same pattern as setEntroll with FpConfig.isVerifyDownload; on success the score and any
     * received image are attached.
     */
    public FingerResult setVerify(long userID, int timeout, MsgCallback callback) {
        Logs.i(TAG, "setVerify...");

        mCallback = callback;
        isFuncTimeout(timeout);

        FingerResult fingerResult = new FingerResult();

        int result = setDeviceVerify(userID, FpConfig.isVerifyDownload());
        fingerResult.setStatus(result);

        if (result == 0) {
            fingerResult.setScore(mVerifyScore);
            if (mImageBuffer != null) {
                FpImage fpi = new FpImage();
                fpi.saveRawAsBmpBuf(mImageBuffer, mWidth, mHeight, 500);
                fingerResult.setImgBytes(fpi.getBmpImgBuf());
                mImageBuffer = null;
            }
        }

        // The score and the callback are reset whatever the result.
        mVerifyScore = 0;
        mCallback = null;
        return fingerResult;
    }

    @Override
    public int write(byte[] buffer) {
        try {
            mOutputStream.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            return -15;
        }

        return RET_SUCCESS;
    }

    /**
     * 写
     *
     * @return -15：串口未打开或写入失败 其他：发送字节数
     */
    public int write(byte[] buffer, int off, int len) {
        if (isOpened() == false) {
            return -15;
        }

        try {
            mOutputStream.write(buffer, off, len);
        } catch (IOException e) {
            e.printStackTrace();
            len = -15;
        }

        // On success this is the len passed in.
        return len;
    }
}
