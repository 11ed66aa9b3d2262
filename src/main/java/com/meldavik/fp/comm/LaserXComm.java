/*
 * Drives a fingerprint device over a pair of byte streams using framed commands. Each lxCmd method
 * stages a payload in bSendBuf and nSendDatLen, then doCommand empties stale input and doCmdLaserX
 * builds the frame (0x7e head, format byte, command id, four-byte length, payload, XOR checksum),
 * writes it and, except for capture command 0x80, reads the reply through doRecvCmd. A reply's ack
 * byte is turned into a zero or negative status by CnvtErrLaserX, and its payload is left in
 * bRecvBuf with its length in nRecvDatLen for the caller to copy out. The tc methods loop over a
 * command under the limit passed to isFuncTimeout, retry on -5, stop when the cancel flag is set
 * and pack the outcome into a FingerResult. Because all commands share the same send and receive
 * buffers, one exchange must finish before the next one starts.
 */
package com.meldavik.fp.comm;

import android.util.Base64;

import com.meldavik.fp.entity.FingerResult;
import com.meldavik.fp.util.FpCoder;
import com.meldavik.fp.util.FpConfig;
import com.meldavik.fp.util.FpImage;
import com.meldavik.fp.util.FpProtocol;
import com.meldavik.fp.util.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LaserXComm extends IComm {
    private static final String TAG = "LaserXComm";
    private boolean bIsOpened = false;
    private int nCmdHeadChar; // 命令协议 - 用0x7e
    /**
     * Format byte placed at index 1 of every frame and fixed at 66 by the constructor; formats 83
     * and 115 switch the send and receive paths to X30 coding, for which the receive side reads
     * twice as many raw bytes.
     */
    private int nCmdDataFormat;
    private MsgCallback mCallback;
    /**
     * Pixel bytes of the last capture reply, taken by lxCmdCapture from offset 28 of the reply
     * payload and read by tcGetImg.
     */
    private byte[] mImgByte;
    /**
     * Selects the framing in doCommand; only CXY_LASERX is handled, and any other value makes
     * doCommand return -12 without sending.
     */
    private FpProtocol nCmdProtocol;
    /**
     * Payload staging area filled by each lxCmd method before doCommand; only its first
     * nSendDatLen bytes go into the frame.
     */
    private byte[] bSendBuf;
    private int nSendDatLen;
    /**
     * Payload of the last ordinary reply; getbRecvBuf hands out this same array, so callers must
     * copy from it before the next command overwrites it. Its 1024-byte size caps the reply length
     * doRecvCmd accepts.
     */
    private byte[] bRecvBuf;
    private int nRecvDatLen;
    /**
     * Raw ack byte of the last reply, set to 1 before each receive so that a receive failing
     * before the ack is parsed never leaves an old 0 behind.
     */
    private int nCmdAckVal;
    private int nTimeoutDoFeature;
    /**
     * nTimeoutDoComm is the default used by doCommand(int) and the function limit in getDevInfo,
     * getDevSn, isConnected and tcBaudChange; nTimeoutDoTemplt is used only by lxCmdRegistInDev.
     */
    private int nTimeoutDoComm;
    private int nTimeoutDoTemplt;
    private int nLogLevel;
    private String sCurrHexCmdId;
    private boolean isInitOk;
    /**
     * isOpened checks only that both streams are non-null, so any non-null pair of streams counts
     * as an open device.
     */
    public InputStream mInputStream;
    public OutputStream mOutputStream;
    /**
     * Image size parsed from the capture header at offsets 6 and 8, passed to FpImage when
     * tcGetImg builds the bitmap.
     */
    private int mWidth;
    private int mHeight;


    /**
     * Stores the streams and allocates 1024-byte send and receive buffers, which bound both the
     * payload a command can stage and the reply payload doRecvCmd will accept.
     */
    public LaserXComm(InputStream mInputStream,OutputStream mOutputStream) {
        this.nCmdDataFormat = 66;
        this.nCmdHeadChar = 126;
        this.nCmdProtocol = FpProtocol.CXY_LASERX;
        this.bSendBuf = null;
        this.nSendDatLen = 0;
        this.bRecvBuf = null;
        this.nRecvDatLen = 0;
        this.nCmdAckVal = 0;
        this.nTimeoutDoFeature = 18000;
        this.nTimeoutDoComm = 5000;
        this.nTimeoutDoTemplt = 32000;
        this.nLogLevel = 0;
        this.sCurrHexCmdId = "";
        this.isInitOk = false;

        this.mInputStream = mInputStream;
        this.mOutputStream = mOutputStream;
        this.bSendBuf = new byte[1024];
        this.bRecvBuf = new byte[1024];
    }
    /**
     * Maps the device ack to this library's status: 0 passes through as success, 1 to 14 and 255
     * map to fixed negatives, and any other positive code is negated, e.g. 20 becomes -20. The ack
     * is stored from a signed byte, so 0xFF arrives here as -1 and is returned as -1 by the
     * default branch.
     */
    private int CnvtErrLaserX(int nAckCode) {
        switch (nAckCode) {
            case 255:
                return -14;
            case 1:
                return -1;
            case 2:
                return -2;
            case 3:
                return -13;
            case 4:
                return -10;
            case 5:
                return -9;
            // Ack 6 becomes -5, the status the tc loops retry on instead of returning.
            case 6:
                return -5;
            case 7:
                return -6;
            case 8:
                return -7;
            case 9:
                return -4;
            case 10:
                return -11;
            case 11:
                return -8;
            case 12:
                return -12;
            case 13:
                return -16;
            case 14:
                return -17;
            default:
                return nAckCode <= 0 ? nAckCode : -nAckCode;
        }
    }

    private void closeDevice() {
    }

    private void HexOut(String label, byte[] data, int offset, int length) {
        Logs.HexOut(label, data, offset, length);
    }

    private boolean isWell(int nRetErr) {
        return nRetErr >= 0;
    }

    private int openDevice(int nComType, int nComPort, int nComSpeed) {
        return 0;
    }


    /**
     * Returns the byte count on success, or -15 when a stream is missing or the write throws;
     * doSendCmd treats any negative value as failure.
     */
    public int write(byte[] bBuffer, int nStart, int nWrLens) {
        if (!this.isOpened()) {
            return -15;
        } else {
            try {
                mOutputStream.write(bBuffer, nStart, nWrLens);
            } catch (IOException e) {
                e.printStackTrace();
                return -15;
            }

            return nWrLens;
        }
    }

    /**
     * Unlike the three-argument write, this one returns 0 rather than the length on success and
     * does not check isOpened first.
     */
    @Override
    public int write(byte[] bytes) {
        try {
            mOutputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return -15;
        }
        return 0;
    }

    /**
     * Fills exactly nExpLens bytes at bBuffer[nStart] by polling available() and sleeping 10
     * between empty polls, reading only what is already there. It returns nExpLens on success, -13
     * when isCommTimeout() reports a timeout (whether or not some bytes came), -9 on a stream
     * error or interrupt, and -15 otherwise; a zero-length request returns -15 because the loop
     * never runs.
     */
    @Override
    public int read(byte[] bBuffer, int nStart, int nExpLens) {
        int nRet = -15;
        int nRead = 0;
        // Bytes gather here and are copied to bBuffer only after the loop, including a partial run
        // cut short by a timeout.
        byte[] temp = new byte[nExpLens];

        int nRdLens = -15;
        while (nRead < nExpLens) {
            if (isCommTimeout()) {
                nRdLens = -13;
                break;
            }

            int nAvailable = 0;
            try {
                nAvailable = mInputStream.available();
            } catch (IOException e) {
                e.printStackTrace();
                nRet = -9;
                return nRet;
            }

            if (nAvailable == 0) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    nRet = -9;
                    return nRet;
                }
            } else {
                // Each read is capped at the bytes still missing: expecting 9 with 4 already read
                // and 12 available, only 5 are read, so bytes of a following frame stay in the
                // stream.
                if (nAvailable >= nExpLens - nRead) {
                    nAvailable = nExpLens - nRead;
                }

                try {
                    nRdLens = mInputStream.read(temp, nRead, nAvailable);
                } catch (IOException e) {
                    e.printStackTrace();
                    nRet = -9;
                    return nRet;
                }

                nRead += nRdLens;
            }
        }

        if (nRead > 0) {
            System.arraycopy(temp, 0, bBuffer, nStart, nRead);

            if (nRead != nExpLens) {
                if (nRdLens < 0) {
                    return nRdLens;
                }

                nRet = -15;
            } else {
                nRet = nRead;
            }
        } else if (nRdLens < 0) {
            nRet = nRdLens;
        }

        return nRet;
    }

    /**
     * Discards whatever input is buffered at the moment of the call, so leftover bytes from an
     * earlier exchange are not taken as this command's reply; bytes arriving later are kept.
     * Returns -9 on a stream error, else 0, and doCommand ignores the result.
     */
    private int readClear() {
        int nReaded = 0;

        try {
            nReaded = mInputStream.available();
        } catch (IOException e) {
            e.printStackTrace();
            return -9;
        }


        if (nReaded > 0) {
            byte[] temp = new byte[nReaded];

            try {
                mInputStream.read(temp, 0, nReaded);
                Logs.e("read Clear. nValen=" + nReaded);
            } catch (IOException e) {
                e.printStackTrace();
                return -9;
            }

        }

        return 0;
    }

    /**
     * Frames the staged payload, writes it and, for every command but 0x80, reads and converts the
     * reply; for 0x80 the write result is returned and the caller reads the reply itself.
     */
    private int doCmdLaserX(int nCmdId) {
        int nTotalLen = 7 + this.nSendDatLen + 1;
        byte[] bSend = new byte[nTotalLen];
        bSend[0] = (byte)(this.nCmdHeadChar & 255);
        bSend[1] = (byte)(this.nCmdDataFormat & 255);
        bSend[2] = (byte)(nCmdId & 255);
        byte[] bCvtInt = FpCoder.Int2Byte(this.nSendDatLen);
        System.arraycopy(bCvtInt, 0, bSend, 3, 4);
        if (this.nSendDatLen > 0) {
            System.arraycopy(this.bSendBuf, 0, bSend, 7, this.nSendDatLen);
        }

        // Example for lxCmdDevInfo with one payload byte: nTotalLen is 7 + 1 + 1 = 9, bytes 0 to 2
        // are 7E 42 61, bytes 3 to 6 hold the length, byte 7 the payload, and byte 8 the XOR of
        // the seven bytes at indexes 1 to 7, so the head byte is outside the checksum.
        bSend[nTotalLen - 1] = (byte)(FpCoder.XorChk(bSend, 1, this.nSendDatLen + 6) & 255);
        byte[] bCvtData;
        // With format 83 the first two bytes stay as they are and everything from the command byte
        // on is passed through EncodeX30; nTotalLen is recomputed for the longer frame.
        if (83 == this.nCmdDataFormat) {
            nTotalLen = 1 + 2 * (1 + this.nSendDatLen + 6);
            bCvtData = new byte[nTotalLen];
            byte[] bCvtX30 = FpCoder.EncodeX30(bSend, 2, this.nSendDatLen + 6);
            System.arraycopy(bSend, 0, bCvtData, 0, 2);
            System.arraycopy(bCvtX30, 0, bCvtData, 2, bCvtX30.length);
            Logs.i(TAG, "CvtX30.length=" + bCvtX30.length);
            HexOut(TAG, bCvtData, 0, nTotalLen);
            bSend = bCvtData;
        }

        HexOut(TAG, bSend, 0, nTotalLen);
        // bSend.length is passed rather than nTotalLen, so the length of whichever array is sent
        // decides how many bytes are written.
        int nRetErr = this.doSendCmd(bSend, bSend.length);
        // the capture command (0x80) reads its own reply
        if (nCmdId != 128) {
            Logs.i(TAG, "doSendCmd nRet=" + nRetErr);
            if (this.isWell(nRetErr)) {
                nRetErr = this.doRecvCmd();
                Logs.i(TAG, "doRecvCmd nRet=" + nRetErr);
            }

            Logs.i(TAG, "doCmdLaserX nRet=" + nRetErr);
        }
        return nRetErr;
    }

    /**
     * Writes the frame and flushes the stream before doRecvCmd starts waiting; returns the written
     * length or a negative error.
     */
    private int doSendCmd(byte[] bSend, int nSendLens) {
        HexOut("doSendCmd", bSend, 0, nSendLens);
        if (!this.isOpened()) {
            return -15;
        } else {
            int nRetErr = this.write(bSend, 0, nSendLens);
            if (nRetErr < 0) {
                return nRetErr;
            } else {
                this.flush();

                return nRetErr;
            }
        }
    }

    /**
     * Reads one reply frame: finds the 0x7e head, reads the format byte, then command, ack and
     * length, then data plus checksum, verifies the XOR and copies the data into bRecvBuf. Returns
     * the converted ack, -2 for a bad length or checksum, or the read error. nRecvDatLen is reset
     * first, so any failed receive leaves it at 0.
     */
    private int doRecvCmd() {
        Logs.i(TAG, "doRecvCmd...");
        byte[] bRecvHead = new byte[32];
        this.nCmdAckVal = 1;
        this.nRecvDatLen = 0;
        if (!this.isOpened()) {
            return -15;
        } else {
            int nRet = this.doRecvCmdHDR();
            if (nRet < 0) {
                Logs.i(TAG, "doRecvCmd  Fail. nRet =" + nRet);
                return nRet;
            } else {
                bRecvHead[0] = 126;
                // The format byte is always read as format 66, i.e. copied without decoding, into
                // index 1; the remaining six header bytes follow the configured format.
                nRet = this.doRecvBin(bRecvHead, 1, 1, 66);
                if (nRet < 0) {
                    Logs.i(TAG, "doRecvCmd FMT Fail. nRet =" + nRet);
                    return nRet;
                } else {
                    Logs.i(TAG, "doRecvCmd FMT OK. nRet =" + bRecvHead[1]);
                    nRet = this.doRecvBin(bRecvHead, 2, 6, this.nCmdDataFormat);
                    if (nRet < 0) {
                        Logs.i(TAG, "doRecvCmd CMD/ACK/LEN Fail. nRet =" + nRet);
                        return nRet;
                    } else {
                        Logs.i(TAG, "doRecvCmd. nRet =" + nRet);
                        HexOut(TAG, bRecvHead, 0, 8);
                        // Big-endian length from bytes 4 to 7, each byte masked to undo sign
                        // extension; e.g. 00 00 02 04 gives 516.
                        int nDataLen = 0 | bRecvHead[4] << 24 & -16777216 | bRecvHead[5] << 16 & 16711680 | bRecvHead[6] << 8 & '\uff00' | bRecvHead[7] & 255;
                        this.nCmdAckVal = bRecvHead[3];
                        Logs.i(TAG, "doRecvCmd parse nDataLen =" + nDataLen);
                        // Lengths that would not fit bRecvBuf are refused before any buffer is
                        // allocated or data read.
                        if (nDataLen < 0 || nDataLen > this.bRecvBuf.length) {
                            Logs.i(TAG, "doRecvCmd invalid nDataLen =" + nDataLen);
                            return -2;
                        }
                        // One extra byte holds the trailing checksum.
                        byte[] bRecvData = new byte[nDataLen + 1];
                        nRet = this.doRecvBin(bRecvData, 0, nDataLen + 1, this.nCmdDataFormat);
                        if (nRet < 0) {
                            Logs.i(TAG, "doRecvCmd Data/CHK Fail. nRet =" + nRet);
                            return nRet;
                        } else {
                            Logs.i(TAG, "doRecvCmd Data/CHK OK. =" + nRet);
                            int nTotalLen = 8 + nDataLen + 1;
                            Logs.i(TAG, "doRecvCmd sum nTotalLen =" + nTotalLen);
                            byte[] bRecvALL = new byte[nTotalLen];
                            System.arraycopy(bRecvHead, 0, bRecvALL, 0, 8);
                            Logs.i(TAG, "bRecvHead.length:" + bRecvHead.length + " bRecvALL.length:" + bRecvALL.length);
                            System.arraycopy(bRecvData, 0, bRecvALL, 8, nDataLen + 1);
                            // The checksum covers nDataLen + 7 bytes from index 1 (format,
                            // command, ack, length, data): for a 2-byte reply nTotalLen is 11 and
                            // the XOR of indexes 1 to 9 must equal index 10.
                            int chk = FpCoder.XorChk(bRecvALL, 1, nDataLen + 7);
                            Logs.i(TAG, "chk & 0x0000fff:" + chk + " " + (byte)(chk & 255));
                            Logs.i(TAG, "bRecvALL[nTotalLen - 1]:" + bRecvALL[nTotalLen - 1]);
                            if (bRecvALL[nTotalLen - 1] != (byte)(chk & 255)) {
                                HexOut("doRecvCmd CHK Fail. BufDebug:", bRecvALL, 0, nTotalLen);
                                return -2;
                            } else {
                                Logs.i(TAG, "doRecvCmd sum CHK OK");
                                // A reply with no data leaves bRecvBuf unchanged and nRecvDatLen
                                // at 0.
                                if (nDataLen > 0) {
                                    System.arraycopy(bRecvData, 0, this.bRecvBuf, 0, nDataLen);
                                    this.nRecvDatLen = nDataLen;
                                }

                                nRet = this.CnvtErrLaserX(this.nCmdAckVal);
                                Logs.i(TAG, "doRecvCmd Ack=" + this.nCmdAckVal + ", Cvt to nRet=" + nRet);
                                return nRet;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads single bytes, dropping each until a 0x7e arrives, which skips any noise ahead of a
     * frame. Returns 0 once the head is found, -2 if a read returns 0, or the read's negative
     * error such as -13 on timeout; doRecvCmd writes 0x7e into its own header.
     */
    private int doRecvCmdHDR() {
        byte[] bRecvHead = new byte[32];
        if (!this.isOpened()) {
            return -15;
        } else {
            bRecvHead[0] = 0;
            bRecvHead[1] = 0;

            int nRet;
            do {
                nRet = this.read(bRecvHead, 0, 1);
                if (nRet <= 0) {
                    Logs.i(TAG, "doRecvCmdHDR.mComm.read nRet=" + nRet);
                    if (nRet == 0) {
                        nRet = -2;
                        Logs.i(TAG, "doRecvCmdHDR.mComm.read Cvt2 nRet=-2");
                    }

                    return nRet;
                }

                if (bRecvHead[0] == 126) {
                    break;
                }

                Logs.i(TAG, "doRecvCmdHDR.drop data.");
            } while (true);

            return 0;
        }
    }

    /**
     * Reads nLens bytes into bRecvData at nStart; for formats 83 and 115 it reads 2 × nLens raw
     * bytes and decodes them with DecodeX30, so six header bytes need twelve. A short read or a
     * decoded length other than nLens returns -2, but an empty decode result returns success
     * without copying. On success the raw byte count is returned, and the local bRecvBuf here
     * shadows the field of the same name, which stays untouched.
     */
    private int doRecvBin(byte[] bRecvData, int nStart, int nLens, int nVer) {
        if (!this.isOpened()) {
            return -15;
        } else {
            int nExpLens = nLens;
            if (nVer == 83 || nVer == 115) {
                nExpLens = nLens * 2;
            }

            byte[] bRecvBuf = new byte[nExpLens];
            int nRdLens = this.read(bRecvBuf, 0, bRecvBuf.length);
            Logs.i(TAG, "读取图片数据完成：" + nRdLens);
            if (nRdLens <= 0) {
                Logs.i(TAG, "doRecvBin.mComm.read nRet=" + nRdLens);
                return nRdLens;
            } else if (nRdLens > 0 && nRdLens < bRecvBuf.length) {
                Logs.i(TAG, "doRecvBin Response Fail. nRdLen =" + nRdLens);
                return -2;
            } else {
                byte[] bCvtX30;
                if (nVer != 83 && nVer != 115) {
                    System.arraycopy(bRecvBuf, 0, bRecvData, nStart, nRdLens);
                } else {
                    bCvtX30 = FpCoder.DecodeX30(bRecvBuf, 0, bRecvBuf.length);
                    if (bCvtX30.length != nLens) {
                        if (bCvtX30.length > 0) {
                            return -2;
                        }
                    } else {
                        System.arraycopy(bCvtX30, 0, bRecvData, nStart, bCvtX30.length);
                        Logs.i(TAG, "doRecvBin Response Fail. nRdLen =" + nRdLens);
                    }
                }

                return nRdLens;
            }
        }
    }




    public boolean isOpened() {
        return this.mInputStream != null && this.mOutputStream != null;
    }

    public void setInitOk(boolean bIsOK) {
        this.isInitOk = bIsOK;
    }

    public boolean isInitOk() {
        return this.isInitOk;
    }

    /**指令头：：长度：1字节 Header
     数据块格式：：长度：1 字节 Format
     帧命令：：长度：1 字节 Command
     ACKNOWLEDGEMENT：：长度：1 字节
     Acknowledgement
     帧数据长度：：长度：4 字节
     Length Exclude XOR
     帧数据：：长度如上 Data
     校验字节：：长度：1 字节
     Checksum XOR
     *
     */
    public int doCommand(int nCmdId) {
        return doCommand(nCmdId, this.nTimeoutDoComm);
    }

    /**
     * Passes nTimeout to isCommTimeout before the exchange and 0 after it, and empties stale input
     * before framing. The result is the converted ack (0 or negative), a send or receive error, or
     * for 0x80 the written byte count.
     */
    public int doCommand(int nCmdId, int nTimeout) {
        this.sCurrHexCmdId = "0x" + FpCoder.byte2String((byte)(nCmdId & 255));
        Logs.i(TAG, "doCommand Start ");
        isCommTimeout(nTimeout);
        readClear();
        int nRet;
        switch (nCmdProtocol) {
            case CXY_LASERX:
                nRet = doCmdLaserX(nCmdId);
                break;
            default:
                nRet = -12;
        }

        isCommTimeout(0);
        Logs.i(TAG, "doCommand End nRet = " + nRet);
        return nRet;
    }

    /**
     * Returns 0 even when flushing throws; the exception is only printed.
     */
    public int flush() {
        if (!isOpened()) {
            return -15;
        } else {
            try {
                mOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    public int getRecvDatLen() {
        return nRecvDatLen;
    }

    /**
     * Returns the internal array itself; the valid bytes are the first getRecvDatLen() and the
     * next command replaces them.
     */
    public byte[] getbRecvBuf() {
        return bRecvBuf;
    }

    /**
     * Sends command 97 and formats the first four reply bytes: a reply starting 01 05 50 3C gives
     * "V=1.5 W=160 H=120", bytes 2 and 3 being doubled. The bytes are signed, so values from 0x80
     * up print negative. On failure the result string is left unset, and the status is the
     * command's result either way.
     */
    public FingerResult getDevInfo() {
        int nRetCmd = 0;
        isFuncTimeout(nTimeoutDoComm);
        FingerResult result = new FingerResult(0);
        byte[] bCvtData = new byte[1024];
        nRetCmd = lxCmdDevInfo();
        if (nRetCmd >= 0) {
            System.arraycopy(getbRecvBuf(), 0, bCvtData, 0, getRecvDatLen());
            byte nMajor = bCvtData[0];
            byte nMinor = bCvtData[1];
            Logs.i(TAG, "DevInfo:M=" + nMajor + ", J=" + nMinor);
            String sCvtRet = "V=" + nMajor + "." + nMinor;
            sCvtRet = sCvtRet + " W=" + bCvtData[2] * 2 + " H=" + bCvtData[3] * 2 + "";
            result.setResult(sCvtRet);
            Logs.i(TAG, "DevInfo:" + sCvtRet);
            HexOut(TAG, bCvtData, 0, getRecvDatLen());
        } else {
            Logs.i(TAG, "lxCmdDevInfo=" + nRetCmd);
        }
        isFuncTimeout(0);
        result.setStatus(nRetCmd);
        return result;
    }

    /**
     * Sends sub-device command (0, 10), the same one tcGetFeature and tcGetImg send when they
     * finish, ignores its status and returns null.
     */
    public FingerResult tcHint() {
        lxCmdSubDev(0, 10);
        return null;
    }

    /**
     * Queries with lxCmdDito(0, 0, 0) and turns the whole reply payload into a String with the
     * platform default charset; an empty reply gives an empty string. The status is set whether or
     * not the query succeeded.
     */
    public FingerResult getDevSn() {
        isFuncTimeout(nTimeoutDoComm);
        FingerResult result = new FingerResult(0);
        int nRet = lxCmdDito(0, 0, 0);
        Logs.i(TAG, "getDevSn" + nRet);
        if(nRet >= 0){
            byte[] bCvtData = new byte[getRecvDatLen()];
            System.arraycopy(getbRecvBuf(), 0 , bCvtData, 0, getRecvDatLen());
            String sn = new String(bCvtData);
            Logs.i(TAG, "sn length:" + bCvtData.length);
            result.setResult(sn);
        }
        isFuncTimeout(0);
        result.setStatus(nRet);
        return result;
    }

    /**
     * Command 113 with payload what, 1, on/off; only the low byte of each argument is sent, so 256
     * goes out as 0.
     */
    public int lxCmdConfig(int nWhat, int nOnOff) {
        this.bSendBuf[0] = (byte)(nWhat & 255);
        this.bSendBuf[1] = 1;
        this.bSendBuf[2] = (byte)(nOnOff & 255);
        this.nSendDatLen = 3;
        return this.doCommand(113);
    }

    /**
     * Command 103 with class, attribute and two zero bytes; only class 1 with attribute 8 appends
     * nExpValue as a fifth byte, which is how tcGetFeature and tcGetImg send 01 08 00 00 0A. For
     * every other pair nExpValue is ignored.
     */
    public int lxCmdDito(int nClass, int nAttr, int nExpValue) {
        this.bSendBuf[0] = (byte)(nClass & 255);
        this.bSendBuf[1] = (byte)(nAttr & 255);
        this.bSendBuf[2] = 0;
        this.bSendBuf[3] = 0;
        this.nSendDatLen = 4;
        if (nClass == 1 && nAttr == 8) {
            this.bSendBuf[4] = (byte)(nExpValue & 255);
            ++this.nSendDatLen;
        }

        return this.doCommand(103);
    }

    /**
     * Command 104 with no payload; on status 0 the first 8 bytes of bRecvBuf are copied to bUID,
     * which must hold at least 8 bytes.
     */
    public int lxCmdDevLink(byte[] bUID) {
        this.nSendDatLen = 0;
        int nRet = this.doCommand(104);
        if (nRet == 0) {
            HexOut("DevLink:", this.bRecvBuf, 0, 8);
            System.arraycopy(this.bRecvBuf, 0, bUID, 0, 8);
        }

        return nRet;
    }

    /**
     * Sends capture command 0x80 with payload 00 01 0C 00 and reads the reply here rather than in
     * doCmdLaserX. The receive mirrors doRecvCmd, except that the length is not limited by
     * bRecvBuf because the image goes to mImgByte, and nRecvDatLen stays 0.
     */
    public int lxCmdCapture(int nCapType) {
        this.bSendBuf[0] = 0;
        this.bSendBuf[1] = 1;
        this.bSendBuf[2] = 12;
        this.bSendBuf[3] = 0;
        this.nSendDatLen = 4;
        int nRetOk = this.doCommand(128);
        // doCommand has already passed 0 to isCommTimeout, so 30000 is passed here before the
        // image reply is read; read polls isCommTimeout() all the way through.
        this.isCommTimeout(30000);
        if (nRetOk >= 0) {
            Logs.i(TAG, "doRecvCmd...");
            byte[] bRecvHead = new byte[32];
            this.nCmdAckVal = 1;
            this.nRecvDatLen = 0;
            if (!this.isOpened()) {
                return -15;
            } else {
                nRetOk = this.doRecvCmdHDR();
                if (nRetOk < 0) {
                    Logs.i(TAG, "doRecvCmd  Fail. nRet =" + nRetOk);
                    return nRetOk;
                } else {
                    bRecvHead[0] = 126;
                    nRetOk = this.doRecvBin(bRecvHead, 1, 1, 66);
                    if (nRetOk < 0) {
                        Logs.i(TAG, "doRecvCmd FMT Fail. nRet =" + nRetOk);
                        return nRetOk;
                    } else {
                        Logs.i(TAG, "doRecvCmd FMT OK. nRet =" + bRecvHead[1]);
                        nRetOk = this.doRecvBin(bRecvHead, 2, 6, this.nCmdDataFormat);
                        if (nRetOk < 0) {
                            Logs.i(TAG, "doRecvCmd CMD/ACK/LEN Fail. nRet =" + nRetOk);
                            return nRetOk;
                        } else {
                            Logs.i(TAG, "doRecvCmd. nRet =" + nRetOk);
                            HexOut(TAG, bRecvHead, 0, 8);
                            int nDataLen = 0 | bRecvHead[4] << 24 & -16777216 | bRecvHead[5] << 16 & 16711680 | bRecvHead[6] << 8 & '\uff00' | bRecvHead[7] & 255;
                            this.nCmdAckVal = bRecvHead[3];
                            Logs.i(TAG, "doRecvCmd parse nDataLen =" + nDataLen);
                            // Integer.MAX_VALUE is refused because nDataLen + 1 below would
                            // overflow to a negative array size.
                            if (nDataLen < 0 || nDataLen == Integer.MAX_VALUE) {
                                Logs.i(TAG, "doRecvCmd invalid nDataLen =" + nDataLen);
                                return -2;
                            }
                            byte[] bRecvData = new byte[nDataLen + 1];
                            nRetOk = this.doRecvBin(bRecvData, 0, nDataLen + 1, this.nCmdDataFormat);
                            if (nRetOk < 0) {
                                Logs.i(TAG, "doRecvCmd Data/CHK Fail. nRet =" + nRetOk);
                                return nRetOk;
                            } else {
                                Logs.i(TAG, "doRecvCmd Data/CHK OK. =" + nRetOk);
                                int nTotalLen = 8 + nDataLen + 1;
                                Logs.i(TAG, "doRecvCmd sum nTotalLen =" + nTotalLen);
                                byte[] bRecvALL = new byte[nTotalLen];
                                System.arraycopy(bRecvHead, 0, bRecvALL, 0, 8);
                                Logs.i(TAG, "bRecvHead.length:" + bRecvHead.length + " bRecvALL.length:" + bRecvALL.length);
                                System.arraycopy(bRecvData, 0, bRecvALL, 8, nDataLen + 1);
                                int chk = FpCoder.XorChk(bRecvALL, 1, nDataLen + 7);
                                Logs.i(TAG, "chk & 0x0000fff:" + chk + " " + (byte)(chk & 255));
                                Logs.i(TAG, "bRecvALL[nTotalLen - 1]:" + bRecvALL[nTotalLen - 1]);
                                if (bRecvALL[nTotalLen - 1] != (byte)(chk & 255)) {
                                    return -2;
                                } else {
                                    Logs.i(TAG, "doRecvCmd sum CHK OK");
                                    // With no data, mImgByte, mWidth and mHeight keep the values
                                    // of the previous capture.
                                    if (nDataLen > 0) {
                                        // image header: width at 6, height at 8, size at 20; pixels from 28
                                        if (nDataLen < 28) {
                                            return -2;
                                        }
                                        HexOut(TAG, bRecvData, 0, 28);
                                        byte[] len = new byte[2];
                                        byte[] left = new byte[2];
                                        byte[] right = new byte[4];
                                        System.arraycopy(bRecvData, 6, len, 0, 2);
                                        System.arraycopy(bRecvData, 8, left, 0, 2);
                                        System.arraycopy(bRecvData, 20, right, 0, 4);

                                        mWidth = FpCoder.twoByteToInt(len);
                                        mHeight = FpCoder.twoByteToInt(left);
                                        int size = FpCoder.fourByteToInt(right);
                                        Logs.i(TAG, "wdith:" + mWidth + " height:" + mHeight + " size:" + size);
                                        // The pixel count must fit after the 28-byte header: with
                                        // nDataLen 1052, size may be at most 1024.
                                        if (size < 0 || size > nDataLen - 28) {
                                            return -2;
                                        }

                                        mImgByte = new byte[size];

                                        System.arraycopy(bRecvData, 28, mImgByte, 0, size);
                                    }


                                    nRetOk = this.CnvtErrLaserX(this.nCmdAckVal);
                                    Logs.i(TAG, "doRecvCmd Ack=" + this.nCmdAckVal + ", Cvt to nRet=" + nRetOk);
                                    return nRetOk;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return nRetOk;
        }
    }

    /**
     * Splits the address into a 65536-byte page and an offset: 74565 (0x12345) gives page 1 and
     * offset 0x2345, sent as 00 01 23 45 and followed by the four-byte length from Int2Byte. Only
     * the page's low byte is sent, so pages above 255 wrap. The returned data must fit the
     * 1024-byte bRecvBuf, or doRecvCmd returns -2.
     */
    public int lxCmdReadFlash(int nRdAddr, int nRdLens) {
        int nRdPage = nRdAddr / 65536;
        int nRdOffs = nRdAddr % 65536;
        this.bSendBuf[0] = 0;
        this.bSendBuf[1] = (byte)(nRdPage & 255);
        this.bSendBuf[2] = (byte)(nRdOffs >> 8 & 255);
        this.bSendBuf[3] = (byte)(nRdOffs & 255);
        byte[] bRdLens = FpCoder.Int2Byte(nRdLens);
        Logs.i(TAG, "rdLens=" + bRdLens.length);
        HexOut("rdLens=", bRdLens, 0, bRdLens.length);
        System.arraycopy(bRdLens, 0, this.bSendBuf, 4, 4);
        HexOut("bSendBuf=", this.bSendBuf, 0, 8);
        this.nSendDatLen = 8;
        int nRet = this.doCommand(101);
        return nRet;
    }

    /**
     * Only codes 0 to 7 are sent, as command 98; any other value returns -3 without touching the
     * device.
     */
    public int lxCmdBaudChange(int nBaud) {
        if (nBaud >= 0 && nBaud <= 7) {
            this.bSendBuf[0] = (byte)(nBaud & 255);
            this.nSendDatLen = 1;
            return this.doCommand(98);
        } else {
            return -3;
        }
    }

    /**
     * Command 99 with one byte, using the longer nTimeoutDoTemplt (32000) instead of
     * nTimeoutDoComm.
     */
    public int lxCmdRegistInDev(int nReserved) {
        this.bSendBuf[0] = (byte)(nReserved & 255);
        this.nSendDatLen = 1;
        return this.doCommand(99, this.nTimeoutDoTemplt);
    }

    /**
     * Command 100 with payload 02. On status 0 with more than 2 reply bytes, the bytes after the
     * first two go to bRetFet (if not null) and their count is returned: a 514-byte reply copies
     * 512 and returns 512. bRetFet must hold nRecvDatLen - 2 bytes, at most 1022; a reply of 2
     * bytes or fewer returns 0.
     */
    public int lxCmdVerifyInDev(byte[] bRetFet) {
        this.bSendBuf[0] = 2;
        this.nSendDatLen = 1;
        int nRet1 = this.doCommand(100);
        if (nRet1 == 0 && this.nRecvDatLen > 2) {
            if (bRetFet != null) {
                System.arraycopy(this.bRecvBuf, 2, bRetFet, 0, this.nRecvDatLen - 2);
            }

            nRet1 = this.nRecvDatLen - 2;
        }

        return nRet1;
    }

    public int lxCmdExtractFromCurrImg() {
        this.bSendBuf[0] = 0;
        this.bSendBuf[1] = 1;
        this.nSendDatLen = 2;
        return this.doCommand(130);
    }

    /**
     * Command 97 with a single zero byte; getDevInfo reads its reply.
     */
    public int lxCmdDevInfo() {
        this.bSendBuf[0] = 0;
        this.nSendDatLen = 1;
        return this.doCommand(97);
    }

    /**
     * Command 116 with sub-class and attribute bytes; tcHint, tcGetFeature and tcGetImg all send
     * (0, 10).
     */
    public int lxCmdSubDev(int nSubClass, int nAttr) {
        this.bSendBuf[0] = (byte)(nSubClass & 255);
        this.bSendBuf[1] = (byte)(nAttr & 255);
        this.nSendDatLen = 2;
        return this.doCommand(116);
    }

    /**
     * Sets the flag checked at the top of each tc loop iteration, which clears it and ends with
     * -17; a flag set while no loop runs stays set and ends the next loop at its first check.
     */
    public void setCancel() {
        this.nCancelFlag = 1;
    }

    @Override
    public boolean isCancel() {
        return this.nCancelFlag == 1;
    }

    /**
     * Reports connected when both streams exist and DevLink (104) returns a non-negative status;
     * the UID bytes read into bCvtData are discarded.
     */
    public boolean isConnected() {
        if (this.mInputStream != null && this.mOutputStream != null) {
            byte[] bCvtData = new byte[1024];
            this.isFuncTimeout(this.nTimeoutDoComm);
            int nRetCmd = this.lxCmdDevLink(bCvtData);
            return nRetCmd >= 0;
        } else {
            return false;
        }
    }

    /**
     * Sends 0x80 with payload 05 00 00 00 under a 500 function limit and the ordinary comm
     * timeout, and returns the converted ack; the reply lands in bRecvBuf as for any ordinary
     * command and no image is parsed.
     */
    public int tcIsPressed() {
        this.isFuncTimeout(500);
        this.bSendBuf[0] = 5;
        this.bSendBuf[1] = 0;
        this.bSendBuf[2] = 0;
        this.bSendBuf[3] = 0;
        this.nSendDatLen = 4;
        byte nCmdId = (byte) 128;
        this.sCurrHexCmdId = "0x" + FpCoder.byte2String(nCmdId);
        Logs.i(TAG, "doCommand Start ");
        isCommTimeout(this.nTimeoutDoComm);
        readClear();
        // sent like doCmdLaserX, but the reply to 0x80 is read here as well
        int nTotalLen = 7 + this.nSendDatLen + 1;
        byte[] bSend = new byte[nTotalLen];
        bSend[0] = (byte)(this.nCmdHeadChar & 255);
        bSend[1] = (byte)(this.nCmdDataFormat & 255);
        bSend[2] = nCmdId;
        System.arraycopy(FpCoder.Int2Byte(this.nSendDatLen), 0, bSend, 3, 4);
        if (this.nSendDatLen > 0) {
            System.arraycopy(this.bSendBuf, 0, bSend, 7, this.nSendDatLen);
        }

        bSend[nTotalLen - 1] = (byte)(FpCoder.XorChk(bSend, 1, this.nSendDatLen + 6) & 255);
        if (83 == this.nCmdDataFormat) {
            nTotalLen = 1 + 2 * (1 + this.nSendDatLen + 6);
            byte[] bCvtData = new byte[nTotalLen];
            byte[] bCvtX30 = FpCoder.EncodeX30(bSend, 2, this.nSendDatLen + 6);
            System.arraycopy(bSend, 0, bCvtData, 0, 2);
            System.arraycopy(bCvtX30, 0, bCvtData, 2, bCvtX30.length);
            Logs.i(TAG, "CvtX30.length=" + bCvtX30.length);
            HexOut(TAG, bCvtData, 0, nTotalLen);
            bSend = bCvtData;
        }

        HexOut(TAG, bSend, 0, nTotalLen);
        int nRetErr = this.doSendCmd(bSend, bSend.length);
        Logs.i(TAG, "doSendCmd nRet=" + nRetErr);
        if (this.isWell(nRetErr)) {
            nRetErr = this.doRecvCmd();
            Logs.i(TAG, "doRecvCmd nRet=" + nRetErr);
        }

        Logs.i(TAG, "doCmdLaserX nRet=" + nRetErr);
        isCommTimeout(0);
        Logs.i(TAG, "doCommand End nRet = " + nRetErr);
        return nRetErr;
    }

    /**
     * Wraps lxCmdBaudChange in a FingerResult; a code outside 0 to 7 yields status -3.
     */
    public FingerResult tcBaudChange(int nBaud) {
        Logs.i(TAG, "tcBaudChange...");
        int nRetCmd = 0;
        this.isFuncTimeout(this.nTimeoutDoComm);
        FingerResult result = new FingerResult(0);
        nRetCmd = this.lxCmdBaudChange(nBaud);
        Logs.i(TAG, "tcBaudChange" + nRetCmd);
        this.isFuncTimeout(0);
        result.setStatus(nRetCmd);
        return result;
    }

    /**
     * Sends lxCmdDito(1, 8, 10) once, then repeats lxCmdVerifyInDev until a feature comes back,
     * the limit nOption passed to isFuncTimeout runs out (-13) or a cancel arrives (-17). On
     * success the status is the feature length; any negative other than -5 returns at once without
     * the closing sub-device command.
     */
    public FingerResult tcGetFeature(int nOption) {
        Logs.i(TAG, "tcGetFeature Enter.");
        this.isFuncTimeout(nOption);
        FingerResult result = new FingerResult(0);
        byte[] bCvtData = new byte[2048];
        int nRetCmd = -16;
        byte nDitoType = 1;
        byte nDitoRegion = 8;
        byte nDitoArg = 10;
        nRetCmd = lxCmdDito(nDitoType, nDitoRegion, nDitoArg);
        Logs.i(TAG, "lxCmdDito nRet:" + nRetCmd);
        if (nRetCmd < 0) {
            return result.setStatus(nRetCmd);
        } else {
            while(true) {
                if (this.isFuncTimeout()) {
                    nRetCmd = -13;
                    break;
                }

                if (this.nCancelFlag == 1) {
                    this.nCancelFlag = 0;
                    nRetCmd = -17;
                    break;
                }

                nRetCmd = lxCmdVerifyInDev(bCvtData);
                Logs.i(TAG, "lxCmdVerifyInDev Over. nRet=" + nRetCmd);
                // -5 comes from ack 6; the loop retries it with no pause, each try bounded by the
                // ordinary comm timeout.
                if (nRetCmd < 0) {
                    if (nRetCmd == -5)
                    {
                        continue;
                    }
                    this.isFuncTimeout(nOption);
                    return result.setStatus(nRetCmd);
                }
                Logs.i(TAG, "tcGetFeature Len:" + nRetCmd);
                byte[] temp = new byte[nRetCmd];
                System.arraycopy(bCvtData, 0, temp, 0, nRetCmd);
                Logs.i(TAG, "特征类型：" + FpConfig.getFeatureType());
                // Feature type 0 gives Base64 without line breaks, e.g. 512 bytes become 684
                // characters; type 3 leaves the template unset and every other type stores the raw
                // bytes.
                if (FpConfig.getFeatureType() == 0) {
                    result.setTemplate(android.util.Base64.encode(temp, android.util.Base64.NO_WRAP));
                } else if (FpConfig.getFeatureType() == 2) {
                    result.setTemplate(temp);
                } else if (FpConfig.getFeatureType() == 3) {
                    // type 3 gets no template
                }else{
                    result.setTemplate(temp);
                }
                break;
            }
            // Reached on success, timeout or cancel; lxCmdSubDev(0, 10) is sent in all three cases
            // and its status is not kept, and it overwrites bRecvBuf only after the template was
            // copied out.
            result.setStatus(nRetCmd);
            Logs.i(TAG, "背光蜂鸣");
            lxCmdSubDev(0, 10);
            this.isFuncTimeout(0);
            this.isCommTimeout(0);
            return result;
        }
    }

    /**
     * Same loop as tcGetFeature with lxCmdCapture in place of verification; on success FpImage
     * turns the raw pixels into a bitmap buffer of mWidth by mHeight, stored as the result's image
     * bytes. The status on success is the capture's converted ack.
     */
    public FingerResult tcGetImg(int nOption) {
        this.isFuncTimeout(nOption);
        FingerResult result = new FingerResult();
        Logs.i(TAG, "tcGetImg Enter.");
        int nRetCmd = -16;
        byte nDitoType = 1;
        byte nDitoRegion = 8;
        byte nDitoArg = 10;
        nRetCmd = this.lxCmdDito(nDitoType, nDitoRegion, nDitoArg);
        Logs.i(TAG, "lxCmdDito nRet:" + nRetCmd);
        if (nRetCmd < 0) {
            return result.setStatus(nRetCmd);
        } else {
            while(true) {
                if (this.isFuncTimeout()) {
                    nRetCmd = -13;
                    break;
                }

                if (this.nCancelFlag == 1) {
                    this.nCancelFlag = 0;
                    nRetCmd = -17;
                    break;
                }

                nRetCmd = this.lxCmdCapture(0);
                Logs.i(TAG, "tcGetImg Over. nRet=" + nRetCmd);
                if (nRetCmd < 0) {
                    if (nRetCmd == -5)
                    {
                        continue;
                    }
                    this.isFuncTimeout(nOption);
                    return result.setStatus(nRetCmd);
                }

                // mImgByte, mWidth and mHeight are the values lxCmdCapture just stored, or earlier
                // ones if that reply carried no data.
                Logs.i(TAG, "image size:" + mImgByte.length);

                FpImage image = new FpImage();
                image.saveRawAsBmpBuf(mImgByte, mWidth, mHeight, 0);

                result.setImgBytes(image.getBmpImgBuf());
                break;
            }

            result.setStatus(nRetCmd);
            Logs.i(TAG, "背光蜂鸣");
            lxCmdSubDev(0, 10);
            this.isFuncTimeout(0);
            return result;
        }
    }

    /**
     * Repeats lxCmdRegistInDev under the limit nCapCnt passed to isFuncTimeout, retrying on -5 and
     * stopping on timeout (-13) or cancel (-17). No Dito command precedes it and no sub-device
     * command follows. The template is the whole reply payload, first two bytes included, and the
     * status on success is the converted ack rather than a length.
     */
    public FingerResult tcRegisterInDev(int nCapCnt) {
        this.isFuncTimeout(nCapCnt);
        FingerResult result = new FingerResult();
        Logs.i(TAG, "tcRegisterInDev Enter.");
        int nRetCmd = -16;
        while(true) {
            if (this.isFuncTimeout()) {
                nRetCmd = -13;
                break;
            }

            if (this.nCancelFlag == 1) {
                this.nCancelFlag = 0;
                nRetCmd = -17;
                break;
            }

            nRetCmd = this.lxCmdRegistInDev(0);
            Logs.i(TAG, "lxCmdRegistInDev Over. nRet=" + nRetCmd);
            if (nRetCmd < 0) {
                if (nRetCmd == -5)
                {
                    continue;
                }
                Logs.i(TAG, "tcRegisterInDev:" + nRetCmd);
                this.isFuncTimeout(nCapCnt);
                return result.setStatus(nRetCmd);
            }

            Logs.i(TAG, "tcRegisterInDev Len:" + nRetCmd);
            byte[] temp = new byte[this.getRecvDatLen()];
            System.arraycopy(this.getbRecvBuf(), 0, temp, 0, this.getRecvDatLen());

            // Same feature-type encoding as in tcGetFeature.
            if (FpConfig.getFeatureType() == 0) {
                result.setTemplate(android.util.Base64.encode(temp, android.util.Base64.NO_WRAP));
            } else if (FpConfig.getFeatureType() == 2) {
                result.setTemplate(temp);
            } else if (FpConfig.getFeatureType() == 3) {
                // type 3 gets no template
            }else{
                result.setTemplate(temp);
            }
            break;
        }

        result.setStatus(nRetCmd);
        this.isFuncTimeout(0);
        return result;
    }




}
