/*
 * Drives a fingerprint device over a pair of byte streams: it frames numbered commands, writes
 * them, and parses fixed-layout replies into FingerResult objects. Each command goes through
 * doCommand, which builds an 8-byte header, appends the parameters and a 2-byte additive checksum,
 * and writes the frame through doSendCmd. Before sending, the caller sets nRecvDatLen to the reply
 * length it expects, then calls recvCmd to fill the shared bRecvBuf. Variable-size replies come in
 * two reads: an 8-byte header whose bytes 2 to 5 give the payload size, then the payload into the
 * same buffer. Capture methods leave the latest template, score and compressed image in fields
 * that tcGetFeature packages, and the enrollment loops check three captures by on-device matching.
 * Calls share bRecvBuf, nRecvDatLen and these fields with no locking, so one command sequence must
 * finish before the next begins.
 */
package com.meldavik.fp.comm;

import app.misc.TextHelpers;

import cn.meldavik.fingerprint.TCFP;

import com.meldavik.fp.entity.FingerResult;
import com.meldavik.fp.util.FpCoder;
import com.meldavik.fp.util.FpImage;
import com.meldavik.fp.util.FpProtocol;
import com.meldavik.fp.util.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class SerialIDCComm extends IComm{
    private static final String TAG = SerialIDCComm.class.getSimpleName();
    public InputStream mInputStream;
    public OutputStream mOutputStream;
    private int nCmdDataFormat = 0x42;
    private int nCmdHeadChar = 0x7E;    //命令头字符（8bit）
    private FpProtocol nCmdProtocol = FpProtocol.CXY_LASERX;
    private byte[] bSendBuf = null;
    private int nSendDatLen = 0;
    /**
     * Shared receive buffer for every reply. Its 2048-byte length is the upper bound recvCmd
     * accepts for one read, and a payload read overwrites the header that came before it.
     */
    private byte[] bRecvBuf = null;
    /**
     * Holds the number of bytes the next recvCmd should read. After that call it holds the call's
     * result, either the byte count or a negative error, so each command sets it again before
     * sending.
     */
    private int nRecvDatLen = 0;
    private int nCmdAckVal = 0;
    private int nTimeoutDoFeature = 18000;
    private int nTimeoutDoComm = 5000;
    private int nTimeoutDoTemplt = 32000;
    private int nLogLevel = 0;
    private String sCurrHexCmdId = "";
    private boolean isInitOk = false;
    /**
     * Latest 512-byte template from a capture. Each successful capture replaces it with a fresh
     * array rather than overwriting it in place.
     */
    private byte[] bFea;
    /**
     * Compressed image filled by spCmdDevFeaImgCompress. tcGetFeature sets it to null before each
     * capture, so a non-null value afterwards means this capture fetched an image. Its 20480-byte
     * capacity caps how much image data is kept.
     */
    private byte[] bImg;
    private int mWidth, mHeight;
    private static final int MAX_USBFS_BUFFER_SIZE = 16384;
    private byte[] mImgByte;
    /**
     * Set by tcEnroll and kept afterwards; sendMsg does nothing while it is null.
     */
    private MsgCallback mCallback;
    private boolean bIsOpened = false;
    /**
     * Score byte from the last accepted capture, copied into the result by tcGetFeature.
     */
    private int mQualityScore = 0;

    /**
     * Stores both streams as given. isOpened only tests that neither is null, so passing null for
     * either makes sending and flushing return -15.
     */
    public SerialIDCComm(InputStream inputStream, OutputStream outputStream) {
        this.mInputStream = inputStream;
        this.mOutputStream = outputStream;
        bSendBuf = new byte[1024];
        bRecvBuf = new byte[2048];
    }

    private void HexOut(String name,byte[] buf, int nOffset, int nValen) {
        Logs.HexOut(name,buf,nOffset,nValen);
    }

    /**
     * Accepts three captures only when every pair matches on the device with a score above 60,
     * returning 0; otherwise it returns -1. For pair scores 80, 75 and 60, the last pair fails the
     * strict test and the result is -1. It checks the set but builds no merged template.
     */
    private int TCFP_FeatureTempletExtract(byte[] fTM1, byte[] fTM2, byte[] fTM3) {
        FingerResult fresultM1M2 = tcMatch(fTM1,fTM2);
        FingerResult fresultM1M3 = tcMatch(fTM1,fTM3);
        FingerResult fresultM2M3 = tcMatch(fTM2,fTM3);
        if (fresultM1M2.getScore() > 60 && fresultM1M3.getScore() > 60 && fresultM2M3.getScore() >60)
        {
            return 0;
        }
        else
        {
            return -1;
        }
    }


    /**
     * Sums every byte as an unsigned value into a 16-bit total that wraps past 65535, then returns
     * it high byte first. For a command 3 frame with no parameters (00 3F 00 00 00 02 02 03) the
     * sum is 0x46, so the checksum is 00 46. A null buffer gives 00 00.
     */
    private byte[] doCheck(byte[] bBuf) {
        if (bBuf == null) {
            return new byte[]{0, 0};
        }
        short nValue = 0;
        for (byte nValue2 : bBuf) {
            nValue = (short) (nValue + ((nValue2 < (byte) 0 ? (int) nValue2 + 256 : (int) nValue2) & 255));
        }
        return short2byte(nValue);
    }
    /**
     * Sends a command with no parameters, leaving the header's length field at its default of 2.
     */
    private int doCommand(int i) {
        return doCommand(i, null);
    }



    /**
     * Returns -15 without writing when either stream is missing; otherwise it returns write's
     * result, the byte count on success, and flushes only after a successful write. cmd[7] is read
     * before that check, so cmd must hold at least 8 bytes.
     */
    private int doSendCmd(byte[] cmd,int len) {
        // key loading commands (0x40, 0x42) only log their header
        int logLen = (cmd[7] == 0x40 || cmd[7] == 0x42) ? 8 : len;
        HexOut("doSendCmd",cmd,0,logLen);
        if (!this.isOpened()){
            return -15;
        }
        int ret = write(cmd,0,len);
        if(ret >=0)
            this.flush();
        return ret;
    }
    /**
     * Discards whatever the input stream reports as available, in a single read. Returns that
     * count, 0 when nothing is waiting, or -9 on an I/O error.
     */
    private int readClear() {
        int nRet = 0;

        try {
            nRet = this.mInputStream.available();
        } catch (IOException e) {
            e.printStackTrace();
            return -9;
        }
        if (nRet > 0)
            try {
                byte[] bBuf = new byte[nRet];
                this.mInputStream.read(bBuf, 0, nRet);
                Logs.e("read Clear. nValen="+nRet);
            } catch (IOException e) {
                e.printStackTrace();
                return -9;
            }
        return nRet;
    }

    private void sendMsg(int what,FingerResult fingerResult) {
        if (this.mCallback != null)
            this.mCallback.call(what,fingerResult);
    }

    /**
     * Splits a short into two bytes, high byte first: the shift is 8 for the first byte and 0 for
     * the second, so 0x1234 becomes 12 34.
     */
    public static byte[] short2byte(short s) {
        int length = 2;
        byte[] b = new byte[length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) ((s >> (16 - (i + 1) * 8)) & 0xff);
        }
        return b;
    }

    /**
     * Positional capture using command 0x21 with the parameter 01, 00, then type as 2 big-endian
     * bytes; encry is not sent. It reads the 8-byte reply header and copies it to bRecv, because
     * the payload read overwrites bRecvBuf from offset 0, then reads nSize payload bytes.
     */
    private int spCmdDevFea(int encry, int type) {
        TextHelpers.logInfo("spCmdDevFea enter... pos:", type, TAG);
        byte[] bParam = null;
        this.nRecvDatLen = 8;
        bParam = new byte[4];
        bParam[0] = (byte) 0x01; //图像类型
        bParam[1] = (byte) 0x00; //模板版本号

        byte[] bPos = FpCoder.intTo2ByteBig(type);
        System.arraycopy(bPos, 0, bParam, 2, bPos.length);


        int nRet = doCommand(0x21, bParam);
        if (nRet < 0)
            return -15;
        if (recvCmd() < 0)
            return -15;
        int len = this.nRecvDatLen;
        byte[] bRecv = new byte[len];
        System.arraycopy(this.bRecvBuf, 0, bRecv, 0, bRecv.length);
        HexOut(TAG,this.bRecvBuf, 0, 13);
        byte[] bSize = new byte[4];
        System.arraycopy(this.bRecvBuf, 2, bSize, 0, bSize.length);
        int nSize = FpCoder.fourByteToIntBig(bSize);
        Logs.w(TAG, "info size:" + nSize);
        this.nRecvDatLen = nSize;
        int ret = recvCmd();
        // The payload is read before the header is checked, so an invalid header still drains it.
        // A valid reply has 00 01 in bytes 0 and 1 and 02 in byte 6.
        if (bRecv[0] != 0 || bRecv[1] != 1 || bRecv[6] != 2)
            return -2;

        int nScore = 0;
        // The score is taken only when the payload is longer than 512 bytes, that is one score
        // byte plus the 512-byte template. A shorter payload leaves the score at 0, and the call
        // returns -5. The byte is signed, so a raw value above 127 reads as negative and also
        // gives -5.
        if (nSize > 512) {
            nScore = this.bRecvBuf[0];
            Logs.d(TAG, "score:" + nScore);
        }
        if (nScore < 40)
            return -5;

        // Status 0x6d in header byte 7 is also reported as -5, which devGetFea treats as a retry.
        if (bRecv[7] == 0x6d) {
            return -5;
        }
        if (ret < 0) {
            return -15;
        } else {
            bFea = new byte[512];
            // The template starts at offset 1 here because byte 0 holds the score.
            System.arraycopy(this.bRecvBuf, 1, bFea, 0, bFea.length);
            mQualityScore = nScore;
        }
        // Returns the payload byte count on success, for example 513 for a score byte plus the
        // template.
        return ret;
    }

    /**
     * Captures a template with the command chosen by encryId and, when asked, fetches the
     * compressed image. A result of 0 or less from either step is returned as is. Otherwise it
     * returns the last positive count, which comes from the image step when that step ran.
     */
    private int spCmdDevFeaAndImg(boolean isNeedImg, int encryId) {
        Logs.i(TAG, "spCmdDevFeaAndImg enter...");
        int ret = spCmdDevFea(encryId);
        if (ret <= 0) {
            return ret;
        }
        if (isNeedImg) {
            ret = spCmdDevFeaImgCompress();
            if (ret <= 0) {
                return ret;
            }
        }
        return ret;
    }

    /**
     * Requests the compressed image with command 0x51, checks the 8-byte header, then reads the
     * size given in bytes 2 to 5 in chunks of at most 2048 bytes. For a size of 5000 it reads
     * 2048, 2048 and 904 bytes and returns 904, the last chunk's count. Bytes past the 20480-byte
     * bImg are read but dropped. A size of 0 or less returns -3.
     */
    private int spCmdDevFeaImgCompress() {
        int ret = 0;
        Logs.i(TAG, "spCmdDevFeaImgCompress enter...");
        ret = doCommand(0x51);
        if (ret <0) {
            return -15;
        }
        if (bImg == null)
            bImg = new byte[20480];
        if (ret < 0)
            TextHelpers.logError("nRet:", ret, TAG);
        ret = read(bRecvBuf, 0, 8);
        if (ret < 0) {
            TextHelpers.logError("nRet:", ret, TAG);
            return ret;
        }
        HexOut(TAG, bRecvBuf, 0, 8);
        if (this.bRecvBuf[0] != 0 || this.bRecvBuf[1] != 1 || this.bRecvBuf[6] != 2) {
            return -2;
        }
        byte[] bSize = new byte[4];
        System.arraycopy(this.bRecvBuf, 2, bSize, 0, bSize.length);
        int size = FpCoder.fourByteToIntBig(bSize);
        TextHelpers.logInfo("img size:", size, TAG);
        if (size > 0) {
            int offset = 0;
            int count = 2048;
            do {
                byte[] recvbuf = new byte[2048];
                // isCommTimeout is called with nTimeoutDoComm before every chunk, as doCommand
                // does before each send. read() stops with -13 once the no-argument isCommTimeout
                // reports true.
                isCommTimeout(nTimeoutDoComm);
                if ((size - offset) > 2048) {
                    count = 2048;
                } else {
                    count = size - offset;
                }
                // read returns either exactly count or a negative error, so ret advances offset by
                // the full chunk.
                ret = read(recvbuf, 0, count);
                if (ret < 0) {
                    return ret;
                }
                if (offset < bImg.length)
                    System.arraycopy(recvbuf, 0, bImg, offset, Math.min(ret, bImg.length - offset));
                offset = offset + ret;
                {
                    TextHelpers.logInfo("offset: ", offset, TAG);
                }
            } while (offset < size);
        } else
            return -3;
        return ret;
    }

    /**
     * Command 3, whose whole reply (the 8-byte header plus the info bytes) is read at once as 266
     * bytes. read fails with -15 or -13 if fewer arrive.
     */
    private int spCmdDevInfo() {
        this.nRecvDatLen = 266;

        int nRet = doCommand(3);
        if (nRet < 0) {
            return -15;
        }
        return recvCmd();
    }

    /**
     * Command 4. Instead of reading the 10 bytes set in nRecvDatLen, it polls every 10 ms for up
     * to 1000 ms and takes whatever bytes are available in a single read. It returns doCommand's
     * write count unless an IOException set it to -15, and it stays -15 even if a later poll reads
     * data.
     */
    private int spCmdDevSn() {
        long Time1 =System.currentTimeMillis();
        this.nRecvDatLen = 10;
        int nRet = doCommand(4);
        if (nRet < 0) {
            return -15;
        }
        while (System.currentTimeMillis() - Time1 < 1000) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                int available = mInputStream.available();
                if (available <= 0) {
                    continue;
                }
                mInputStream.read(bRecvBuf, 0, available);
            } catch (IOException e) {
                e.printStackTrace();
                nRet = -15;
                continue;
            }
            break;
        }
        return nRet;
    }

    /**
     * Command 0x23 with a 9-byte parameter: the low byte of nCode, then nPause cast to int, then
     * isMid, each as 4 big-endian bytes. With arguments 3, 100 and 1, the parameter is 03 00 00 00
     * 64 00 00 00 01.
     */
    private int spCmdHint(int nCode, long nPause, int isMid) {

        this.nRecvDatLen = 10;

        byte[] bCode = {(byte) nCode};
        byte[] bTime = FpCoder.intTo4ByteBig((int) nPause);
        byte[] bMid = FpCoder.intTo4ByteBig(isMid);

        byte[] bParam = new byte[bCode.length + bTime.length + bMid.length];
        System.arraycopy(bCode, 0, bParam, 0, bCode.length);
        System.arraycopy(bTime, 0, bParam, 1, bTime.length);
        System.arraycopy(bMid, 0, bParam, 5, bMid.length);

        int nRet = doCommand(0x23, bParam);
        if (nRet < 0)
            return -15;

        return recvCmd();
    }

    /**
     * Command 0xF4 with parameter 01. The frame is 00 3F 00 00 00 03 02 F4 01 with checksum 01 39:
     * the length field is one parameter byte plus 2, and the bytes sum to 313.
     */
    private int spCmdTest() {
        isFuncTimeout(nTimeoutDoComm);
        byte[] bParam = new byte[1];
        bParam[0] = (byte) 0x01;
        this.nRecvDatLen = 10;
        int nRet = this.doCommand(0xF4, bParam);
        if (nRet < 0) return -15;

        nRet = this.recvCmd();
        HexOut(TAG,this.bRecvBuf, 0, this.nRecvDatLen);
        return nRet;
    }


    /**
     * Command 0x24 carrying the rate as 4 big-endian bytes. The 10-byte reply is returned
     * unchecked; setBaudrate checks its header.
     */
    private int spCmdupdateBaudrate(int baudrate) {
        this.nRecvDatLen = 10;
        byte[] bBaudRate = FpCoder.intTo4ByteBig(baudrate);
        int nRet = this.doCommand(0x24, bBaudRate);
        if (nRet < 0) return -15;

        nRet = this.recvCmd();
        return nRet;
    }

    /**
     * Loops until a drain finds nothing. An I/O error (-9) also ends the loop.
     */
    public void clear() {
        int n;
        do {
            long Time1 =System.currentTimeMillis();
            n = this.readClear();
            long Time2 =System.currentTimeMillis();
            Logs.i(TAG,"clear:" + n + " 耗时：" + (Time2-Time1)+"ms");
        } while (  n > 0 );
    }

    /**
     * Retries a positional capture until it succeeds or fails with something other than -5.
     * isFuncTimeout(timeout) is called first and isFuncTimeout() is checked on each pass, giving
     * -13 when it reports true. If setCancel is seen, the flag is cleared so later calls run, and
     * it returns -17.
     */
    public int devGetFea(int timeout,int encryId,int type) {
        Logs.d(TAG, "devGetFea Enter.");
        this.isFuncTimeout(timeout);
        while (this.nCancelFlag != 1) {
            if (this.isFuncTimeout())
                return -13;
            int nRet = spCmdDevFea(encryId,type);
            if (nRet < 0) {
                if (nRet == -5)
                    continue;
                this.isFuncTimeout(timeout);
                return nRet;
            } else {
                TextHelpers.logInfo("devGetFea:", nRet,TAG);
                return nRet;
            }
        }
        this.nCancelFlag = 0;
        return -17;
    }

    /**
     * Command 0x46 carrying both templates, each preceded by its length as 4 big-endian bytes. Two
     * 512-byte templates give a 1032-byte parameter and a length field of 1034. The 12-byte reply
     * holds the score in bytes 8 and 9, which tcMatch parses.
     */
    public int devMatch(byte[] fTM1, byte[] fTM2) {
        Logs.d(TAG, "devMatch Enter.");
        ByteBuffer buf = ByteBuffer.allocate(8 + fTM1.length + fTM2.length);
        buf.put(FpCoder.intTo4ByteBig(fTM1.length));
        buf.put(fTM1);
        buf.put(FpCoder.intTo4ByteBig(fTM2.length));
        buf.put(fTM2);
        byte[] bParam = buf.array();

        this.nRecvDatLen = 12;

        int nRet = this.doCommand(0x46, bParam);
        if (nRet < 0) return -15;

        nRet = this.recvCmd();
        return nRet;
    }

    /**
     * Returns -15 only when a stream is missing. An IOException from flush is printed, and the
     * method still returns 0.
     */
    public int flush() {
        if (!this.isOpened()) {
            return -15;
        }
        try {
            this.mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Parses the single 266-byte read. After the header check, bytes 2 to 5 give the info length,
     * which must fit in bRecvBuf after the 8-byte header. That many bytes from offset 8 become the
     * result string, decoded with the platform default charset.
     */
    public FingerResult getDevInfo() {
        Logs.i(TAG, "getDevInfo...");
        this.isFuncTimeout(nTimeoutDoComm);
        FingerResult fResult = new FingerResult(0);
        int ret = spCmdDevInfo();
        TextHelpers.logInfo("spCmdDevInfo:", ret, TAG);
        if (ret < 0) {
            Logs.e(TAG, "ret:" + ret);
            return fResult.setStatus(-15);
        }
        HexOut(TAG, this.bRecvBuf, 0, 16);
        if (this.bRecvBuf[0] != 0 || this.bRecvBuf[1] != 1 || this.bRecvBuf[6] != 2) {
            return fResult.setStatus(-2);
        }
        byte[] bSize = new byte[4];
        System.arraycopy(this.bRecvBuf, 2, bSize, 0, bSize.length);
        int size = FpCoder.fourByteToIntBig(bSize);
        TextHelpers.logInfo("info size:",size, TAG);
        if (size < 0 || size > this.bRecvBuf.length - 8) {
            return fResult.setStatus(-2);
        }
        byte[] recvbuf = new byte[size];
        System.arraycopy(this.bRecvBuf, 8, recvbuf, 0, size);
        fResult.setResult(new String(recvbuf));
        return fResult;
    }

    /**
     * Parses whatever spCmdDevSn read, using the same layout as getDevInfo. The hex log shows 10
     * bytes because spCmdDevSn does not update nRecvDatLen.
     */
    public FingerResult getDevSn() {
        Logs.i(TAG, "getDevSn...");
        this.isFuncTimeout(nTimeoutDoComm);
        FingerResult fResult = new FingerResult(0);
        int ret = spCmdDevSn();
        if (ret < 0) {
            return fResult.setStatus(-15);
        }
        HexOut(TAG, this.bRecvBuf, 0, this.nRecvDatLen);
        if (this.bRecvBuf[0] != 0 || this.bRecvBuf[1] != 1 || this.bRecvBuf[6] != 2) {
            return fResult.setStatus(-2);
        }
        byte[] recvbuf = new byte[this.nRecvDatLen];
        byte[] bSize = new byte[4];
        System.arraycopy(this.bRecvBuf, 2, bSize, 0, bSize.length);
        int size = FpCoder.fourByteToIntBig(bSize);
        TextHelpers.logInfo("info size:",size, TAG);
        if (size < 0 || size > this.bRecvBuf.length - 8) {
            return fResult.setStatus(-2);
        }
        recvbuf = new byte[size];
        System.arraycopy(this.bRecvBuf, 8, recvbuf, 0, size);
        fResult.setResult(new String(recvbuf));
        return fResult;
    }


    public int getRecvDatLen() {
        return nRecvDatLen;
    }

    /**
     * Returns the shared buffer itself, so its contents change with the next command.
     */
    public byte[] getbRecvBuf() {
        return bRecvBuf;
    }

    @Override
    public boolean isCancel() {
        return this.nCancelFlag == 1;
    }

    public boolean isConnected() {
        if (this.mInputStream == null || this.mOutputStream == null) {
            return false;
        }
        this.isFuncTimeout(nTimeoutDoComm);
        return false;
    }

    public boolean isInitOk() {
        return isInitOk;
    }

    public boolean isOpened() {
        return this.mInputStream != null && this.mOutputStream != null ;
    }


    /**
     * Sends the test command first, ignoring its result, then command 0x40 with algtype, nParam,
     * the key length as 2 big-endian bytes, and the key. A 16-byte key gives a 20-byte parameter.
     * Returns -2 for a bad header, -3 when status byte 7 is not 0, and otherwise the reply length.
     */
    public int loadMainKey(int nParam, int algtype, byte[] keyData) {
        Logs.i(TAG, "loadMainkey...");
        spCmdTest();
        isFuncTimeout(nTimeoutDoComm);
        ByteBuffer buf = ByteBuffer.allocate(4 + keyData.length);
        buf.put((byte) algtype);
        buf.put((byte) nParam);
        buf.put(FpCoder.intTo2ByteBig(keyData.length));
        buf.put(keyData);
        byte[] bParam = buf.array();
        this.nRecvDatLen = 10;
        int nRet = this.doCommand(0x40, bParam);
        if (nRet < 0)
            return -15;
        nRet = recvCmd();
        HexOut(TAG, this.bRecvBuf, 0, this.nRecvDatLen);
        if (this.bRecvBuf[0] != 0 || this.bRecvBuf[1] != 1 || this.bRecvBuf[6] != 2) {
            return -2;
        }
        if (this.bRecvBuf[7] != 0) {
            return -3;
        }
        return nRet;
    }

    /**
     * Same layout and checks as loadMainKey, but with command 0x42 and no preceding test command.
     */
    public int loadWorkKey(int nParam, int algtype, byte[] keyData) {
        Logs.i(TAG, "loadWorkKey...");
        isFuncTimeout(nTimeoutDoComm);
        ByteBuffer buf = ByteBuffer.allocate(4 + keyData.length);
        buf.put((byte) algtype);
        buf.put((byte) nParam);
        buf.put(FpCoder.intTo2ByteBig(keyData.length));
        buf.put(keyData);
        byte[] bParam = buf.array();
        this.nRecvDatLen = 10;
        int nRet = this.doCommand(0x42, bParam);
        if (nRet < 0)
            return -15;
        nRet = recvCmd();
        HexOut(TAG, this.bRecvBuf, 0, this.nRecvDatLen);
        if (this.bRecvBuf[0] != 0 || this.bRecvBuf[1] != 1 || this.bRecvBuf[6] != 2) {
            return -2;
        }
        if (this.bRecvBuf[7] != 0) {
            return -3;
        }
        return nRet;
    }

    @Override
    public int read(byte[] buf, int offset, int count) {
        int nIdx = 0;
        int nRet = -15;
        byte[] temp = new byte[count];
        while (nIdx < count) {
            if (this.isCommTimeout()) {
                nRet = -13;
                break;
            } else {
                int available = 0;
                try {
                    available = mInputStream.available();
                } catch (IOException e) {
                    e.printStackTrace();
                    return -9;
                }
                if (available == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return -9;
                    }
                    continue;
                }
                if (available >= count - nIdx) {
                    available = count - nIdx;
                }
                try {
                    nRet = mInputStream.read(temp, nIdx, available);
                    nIdx += nRet;
                } catch (IOException e) {
                    e.printStackTrace();
                    return -9;
                }
            }
        }

        int result = -15;
        if (nIdx > 0) {
            System.arraycopy(temp, 0, buf, offset, nIdx);
            if (nIdx != count) {
                return nRet >= 0 ? -15 : nRet;
            }
            result = nIdx;
        } else if (nRet < 0) {
            result = nRet;
        }
        return result;
    }

    /**
     * Captures with a hint and an image. encryId is used only when isEncry is set; otherwise -1
     * selects the unencrypted capture command.
     */
    public FingerResult readFinger(boolean isEncry, int encryId, long timeOutMs) {
        return tcGetFeature((int) timeOutMs, isEncry ? encryId : -1, true);
    }

    /**
     * A 1024-byte stored template is treated as two 512-byte templates, and its bytes 5 and 517
     * are passed to tcHint before capturing. The capture is matched against each half, and the
     * higher-scoring match result is returned, the second on a tie (scores 70 and 70 return the
     * second). Any other length is matched whole. The returned object is the match result, not the
     * capture.
     */
    public FingerResult readFingerAndMatch(byte[] dbTemplate, long timeOutMs) {
        FingerResult fResult;
        this.isFuncTimeout((int) timeOutMs);
        if (dbTemplate.length == 1024) {
            byte hintCode = dbTemplate[5];
            byte hintDur = dbTemplate[517];
            this.tcHint(hintCode, hintDur);
        }

        fResult = this.tcGetFeature((int) timeOutMs, -1, true);
        if (fResult.getStatus() < 0) {
            return fResult;
        }
        if (dbTemplate.length == 1024) {
            byte[] template1 = new byte[512];
            byte[] template2 = new byte[512];
            System.arraycopy(dbTemplate, 0, template1, 0, 512);
            System.arraycopy(dbTemplate, 512, template2, 0, dbTemplate.length - 512);
            FingerResult mFingerResult0 = this.tcMatch(template1, fResult.getTemplate());
            FingerResult mFingerResult1 = this.tcMatch(template2, fResult.getTemplate());
            int score0 = mFingerResult0.getScore();
            int score1 = mFingerResult1.getScore();
            fResult = score0 <= score1 ? mFingerResult1 : mFingerResult0;
        } else {
            fResult = this.tcMatch(dbTemplate, fResult.getTemplate());
        }
        return fResult;
    }

    /**
     * Reads exactly nRecvDatLen bytes into bRecvBuf from offset 0 and stores the result back in
     * nRecvDatLen. A requested length below 0 or above 2048 is refused with -15 without reading,
     * and nRecvDatLen becomes -15.
     */
    public int recvCmd() {
        if (this.nRecvDatLen < 0 || this.nRecvDatLen > this.bRecvBuf.length) {
            TextHelpers.logError("read1 len:", this.nRecvDatLen, TAG);
            this.nRecvDatLen = -15;
            return -15;
        }
        int nRet = read(this.bRecvBuf, 0, this.nRecvDatLen);
        TextHelpers.logInfo("read1 ret:", nRet, TAG);
        this.nRecvDatLen = nRet;
        return nRet;
    }

    /**
     * Collects three good captures within timeOutMs, passing 5000 as each capture's timeout and
     * fetching no image. Every pair of templates must then match above 60 on the device, or the
     * call returns -6. A -13 from a capture just retries; -17, -15 and any other error end the
     * call.
     */
    public FingerResult registerFinger(boolean isEncry, int encryId, long timeOutMs) {
        long timeS = System.currentTimeMillis();
        FingerResult fingerResult1 = null, fingerResult2 = null, fingerResult3 = null;
        int nCaptureState = -5;
        int nStep = 0;
        while (System.currentTimeMillis() - timeS <= timeOutMs) {
            if (isCancel()) {
                this.nCancelFlag = 0;
                return new FingerResult(-17);
            }
            // While nCaptureState is not -5, each pass only polls spCmdDevFea again. A -5 result
            // (a low score or status 0x6d) lets the next capture begin.
            if (nCaptureState != -5) {
                this.isFuncTimeout(1000);
                nCaptureState = spCmdDevFea(isEncry ? encryId : -1);
                continue;
            }
            FingerResult tempFR = this.tcGetFeature(5000, isEncry ? encryId : -1, true, false);
            int nRet = tempFR.getStatus();
            if (nRet >= 0) {
                this.spCmdHint(3, 100, 1);
                if (nStep == 0) fingerResult1 = tempFR;
                else if (nStep == 1) fingerResult2 = tempFR;
                else if (nStep == 2) fingerResult3 = tempFR;
                nStep++;
                this.isFuncTimeout(1000);
                nCaptureState = spCmdDevFea(isEncry ? encryId : -1);
                if (nStep > 2) {//采集3枚指纹素材
                    int nRetExc;
                    if (isEncry) {
                        nRetExc = TCFP_FeatureTempletExtract(fingerResult1.getTemplate(), fingerResult2.getTemplate(), fingerResult3.getTemplate(), encryId);
                    } else {
                        nRetExc = TCFP_FeatureTempletExtract(fingerResult1.getTemplate(), fingerResult2.getTemplate(), fingerResult3.getTemplate());
                    }
                    TextHelpers.logInfo("合成模板：", nRetExc, TAG);
                    if (nRetExc < 0) { //合并模板时异常
                        return new FingerResult(-6);
                    }
                } else {
                    continue;
                }
            } else if (nRet == -17) {
                return new FingerResult(-17);
            } else if (nRet == -15) {
                Logs.e(TAG, "nRet:" + nRet);
                return new FingerResult(-15);
            } else if (nRet == -13) {
                continue;
            } else {
                return new FingerResult(nRet);
            }
            // Keeps the capture with the highest quality score. With scores 50, 70 and 60, the
            // first comparison keeps 70 and the second keeps it over 60, so the second capture is
            // returned with status 0. Ties go to the later capture in the first comparison and to
            // that comparison's winner in the second.
            if (fingerResult1.getScore() <= fingerResult2.getScore())
                fingerResult1 = fingerResult2;
            if (fingerResult3.getScore() <= fingerResult1.getScore())
                fingerResult3 = fingerResult1;
            fingerResult3.setStatus(0);
            Logs.i(TAG, "质量分数：" + fingerResult3.getScore());
            return fingerResult3;
        }
        return new FingerResult(-13);
    }

    /**
     * Checks only the reply header, not status byte 7. -15 covers both send and read failures.
     */
    public FingerResult setBaudrate(int baudrate) {
        Logs.i(TAG, "setBaudrate...");
        this.isFuncTimeout(nTimeoutDoComm);
        FingerResult fResult = new FingerResult(0);
        int ret = spCmdupdateBaudrate(baudrate);
        if (ret < 0) {
            return fResult.setStatus(-15);
        }
        if (this.bRecvBuf[0] != 0 || this.bRecvBuf[1] != 1 || this.bRecvBuf[6] != 2) {
            return fResult.setStatus(-2);
        }
        return fResult;
    }

    /**
     * Sets the flag polled by devGetFea, registerFinger and tcEnroll; whichever method sees it
     * clears it and returns -17.
     */
    public void setCancel() {
        this.nCancelFlag = 1;
    }

    public void setInitOk(boolean inited) {
        this.isInitOk = inited;
    }


    /**
     * Command 0x19 with the id as 2 big-endian bytes. Status 0x77 in byte 7 gives -4, any other
     * nonzero status gives -3, and a bad header gives -2.
     */
    public FingerResult tcDevDelete(int encryId) {
        Logs.d(TAG, "tcDevDelete Enter.");
        this.isFuncTimeout(nTimeoutDoComm);
        FingerResult fResult = new FingerResult(0);
        byte[] bId = FpCoder.intTo2ByteBig(encryId);
        this.nRecvDatLen = 10;
        int nRet = this.doCommand(0x19, bId);
        if (nRet < 0) {
            return fResult.setStatus(-15);
        }
        nRet = recvCmd();
        if (nRet < 0) {
            return fResult.setStatus(-15);
        }
        HexOut(TAG, this.bRecvBuf, 0, this.nRecvDatLen);
        if (this.bRecvBuf[0] == 0 && this.bRecvBuf[1] == 1 && this.bRecvBuf[6] == 2) {
            if (this.bRecvBuf[7] != 0x00) {
                if (this.bRecvBuf[7] == 0x77) {
                    return fResult.setStatus(-4);
                } else {
                    return fResult.setStatus(-3);
                }
            }
        } else {
            return fResult.setStatus(-2);
        }
        return fResult;
    }

    /**
     * Command 0x20, read as an 8-byte header and then a payload of the size in header bytes 2 to
     * 5. The payload starts with a 2-byte count followed by 2-byte ids, all big-endian, so 00 02
     * 00 05 00 07 yields ids 5 and 7. At most 1000 ids are read, and a payload under 4 bytes adds
     * none.
     */
    public FingerResult tcDevGetIdList() {
        Logs.d(TAG, "tcDevGetIdList Enter.");
        this.isFuncTimeout(nTimeoutDoComm);
        FingerResult fResult = new FingerResult(0);
        this.nRecvDatLen = 8;
        int nRet = this.doCommand(0x20);
        if (nRet < 0) {
            return fResult.setStatus(-15);
        }
        if (recvCmd() < 0) {
            return fResult.setStatus(-15);
        }
        int len = this.nRecvDatLen;
        byte[] bRecv = new byte[len];
        // The header is set aside because the payload read reuses bRecvBuf from offset 0.
        System.arraycopy(this.bRecvBuf, 0, bRecv, 0, bRecv.length);
        HexOut(TAG, this.bRecvBuf, 0, this.nRecvDatLen);
        byte[] bSize = new byte[4];
        System.arraycopy(this.bRecvBuf, 2, bSize, 0, bSize.length);
        int nSize = FpCoder.fourByteToIntBig(bSize);
        Logs.w(TAG, "info size:" + nSize);
        this.nRecvDatLen = nSize;
        nRet = recvCmd();
        if (nRet < 0) {
            return fResult.setStatus(-15);
        }
        HexOut(TAG, this.bRecvBuf, 0, this.nRecvDatLen);
        if (bRecv[0] == 0 && bRecv[1] == 1 && bRecv[6] == 2) {
            if (bRecv[7] != 0x00) {
                return fResult.setStatus(-3);
            } else {
                if (nSize >= 4) {
                    byte[] mIdListCount = new byte[2];
                    System.arraycopy(this.bRecvBuf, 0, mIdListCount, 0, mIdListCount.length);
                    int mCount = FpCoder.twoByteToIntBig(mIdListCount);
                    TextHelpers.logInfo("注册id数：", mCount, TAG);
                    for (int i = 0; i < mCount && i < 1000; i++) {
                        byte[] id = new byte[2];
                        System.arraycopy(this.bRecvBuf, 2 + i * 2, id, 0, id.length);
                        int mId = FpCoder.twoByteToIntBig(id);
                        fResult.getIdList().add(mId);
                    }
                }
            }
        } else {
            return fResult.setStatus(-2);
        }
        return fResult;
    }

    /**
     * Stores a 512-byte template under an id from 1 to 1000 using command 0x22. Out-of-range ids,
     * and null or wrongly sized templates, return -3 without sending. The parameter is the id as 2
     * big-endian bytes followed by the template, 514 bytes in all.
     */
    public FingerResult tcDevRegister(int encryId, byte[] fea) {
        Logs.d(TAG, "tcDevRegister Enter.");
        FingerResult fResult = new FingerResult(0);
        if (encryId < 1 || encryId > 1000) {
            return fResult.setStatus(-3);
        }
        if (fea == null || fea.length != 512) {
            return fResult.setStatus(-3);
        }
        byte[] bParam = new byte[fea.length + 2];
        byte[] bId = FpCoder.intTo2ByteBig(encryId);
        System.arraycopy(bId, 0, bParam, 0, bId.length);
        System.arraycopy(fea, 0, bParam, 2, fea.length);
        this.nRecvDatLen = 10;
        int nRet = this.doCommand(0x22, bParam);
        if (nRet < 0) {
            return fResult.setStatus(-15);
        }
        if (recvCmd() < 0) {
            return fResult.setStatus(-15);
        }
        HexOut(TAG, this.bRecvBuf, 0, this.nRecvDatLen);
        if (this.bRecvBuf[0] == 0 && this.bRecvBuf[1] == 1 && this.bRecvBuf[6] == 2) {
            if (this.bRecvBuf[7] != 0x00) {
                return fResult.setStatus(-3);
            }
        } else {
            return fResult.setStatus(-2);
        }
        return fResult;
    }


    /**
     * Command 0x18 with a 516-byte parameter: 02, 00, the template, then two zero bytes that the
     * array size leaves at the end.
     */
    public FingerResult tcDevSearch(byte[] fea) {
        Logs.d(TAG, "tcDevSearch Enter.");
        this.isFuncTimeout(nTimeoutDoComm);
        FingerResult fResult = new FingerResult(0);
        if (fea == null || fea.length != 512) {
            return fResult.setStatus(-3);
        }
        byte[] bParam = new byte[fea.length + 4];
        bParam[0] = (byte) 0x02;
        bParam[1] = (byte) 0x00;
        System.arraycopy(fea, 0, bParam, 2, fea.length);

        this.nRecvDatLen = 8;

        int nRet = this.doCommand(0x18, bParam);
        if (nRet < 0) {
            return fResult.setStatus(-15);
        }
        if (recvCmd() < 0) {
            return fResult.setStatus(-15);
        }
        int len = this.nRecvDatLen;
        byte[] bRecv = new byte[len];
        System.arraycopy(this.bRecvBuf, 0, bRecv, 0, bRecv.length);
        HexOut(TAG, this.bRecvBuf, 0, this.nRecvDatLen);
        byte[] bSize = new byte[4];
        System.arraycopy(this.bRecvBuf, 2, bSize, 0, bSize.length);
        int nSize = FpCoder.fourByteToIntBig(bSize);
        Logs.w(TAG, "info size:" + nSize);
        this.nRecvDatLen = nSize;
        nRet = recvCmd();
        if (nRet < 0) {
            return fResult.setStatus(-15);
        }
        HexOut(TAG, this.bRecvBuf, 0, this.nRecvDatLen);
        if (bRecv[0] == 0 && bRecv[1] == 1 && bRecv[6] == 2) {
            if (bRecv[7] != 0x00) {
                return fResult.setStatus(-3);
            } else {
                // An id is set only when the payload is exactly 4 bytes, taken from its first two
                // bytes. Any other size returns status 0 with the id left as constructed.
                if (nSize == 4) {
                    byte[] id = new byte[2];
                    System.arraycopy(this.bRecvBuf, 0, id, 0, id.length);
                    fResult.setId(FpCoder.twoByteToIntBig(id));
                }
            }
        } else {
            return fResult.setStatus(-2);
        }
        return fResult;
    }

    /**
     * Enrolls with an image fetched for each capture.
     */
    public FingerResult tcEnroll(int timeOutMs, boolean isEncry, int encryId, MsgCallback msgCallback) {
        return tcEnroll(timeOutMs, isEncry, encryId, true, msgCallback);
    }

    /**
     * Captures without a hint but with an image.
     */
    public FingerResult tcGetFeature(int timeOutMs, int encryId) {
        return tcGetFeature(timeOutMs, encryId, false);
    }

    /**
     * Uses the two-argument LED hint, which returns -2 when neither code maps. Any negative result
     * becomes -15.
     */
    public FingerResult tcHint(int nCode, int isMid) {
        Logs.i(TAG, "tcHint...");
        FingerResult fResult = new FingerResult(0);
        int ret = spCmdHint(nCode, isMid);
        if (ret < 0) {
            return fResult.setStatus(-15);
        }
        return fResult;
    }


    /**
     * Matches two templates on the device and returns the score from reply bytes 8 and 9. -15
     * covers send and read failures, and -2 a bad header. On success the status stays as the
     * no-argument FingerResult constructor sets it.
     */
    public FingerResult tcMatch(byte[] fTM1, byte[] fTM2) {
        Logs.d(TAG, "tcMatch Enter.");
        this.isFuncTimeout(2000);
        FingerResult fResult = new FingerResult();
        long currTime0 = System.currentTimeMillis();
        int nRet = this.devMatch(fTM1, fTM2);
        long currTime1 = System.currentTimeMillis();
        if (nRet < 0) return fResult.setStatus(-15);
        HexOut(TAG, this.bRecvBuf, 0, this.nRecvDatLen);
        if (this.bRecvBuf[0] != 0 || this.bRecvBuf[1] != 1 || this.bRecvBuf[6] != 2) {
            return fResult.setStatus(-2);
        }
        byte[] bScore = new byte[2];
        System.arraycopy(this.bRecvBuf, 8, bScore, 0, bScore.length);
        int score = FpCoder.twoByteToIntBig(bScore);
        Logs.i(TAG, "score:" + score);
        fResult.setScore(score);
        return fResult;
    }

    /**
     * Writes without the isOpened check and returns 0, not a count, on success.
     */
    @Override
    public int write(byte[] buf) {
        try {
            this.mOutputStream.write(buf);
        } catch (IOException e) {
            e.printStackTrace();
            return -15;
        }
        return 0;
    }

    /**
     * Frames a command. Bytes 0 and 1 are 00 3F, bytes 2 to 5 hold a big-endian length equal to
     * the parameter length plus 2, byte 6 is 02 and byte 7 is the command code. The parameters
     * follow, then the checksum of all those bytes. Without parameters, the default bytes 00 00 00
     * 02 already encode length 2. Returns doSendCmd's result, which is the frame length on
     * success.
     */
    private int doCommand(int i, byte[] bArr) {
        byte[] bBuf = new byte[]{(byte) 0, (byte) 0x3F, (byte) 0, (byte) 0, (byte) 0,
                (byte) 2, (byte) 2, (byte) i};
        if (bArr != null) {
            byte[] bBuf1 = new byte[(bBuf.length + bArr.length)];
            byte[] bLen = FpCoder.intTo4ByteBig(bArr.length + 2);
            System.arraycopy(bBuf, 0, bBuf1, 0, bBuf.length);
            System.arraycopy(bArr, 0, bBuf1, bBuf.length, bArr.length);
            // The length is written after the parameters are copied, overwriting header bytes 2 to
            // 5.
            System.arraycopy(bLen, 0, bBuf1, 2, bLen.length);
            bBuf = bBuf1;
        }
        byte[] bCheck = doCheck(bBuf);
        byte[] bBuf2 = new byte[(bBuf.length + bCheck.length)];
        System.arraycopy(bBuf, 0, bBuf2, 0, bBuf.length);
        System.arraycopy(bCheck, 0, bBuf2, bBuf.length, bCheck.length);

        this.isCommTimeout(nTimeoutDoComm);
        int ret = this.doSendCmd(bBuf2, bBuf2.length);
        if (ret < 0) {
            return ret;
        }
        String strName = TAG;
        int len = bBuf2.length;
        // Logs at most the first 64 bytes of the frame.
        if (len > 64)
            len = 64;
        // key loading commands only log their header
        if (i == 0x40 || i == 0x42)
            len = 8;
        HexOut(strName, bBuf2, 0, len);
        TextHelpers.logInfo("nRet:", ret, TAG);
        return ret;
    }

    /**
     * Same three-capture flow as registerFinger, but it first drains stale input and stores the
     * callback. It passes 3000 as each capture's timeout and reports progress: 1 before each
     * capture, 4 with each accepted capture, and -11 on each pass that waits for the sensor poll
     * to return -5.
     */
    public FingerResult tcEnroll(int timeOutMs, boolean isEncry, int encryId, boolean isNeedImg, MsgCallback msgCallback) {
        clear();
        this.mCallback = msgCallback;
        long currT0 = System.currentTimeMillis();
        FingerResult fingerResult1 = null, fingerResult2 = null, fingerResult3 = null;
        int nCaptureState = -5;
        int nStep = 0;
        while (System.currentTimeMillis() - currT0 <= timeOutMs) {
            if (isCancel()) {
                this.nCancelFlag = 0;
                return new FingerResult(-17);
            }
            if (nCaptureState != -5) {
                sendMsg(-11,null);
                nCaptureState = spCmdDevFea(isEncry ? encryId : -1);
                continue;
            }
            sendMsg(1,null); //采集中，请稍后
            FingerResult tempFR = this.tcGetFeature(3000, isEncry ? encryId : -1, true, isNeedImg);
            int nRet = tempFR.getStatus();
            if (nRet >= 0) {
                this.spCmdHint(3, 100, 1);
                if (nStep == 0) fingerResult1 = tempFR;
                else if (nStep == 1) fingerResult2 = tempFR;
                else if (nStep == 2) fingerResult3 = tempFR;
                nStep++;
                sendMsg(4,tempFR);//采集完成，请抬起
                nCaptureState = spCmdDevFea(encryId);
                if (nStep > 2) {//采集3枚指纹素材
                    int nRetExc;
                    if (isEncry) {
                        nRetExc = TCFP_FeatureTempletExtract(fingerResult1.getTemplate(), fingerResult2.getTemplate(), fingerResult3.getTemplate(), encryId);
                    } else {
                        nRetExc = TCFP_FeatureTempletExtract(fingerResult1.getTemplate(), fingerResult2.getTemplate(), fingerResult3.getTemplate());
                    }
                    TextHelpers.logInfo("合成模板：", nRetExc, TAG);
                    if (nRetExc < 0) { //合并模板时异常
                        return new FingerResult(-6);
                    }
                } else {
                    continue;
                }
            } else if (nRet == -17) {
                return new FingerResult(-17);
            } else if (nRet == -15) {
                Logs.e(TAG, "nRet:" + nRet);
                return new FingerResult(-15);
            } else if (nRet == -13) {
                continue;
            } else {
                return new FingerResult(nRet);
            }
            // Returns the highest-scoring capture, chosen the same way as in registerFinger.
            if (fingerResult1.getScore() <= fingerResult2.getScore())
                fingerResult1 = fingerResult2;
            if (fingerResult3.getScore() <= fingerResult1.getScore())
                fingerResult3 = fingerResult1;
            fingerResult3.setStatus(0);
            Logs.i(TAG, "质量分数：" + fingerResult3.getScore());
            return fingerResult3;
        }
        return new FingerResult(-13);
    }

    /**
     * Captures with an image.
     */
    public FingerResult tcGetFeature(int timeOutMs, int encryId, boolean isNeedHint) {
        return tcGetFeature(timeOutMs, encryId, isNeedHint, true);
    }

    /**
     * Clears bImg and runs the capture loop. On success it copies the template, the score, and the
     * payload count as status into a new result. A negative capture result is returned as the
     * status with no template. When an image was fetched, it is decompressed into a 256 by 360
     * buffer and also turned into a bitmap buffer, and both go into the result.
     */
    public FingerResult tcGetFeature(int timeOutMs, int encryId, boolean isNeedHint, boolean isNeedImg) {
        Logs.d(TAG, "tcGetFeature Enter.");
        FingerResult fResult = new FingerResult();
        bImg = null;
        int nRet = this.devGetFea(timeOutMs, isNeedImg, encryId);
        if (nRet < 0) {
            return fResult.setStatus(nRet);
        }
        if (isNeedHint)
            this.spCmdHint(3, 100, 1);
        fResult.setStatus(nRet);
        fResult.setTemplate(this.bFea);
        fResult.setScore(mQualityScore);
        FpImage fpImage = new FpImage();
        if (bImg != null) {
            TextHelpers.appendIntAndLogInfo(TextHelpers.newBuilderFrom("压缩图片size = "), bImg.length, TAG);
            // The decompression target is fixed at 256 by 360, which is 92160 bytes.
            byte[] dest = new byte[256 * 360];
            TCFP.getInstance().TCFP_Decompress(bImg, bImg.length, dest, new int[]{256, 360}, new byte[256]);
            fpImage.saveRawAsBmpBuf(dest, 256, 360, 500);
            fResult.setRawBytes(dest);
            fResult.setImgBytes(fpImage.getBmpImgBuf());
        }
        return fResult;
    }

    /**
     * Returns count on success, and -15 when a stream is missing or the write throws. doSendCmd
     * relies on a non-negative result before it flushes.
     */
    public int write(byte[] buf, int offset, int count) {
        if (!isOpened()) {
            return -15;
        }
        try {
            this.mOutputStream.write(buf, offset, count);
        } catch (IOException e) {
            e.printStackTrace();
            return -15;
        }
        return count;
    }

    /**
     * Same pairwise check as the three-argument form, but it uses the typed match command and
     * passes encryId as the type byte for both templates.
     */
    private int TCFP_FeatureTempletExtract(byte[] fTM1, byte[] fTM2, byte[] fTM3, int encryId) {
        FingerResult fresultM1M2 = tcMatch(fTM1, encryId, fTM2, encryId);
        FingerResult fresultM1M3 = tcMatch(fTM1, encryId, fTM3, encryId);
        FingerResult fresultM2M3 = tcMatch(fTM2, encryId, fTM3, encryId);
        if (fresultM1M2.getScore() > 60 && fresultM1M3.getScore() > 60 && fresultM2M3.getScore() > 60) {
            return 0;
        } else {
            return -1;
        }
    }

    private boolean isWell(int nRet) {
        return nRet >= 0;
    }

    /**
     * Maps nCode and nPause values from 11 to 20 onto CodeMap entries, so 11 selects the first
     * entry and 20 the last; values outside that range map to 0. Returns -2 when both map to 0,
     * and moves a valid pause into the code slot when only the pause maps. The buffer is sent with
     * command 0x44, and a 64-byte reply is read.
     */
    private int spCmdHint(int nCode, int nPause) { //样本指纹提示LED命令
        int[] CodeMap = {0x1C, 0x1D, 0x1E, 0x1F, 0x20, 0x17, 0x18, 0x19, 0x1A, 0x1B};
        this.nRecvDatLen = 64;
        int nCodeMapNub;
        if (nCode <= 20 && nCode >= 11) {
            nCodeMapNub = CodeMap[nCode - 11];
        } else {
            nCodeMapNub = 0;
        }
        int nPauseMapNub;
        if (nPause <= 20 && nPause >= 11) {
            nPauseMapNub = CodeMap[nPause - 11];
        } else {
            nPauseMapNub = 0;
        }
        if (nCodeMapNub == 0 && nPauseMapNub == 0) {
            return -2;
        }
        if (nCodeMapNub == 0) {
            nCodeMapNub = nPauseMapNub;
            nPauseMapNub = 0;
        }
        byte[] HintBuffer = new byte[32];
        HintBuffer[0] = 0x14;
        int indexHint = 1;
        HintBuffer[indexHint++] = 2;
        // The byte cast keeps only the low 8 bits, so 2 * 256 + 0x08 is sent as 0x08; the other
        // such sums behave the same way.
        HintBuffer[indexHint++] = (byte) (2 * 256 + 0x08);
        HintBuffer[indexHint++] = (byte) nCodeMapNub;
        // A second entry is added only when the pause maps to a different nonzero value. That path
        // builds 15 bytes; the other builds 9.
        if (nPauseMapNub != nCodeMapNub && nPauseMapNub != 0) {
            HintBuffer[indexHint++] = 0x04;
            HintBuffer[indexHint++] = (byte) (4 * 256 + 0x4C);
            HintBuffer[indexHint++] = 0x15;

            HintBuffer[indexHint++] = 2;
            HintBuffer[indexHint++] = (byte) (2 * 256 + 0xBC);
            HintBuffer[indexHint++] = (byte) nPauseMapNub;
            HintBuffer[indexHint++] = 0x04;
            HintBuffer[indexHint++] = (byte) (4 * 256 + 0x4C);

            HintBuffer[indexHint++] = 0x16;
            HintBuffer[indexHint++] = (byte) 0x00;
            HintBuffer[indexHint++] = (byte) 0x00;

        } else {
            HintBuffer[indexHint++] = 0x04;
            HintBuffer[indexHint++] = (byte) (4 * 256 + 0x4C);
            HintBuffer[indexHint++] = 0x16;
            HintBuffer[indexHint++] = (byte) 0x00;
            HintBuffer[indexHint++] = (byte) 0x00;
        }
        // Only the filled part of the 32-byte buffer is sent.
        byte[] offerHint = new byte[indexHint];
        System.arraycopy(HintBuffer, 0, offerHint, 0, indexHint);
        int nRet = this.doCommand(0x44, offerHint);
        if (nRet < 0) return -15;

        nRet = this.recvCmd();
        return nRet;
    }

    /**
     * Same retry loop as the positional devGetFea, but it captures through spCmdDevFeaAndImg, so a
     * success also includes the image fetch when isNeedImg is set.
     */
    public int devGetFea(int timeout,boolean isNeedImg,int encryId) {
        Logs.d(TAG, "devGetFea Enter.");
        this.isFuncTimeout(timeout);
        while (this.nCancelFlag != 1) {
            if (this.isFuncTimeout())
                return -13;
            int nRet = spCmdDevFeaAndImg(isNeedImg,encryId);
            if (nRet < 0) {
                if (nRet == -5)
                    continue;
                this.isFuncTimeout(timeout);
                return nRet;
            } else {
                TextHelpers.logInfo("devGetFea:", nRet,TAG);
                return nRet;
            }
        }
        this.nCancelFlag = 0;
        return -17;
    }

    /**
     * Command 0x48. Each template is preceded by a type byte and its length as 4 big-endian bytes,
     * which accounts for the 10 extra bytes. Two 512-byte templates give a 1034-byte parameter.
     */
    public int devMatch(byte[] uid, int UidType, byte[] template2, int UIDType1) {
        Logs.i(TAG, "devMatch Enter...");
        ByteBuffer buf = ByteBuffer.allocate(10 + uid.length + template2.length);
        byte[] x = new byte[1];
        x[0] = (byte) UidType;
        buf.put(x);
        buf.put(FpCoder.intTo4ByteBig(uid.length));
        buf.put(uid);

        x[0] = (byte) UIDType1;
        buf.put(x);
        buf.put(FpCoder.intTo4ByteBig(template2.length));
        buf.put(template2);

        byte[] bParam = buf.array();
        this.nRecvDatLen = 12;

        int nRet = this.doCommand(0x48, bParam);
        if (nRet < 0) return -15;
        nRet = this.recvCmd();
        return nRet;
    }

    /**
     * Parses the reply the same way as the two-template tcMatch, with each template's type byte
     * sent along.
     */
    public FingerResult tcMatch(byte[] uid, int encryid, byte[] dbTemplate, int encryid1) {
        Logs.d(TAG, "tcMatch Enter.");
        this.isFuncTimeout(2000);
        FingerResult fResult = new FingerResult();
        long currTime0 = System.currentTimeMillis();
        int nRet = this.devMatch(uid, encryid, dbTemplate, encryid1);
        long currTime1 = System.currentTimeMillis();
        if (nRet < 0) return fResult.setStatus(-15);
        HexOut(TAG, this.bRecvBuf, 0, this.nRecvDatLen);
        if (this.bRecvBuf[0] != 0 || this.bRecvBuf[1] != 1 || this.bRecvBuf[6] != 2) {
            return fResult.setStatus(-2);
        }
        byte[] bScore = new byte[2];
        System.arraycopy(this.bRecvBuf, 8, bScore, 0, bScore.length);
        int score = FpCoder.twoByteToIntBig(bScore);
        Logs.i(TAG, "score:" + score);
        fResult.setScore(score);
        return fResult;
    }

    /**
     * Unencrypted capture uses command 0x13 with parameter 01. Any other encry uses 0x50 with 01
     * and the low byte of encry, so 300 is sent as 0x2C. The reply is then handled as in the
     * positional form: header, payload, a score of at least 40, a status other than 0x6d, then the
     * template.
     */
    private int spCmdDevFea(int encry) {
        TextHelpers.logInfo("spCmdDevFea enter... encryId:", encry, TAG);
        byte[] bParam = null;
        this.nRecvDatLen = 8;
        if (encry == -1) {
            bParam = new byte[1];
        } else {
            bParam = new byte[2];
            bParam[1] = (byte) encry;
        }
        bParam[0] = (byte) 0x01;
        int nRet = 0;
        if (encry == -1) {
            nRet = this.doCommand(0x13, bParam);
        } else {
            nRet = this.doCommand(0x50, bParam);
        }
        if (nRet < 0) return -15;
        if (recvCmd() < 0)
            return -15;
        int len = this.nRecvDatLen;
        // The header is set aside before the payload read reuses bRecvBuf.
        byte[] bRecv = new byte[len];
        System.arraycopy(this.bRecvBuf, 0, bRecv, 0, bRecv.length);
        HexOut(TAG, this.bRecvBuf, 0, 13);
        byte[] bSize = new byte[4];
        System.arraycopy(this.bRecvBuf, 2, bSize, 0, bSize.length);
        int nSize = FpCoder.fourByteToIntBig(bSize);
        Logs.w(TAG, "info size:" + nSize);
        this.nRecvDatLen = nSize;
        int ret = recvCmd();
        if (bRecv[0] != 0 || bRecv[1] != 1 || bRecv[6] != 2)
            return -2;

        int nScore = 0;
        if (nSize > 512) {
            nScore = this.bRecvBuf[0];
            Logs.d(TAG, "score:" + nScore);
        }
        if (nScore < 40)
            return -5;

        if (bRecv[7] == 0x6d) {
            return -5;
        }
        if (ret < 0) {
            return -15;
        } else {
            bFea = new byte[512];
            // The template starts at offset 1 here because byte 0 holds the score; the positional
            // overload does the same.
            System.arraycopy(this.bRecvBuf, 1, bFea, 0, bFea.length);
            mQualityScore = nScore;
        }
        return ret;
    }
}
