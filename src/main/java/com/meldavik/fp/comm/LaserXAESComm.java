/*
 * Drives a fingerprint device over a pair of byte streams with a framed command/response protocol.
 * Each command method fills the shared send buffer and length. doCommand wraps that payload in a
 * frame (0x7E start, format byte, command byte, 4-byte length, data, XOR check byte) and writes
 * it. doRecvCmd then reads and verifies the reply and maps its ack byte to a return code through
 * CnvtErrLaserX. Reply data lands in the shared bRecvBuf and nRecvDatLen, which the tc* and get*
 * methods read right after each call, so commands must run one at a time. Those methods set a
 * function timer and repeat a command while the ack maps to -5; feature retrieval first sends a
 * fresh random key so the returned template can be decrypted.
 */
package com.meldavik.fp.comm;

import cn.meldavik.tesosafe.TCSafe;

import com.meldavik.fp.entity.FingerResult;
import com.meldavik.fp.util.AESUtil;
import com.meldavik.fp.util.FpCoder;
import com.meldavik.fp.util.FpImage;
import com.meldavik.fp.util.FpProtocol;
import com.meldavik.fp.util.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * Takes nCancelFlag and the isCommTimeout/isFuncTimeout pairs from IComm: the int form is called
 * before an exchange and again with 0 after it, and read() polls the no-argument forms.
 */
public class LaserXAESComm extends IComm {
    private static final String TAG = "LaserXAESComm";
    private MsgCallback mCallback;
    private boolean bIsOpened = false;
    /**
     * Frame start byte; doRecvCmdHDR and the receive paths compare against 0x7e / 126 directly
     * rather than reading this field.
     */
    private int nCmdHeadChar = 0x7E;
    /**
     * Shared 1024-byte payload buffer: each lx* method writes its arguments here and sets
     * nSendDatLen just before sending, and doCmdLaserX copies the first nSendDatLen bytes into the
     * frame.
     */
    private byte[] bSendBuf = null;
    private int nSendDatLen = 0;
    /**
     * Holds the data part of the last verified reply, with the header and check byte removed.
     * nRecvDatLen is its valid length and is reset to 0 at the start of every receive, so an empty
     * reply leaves old bytes here with a length of 0.
     */
    private byte[] bRecvBuf = null;
    private int nRecvDatLen = 0;
    /**
     * Raw ack byte of the last reply; both receive paths preset it to 1 before reading.
     */
    private int nCmdAckVal = 0;
    /**
     * Timer value doCommand uses when the caller gives none, also used by the tc* wrappers for
     * single-shot commands.
     */
    private int nTimeoutDoComm = 5000;
    private int nLogLevel = 0;
    private String sCurrHexCmdId = "";

    /**
     * Image geometry and pixels from the last successful lxCmdCapture, which tcGetImg turns into a
     * BMP.
     */
    private int nWidth = 0, nHeight = 0;
    private byte[] bImg = null;

    private boolean isInitOk = false;

    /**
     * Sixteen decimal digits sent to the device by tcSendAES and later handed to
     * TCSafe.decryptData, so tcSendAES must run before the decrypt in the same call sequence.
     */
    private String mRandKey = null;
    private static final SecureRandom sKeyRandom = new SecureRandom();
    public InputStream mInputStream;
    public OutputStream mOutputStream;

    /**
     * Keeps both streams; isOpened() is true only while both are non-null, and every send and
     * receive path checks it first.
     */
    public LaserXAESComm(InputStream inputStream, OutputStream outputStream) {
        mInputStream = inputStream;
        mOutputStream = outputStream;
        bSendBuf = new byte[1024];
        bRecvBuf = new byte[1024];
    }

    private void HexOut(String sLogTag, byte[] bSrcDat, int nIdx, int nLen) {
        Logs.HexOut(sLogTag, bSrcDat, nIdx, nLen);
    }

    /**
     * lxCmdDevLink
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int lxCmdDevLink(byte bReadBuf[]) {
        int nRet = 0;
        // No payload, so the request frame is just the 8 framing bytes with a length field of 0.
        // On an exact 0 result the first 8 reply bytes go to bReadBuf, which must hold at least 8
        // bytes.
        nSendDatLen = 0;
        nRet = doCommand(0x68 /* CMD AES Cmd Link */);
        if (0 == nRet) {
            HexOut("DevLink:", bRecvBuf, 0, 8);
            System.arraycopy(bRecvBuf, 0, bReadBuf, 0, 8);
        }
        return nRet;
    }

    /**
     * lxCmdDevInfo
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int lxCmdDevInfo() {
        // One zero byte as argument; the reply stays in bRecvBuf for the caller to read through
        // getbRecvBuf() and getRecvDatLen().
        bSendBuf[0] = 0x00;
        nSendDatLen = 1;
        return doCommand(0x61);
    }

    /**
     * lxCmdBaudChange
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int lxCmdBaudChange(int nBaudVal) {
        int nRet = 0;
        // Only codes 0 to 7 are accepted. Anything else returns -3 without touching the device,
        // and the code is sent as a single byte.
        if (nBaudVal < 0 || nBaudVal > 7) return -3;

        bSendBuf[0] = (byte) (nBaudVal & 0xff);
        nSendDatLen = 1;

        nRet = doCommand(0x62
                /*, CMD AES Cmd ChgBaud */);

        return nRet;
    }

    /**
     * lxCmdCapture
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int lxCmdCapture(int nTimeout) {
        int nRet = 0;
        // Four argument bytes 00 01 0C 00 follow command 0x80.
        bSendBuf[0] = 0x00;
        bSendBuf[1] = 0x01;
        bSendBuf[2] = 0x0C;
        bSendBuf[3] = 0x00;
        nSendDatLen = 4;

        // For command 0x80 doCmdLaserX returns right after the write and doCommand then sets the
        // comm timer to 0, so the reply is read below instead of by doRecvCmd.
        nRet = doCommand(0x0080);
        // Sets the comm timer to 30000 again for reading the capture reply, which carries the
        // whole image.
        isCommTimeout(30000);
        if (nRet < 0)
            return nRet;

        // ----- check Ack and CHK -----
        byte[] bRecvHead = new byte[32];
        int nDataLen = 0, nChkVal = 0;
        nCmdAckVal = 1;
        nRecvDatLen = 0;
        int nTotalLen = 0;

        Logs.i(TAG, "doRecvCmd...");

        if (!isOpened())
            return -15;

        // find cmdhdr
        nRet = doRecvCmdHDR();
        if (nRet < 0) {
            Logs.i(TAG, "doRecvCmd  Fail. nRet =" + nRet);
            return nRet;
        }
        // doRecvCmdHDR reads the start byte into its own buffer, so it is written back here (126
        // is 0x7E) to keep the 8-byte header layout used for the check.
        bRecvHead[0] = 126;
        // The format byte is always read raw, because 66 takes the non-doubled path in doRecvBin
        // whatever nCmdDataFormat is.
        nRet = doRecvBin(bRecvHead, 1, 1, 66);
        if (nRet < 0) {
            Logs.e(TAG, "doRecvCmd FMT Fail. nRet =" + nRet);
            return nRet;
        }
        Logs.i(TAG, "doRecvCmd FMT OK. nRet =" + bRecvHead[1]);
        // data and cmd ,len
        nRet = doRecvBin(bRecvHead, 2, 6, nCmdDataFormat);
        if (nRet < 0) {
            Logs.i(TAG, "doRecvCmd CMD/ACK/LEN Fail. nRet =" + nRet);
            return nRet;
        }
        // head
        Logs.i(TAG, "doRecvCmd. nRet =" + nRet);
        HexOut(TAG, bRecvHead, 0, 8);
        // 解构成data长度
        nDataLen = (
                ((((int) bRecvHead[4] & 0x000000ff) << 24) & 0xff000000)
                        | ((((int) bRecvHead[5] & 0x000000ff) << 16) & 0x00ff0000)
                        | ((((int) bRecvHead[6] & 0x000000ff) << 8) & 0x0000ff00)
                        | ((int) bRecvHead[7] & 0x000000ff)
        );
        // 拿出ack
        nCmdAckVal = (int) bRecvHead[3];
        Logs.i(TAG, "doRecvCmd parse nDataLen =" + nDataLen);


        // data +chk
        byte[] tmpData = new byte[nDataLen + 1];
        // Reads the data and the trailing check byte in one go; with a length field of 0 this is
        // just the check byte.
        nRet = doRecvBin(tmpData, 0, nDataLen + 1, nCmdDataFormat);
        if (nRet < 0) {
            Logs.i(TAG, "doRecvCmd Data/CHK Fail. nRet =" + nRet);
            return nRet;
        }
        Logs.i(TAG, "doRecvCmd Data/CHK OK. =" + nRet);
        // 总长度
        nTotalLen = nDataLen + 8 + 1;
        Logs.i(TAG, "doRecvCmd sum nTotalLen =" + nTotalLen);
        // header data chk
        byte[] bRecvALL = new byte[nTotalLen];
        // Rebuilds the whole frame (8 header bytes, data, check byte) so the XOR can run over one
        // contiguous array.
        System.arraycopy(bRecvHead, 0, bRecvALL, 0, 8);
        Logs.i(TAG, "bRecvHead.length:" + bRecvHead.length + " bRecvALL.length:" + bRecvALL.length);
        System.arraycopy(tmpData, 0, bRecvALL, 8, nDataLen + 1);
        // XorChk is given offset 1 and a count of nDataLen + 7: format, command, ack, length and
        // data, without the start byte or the check byte. For nDataLen = 4 that is indices 1 to 11
        // of a 13-byte frame.
        nChkVal = FpCoder.XorChk(bRecvALL, 1, nDataLen + 7);
        Logs.i(TAG, "chk & 0x0000fff:" + nChkVal + " " + (byte) (nChkVal & 0x000000ff));
        Logs.i(TAG, "bRecvALL[nTotalLen - 1]:" + bRecvALL[nTotalLen - 1]);

        // A mismatch returns -2 before the ack is examined, so a corrupted reply never reports the
        // device status.
        if (bRecvALL[nTotalLen - 1] != (byte) (nChkVal & 0x000000ff)) {
            return -2;
        }

        Logs.i(TAG, "doRecvCmd sum CHK OK");

        // Image reply layout as read here: width at data bytes 6-7, height at 8-9, pixel count at
        // 20-23 and pixels from byte 28. The data must hold at least 28 + size bytes or the copy
        // throws.
        if (nDataLen > 0) {
            HexOut(TAG, tmpData, 0, 28);

            byte[] byWdith = new byte[2];
            byte[] byHeight = new byte[2];
            byte[] bySize = new byte[4];

            System.arraycopy(tmpData, 6, byWdith, 0, 2);
            System.arraycopy(tmpData, 8, byHeight, 0, 2);
            System.arraycopy(tmpData, 20, bySize, 0, 4);

            // The FpCoder converters turn those fields into ints; bImg is sized from the size
            // field, not from width × height.
            nWidth = FpCoder.twoByteToInt(byWdith);
            nHeight = FpCoder.twoByteToInt(byHeight);
            int nSize = FpCoder.fourByteToInt(bySize);

            Logs.i(TAG, "wdith:" + nWidth + " height:" + nHeight + " size:" + nSize);
            bImg = new byte[nSize];

            // 拿出大图数据
            System.arraycopy(tmpData, 28, bImg, 0, nSize);
        }

        // The device ack is mapped to this library's codes; 6 becomes -5, which tcGetImg treats as
        // a reason to capture again.
        nRet = CnvtErrLaserX(nCmdAckVal);
        Logs.i(TAG, "doRecvCmd Ack=" + nCmdAckVal + ", Cvt to nRet=" + nRet);
        return nRet;
    }

    /**
     * lxCmdVerifyInDev
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int lxCmdVerifyInDev(byte bResult[]) {
        int nRet = 0, nIdx = 2, nAckLen = 0;
        bSendBuf[0] = 0x02/*, Send 0x02 Verify in Device */;
        nSendDatLen = 1;

        nRet = doCommand(0x64);
        // The first two reply data bytes are skipped and the rest is the result. For example, 34
        // data bytes copy 32 into bResult and return 32. With 2 or fewer data bytes a successful
        // call returns 0, and a negative code passes straight through.
        if (0 == nRet) {
            nAckLen = getRecvDatLen();
            if (nAckLen > 2) {
                // A null bResult is allowed; the byte count is still returned.
                if (null != bResult) {
                    System.arraycopy(bRecvBuf, nIdx, bResult, 0, (nAckLen - 2));
                }
                nRet = nAckLen - 2;
            }
        }

        return nRet;
    }

    /**
     * lxCmdDito
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int lxCmdDito(int nCmd, int nType, int nData) {
        int nRet = 0;

        // nCmd == 0: Device退出上次的指令，开始新的指令
        // nCmd == 1: Device加入 nData 指令
        bSendBuf[0] = (byte) (nCmd & 0xff);
        bSendBuf[1] = (byte) (nType & 0xff);
        // ----- Reserved -----
        bSendBuf[2] = 0;
        bSendBuf[3] = 0;
        nSendDatLen = 4;

        // 如果指令中有其它参数
        if ((nCmd == 1) && (nType == 8))    // Add 1 Command = 0x08
        {                                    // Args = 1 Byte
            // Only the add-command case with type 8 carries an extra argument byte, making the
            // payload 5 bytes. tcGetImg and tcGetFeature send lxCmdDito(1, 8, 10), while getDevSn
            // sends (0, 0, 0) with 4 bytes.
            bSendBuf[4] = (byte) (nData & 0xff);
            nSendDatLen += 1;
        }

        nRet = doCommand(0x67);
        return nRet;
    }

    /**
     * lxCmdConfig
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int lxCmdConfig(int nParam, int nVal) {
        int nRet = 0;
        // Payload is the parameter id, a fixed 0x01, then the low byte of the value; values above
        // 255 lose their upper bits to the mask.
        bSendBuf[0] = (byte) (nParam & 0xff);
        bSendBuf[1] = 0x01;
        bSendBuf[2] = (byte) (nVal & 0xff);
        nSendDatLen = 3;

        nRet = doCommand(0x71);
        return nRet;
    }

    /**
     * lxCmdSubDev
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int lxCmdSubDev(int nCmd, int nParam) {
        int nRet = 0;

        // Two bytes, command then parameter; tcGetImg, tcHint and tcGetFeature all send (0, 10).
        bSendBuf[0] = (byte) (nCmd & 0xff);
        bSendBuf[1] = (byte) (nParam & 0xff);
        nSendDatLen = 2;

        nRet = doCommand(0x74
                /*, CMD AES Cmd Set/Get */);
        return nRet;
    }

    /**
     * lxCmdExtractFromCurrImg
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int lxCmdExtractFromCurrImg() {
        int nRet = 0;

        // 提取当前图片的特征值
        bSendBuf[0] = (byte) (0x0000 & 0xff);
        // Payload 00 01 for command 0x82; the reply is left in bRecvBuf.
        bSendBuf[1] = (byte) (0x0001 & 0xff);

        nSendDatLen = 2;
        nRet = doCommand(0x0082/*, Extract From current image*/);
        return nRet;
    }

    /**
     * lxCmdReadFlash
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int lxCmdReadFlash(int nSour, int nDest) {
        int nRet = 0;

        // The source address is split into a 64 KiB page and an offset. 74565 (0x12345) gives page
        // 1 and offset 0x2345, sent as 00 01 23 45. Only the low byte of the page is sent, so
        // addresses from 16 MiB upward wrap.
        int nPage = nSour / 65536;// 页数
        int nMod = nSour % 65536;// 在当前页的地址

        // 当前页的地址，高字节在前
        // lengths of read：4 Byte
        bSendBuf[0] = (byte) (0 & 0xff);
        bSendBuf[1] = (byte) (nPage & 0xff);
        bSendBuf[2] = (byte) ((nMod >> 8) & 0xff);
        bSendBuf[3] = (byte) (nMod & 0xff);

        // nDest is the read length; the first four bytes from FpCoder.Int2Byte fill payload bytes
        // 4 to 7.
        byte[] rdLens = FpCoder.Int2Byte(nDest);

        Logs.i(TAG, "rdLens=" + rdLens.length);
        HexOut("rdLens=", rdLens, 0, rdLens.length);

        System.arraycopy(rdLens, 0, bSendBuf, 4, 4);

        HexOut("bSendBuf=", bSendBuf, 0, 8);

        nSendDatLen = 8;
        nRet = doCommand(0x65);
        return nRet;
    }

    /**
     * doCommand
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int doCommand(int nCmdId) {
        // Uses nTimeoutDoComm as the comm timer.
        return doCommand(nCmdId, nTimeoutDoComm);
    }

    /**
     * doCommand
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int doCommand(int nCmdId, int nTimeout) {
        int nRet = 0;
        // Only the low byte of the id is kept, so 0x0080 and 0x80 give the same label and the same
        // frame byte.
        sCurrHexCmdId = "0x" + FpCoder.byte2String((byte) (nCmdId & 0xff));
        Logs.i(TAG, "doCommand Start ");

        // The comm timer covers the whole send and receive. readClear first drops bytes already
        // waiting so a late reply to an earlier command isn't parsed as this one's.
        isCommTimeout(nTimeout);
        readClear();

        // Only the CXY_LASERX protocol is handled; any other setting returns -12 without sending.
        if (nCmdProtocol == FpProtocol.CXY_LASERX)
            nRet = doCmdLaserX(nCmdId);
        else
            nRet = -12;

        // Reset after every doCmdLaserX return, including a capture where the caller still has to
        // read the reply.
        isCommTimeout(0);
        Logs.i(TAG, "doCommand End nRet = " + nRet);
        return nRet;
    }

    /**
     * FP300 -- Device Info
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public FingerResult getDevInfo() {
        // The function timer covers the DevLink exchange and is reset to 0 before returning on
        // both branches.
        isFuncTimeout(nTimeoutDoComm);
        FingerResult fingerResult = new FingerResult(0);

        int nRet = 0;
        // This local buffer shadows the field: lxCmdDevLink fills its first 8 bytes, then the full
        // reply is copied over it.
        byte[] bRecvBuf = new byte[1024];

        nRet = lxCmdDevLink(bRecvBuf);

        if (nRet >= 0) {
            System.arraycopy(getbRecvBuf(), 0, bRecvBuf, 0, getRecvDatLen());
            // Bytes 2 and 3 form the version, and bytes 6 and 7 are doubled for width and height.
            // For example, bytes 1, 2, 96, 100 give "1.2 W=192 H=200".
            byte iDevFwM = bRecvBuf[2];
            byte iDevFwJ = bRecvBuf[3];
            byte DevFwW = bRecvBuf[6];
            byte DevFwH = bRecvBuf[7];

            Logs.i(TAG, "DevInfo:M=" + iDevFwM + ", J=" + iDevFwJ);

            String strRet = iDevFwM + "." + iDevFwJ + " W=" + DevFwW * 2 + " H=" + DevFwH * 2;
            fingerResult.setResult(strRet);
            Logs.i(TAG, "DevInfo:" + strRet);
        } else {
            Logs.i(TAG, "lxCmdDevLink=" + nRet);
        }

        isFuncTimeout(0);

        // Status is set last, so a failure carries the lxCmdDevLink code and no result string.
        fingerResult.setStatus(nRet);
        return fingerResult;
    }

    /**
     * FP300 -- Device Sn
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public FingerResult getDevSn() {
        isFuncTimeout(nTimeoutDoComm);
        FingerResult fingerResult = new FingerResult(0);
        // lxCmdDito(0, 0, 0) answers with the serial number as its reply data. The whole reply
        // becomes a String in the platform default charset.
        int nRet = lxCmdDito(0, 0, 0);
        String sn = "";
        Logs.i(TAG, "getDevSn" + nRet);

        // Success with no data gives an empty string, because nRecvDatLen was reset to 0.
        if (nRet >= 0) {
            int size = getRecvDatLen();
            byte[] dstBuf = new byte[size];
            System.arraycopy(getbRecvBuf(), 0, dstBuf, 0, getRecvDatLen());
            sn = new String(dstBuf);
            Logs.i(TAG, "sn length:" + size);
            fingerResult.setResult(sn);
        }

        isFuncTimeout(0);
        fingerResult.setStatus(nRet);
        return fingerResult;
    }


    /**
     * 采图
     *
     * @return 0:成功, -1~-n: 异常
     */
    public FingerResult tcGetImg(int overTime) {
        // The function timer bounds the whole capture loop, and lxCmdDito(1, 8, 10) is sent first
        // and must succeed.
        isFuncTimeout(overTime);
        FingerResult fingerResult = new FingerResult();

        int nRet = 0;

        Logs.i(TAG, "tcGetImg Enter.");

        nRet = lxCmdDito(1, 8, 10);
        Logs.i(TAG, "lxCmdDito nRet:" + nRet);

        if (nRet < 0) {
            fingerResult.setStatus(nRet);
            return fingerResult;
        }

        // Each pass sends one capture. -5 means try again, and any other negative code ends the
        // call with that status. If the timer runs out first, the loop stops and the status is the
        // last code seen, e.g. -5.
        while (!isFuncTimeout()) {
            nRet = lxCmdCapture(0);
            Logs.i(TAG, "tcGetImg Over. nRet=" + nRet);
            if (nRet >= 0) {
                Logs.i(TAG, "image size:" + bImg.length);


                // Raw pixels become a BMP using the width and height parsed by lxCmdCapture.
                FpImage fpImage = new FpImage();
                fpImage.saveRawAsBmpBuf(bImg, nWidth, nHeight, 0);
                fingerResult.setImgBytes(fpImage.getBmpImgBuf());

                break;
            } else if (nRet != -5) // -5: Continue
            {
                isFuncTimeout(0);
                fingerResult.setStatus(nRet);
                return fingerResult;
            }
        }

        fingerResult.setStatus(nRet);

        Logs.i(TAG, "背光蜂鸣");
        // Sent whenever the loop ends, after a success or after the timer; its result is not
        // checked.
        lxCmdSubDev(0, 10);

        isFuncTimeout(0);
        return fingerResult;
    }

    /**
     * 背光蜂鸣提示
     *
     * @return null
     */
    public FingerResult tcHint() {
        // Sends the same sub-device command (0, 10) as the capture path and always returns null,
        // so callers get no status.
        lxCmdSubDev(0, 10);

        return null;
    }

    /**
     * 注册
     *
     * @return 0:OK, -1~-n: fail
     */
    public FingerResult tcRegisterInDev(int overTime) {
        isFuncTimeout(overTime);
        FingerResult fingerResult = new FingerResult();

        int nRet = -1;

        Logs.i(TAG, "tcRegisterInDev Enter.");

        // Repeats lxCmdRegistInDev(0) until it returns non-negative, returns a code other than -5,
        // or the function timer runs out. nRet starts at -1, so a timer that expires before the
        // first pass reports -1.
        while (!isFuncTimeout()) {
            nRet = lxCmdRegistInDev(0);
            Logs.i(TAG, "lxCmdRegistInDev Over. nRet=" + nRet);
            if (nRet >= 0) {
                Logs.i(TAG, "tcRegisterInDev Len:" + nRet);
                // The template comes back in a fixed 512-byte array: shorter replies leave
                // trailing zeros, and a reply over 512 bytes makes arraycopy throw.
                byte[] tpByBuf = new byte[512];
                byte[] byBuf = getbRecvBuf();
                System.arraycopy(byBuf, 0, tpByBuf, 0, getRecvDatLen());
                fingerResult.setTemplate(tpByBuf);
                break;
            } else if (nRet != -5) {
                Logs.i(TAG, "tcRegisterInDev:" + nRet);
                isFuncTimeout(0);
                fingerResult.setStatus(nRet);
                return fingerResult;
            }
        }
        fingerResult.setStatus(nRet);
        isFuncTimeout(0);
        return fingerResult;
    }

    /**
     * lxCmdRegistInDev
     *
     * @return 0:OK, -1~-n:ERROR
     */
    public int lxCmdRegistInDev(int nMergeFlag) {
        int nRet = 0;
        // Sends the merge flag as one byte and uses the longer nTimeoutDoTemplt comm timer instead
        // of nTimeoutDoComm.
        bSendBuf[0] = (byte) (nMergeFlag & 0xff);
        nSendDatLen = 1;

        nRet = doCommand(0x63, nTimeoutDoTemplt);
        return nRet;
    }

    /**
     * Sends capture command 0x80 with sub-command 0x05 and reads the reply itself, because
     * doCmdLaserX returns right after sending 0x80. The frame is built as in doCmdLaserX, a
     * function timer of 500 bounds the wait, and both timers are reset at the end. The result is
     * the mapped ack, 0 on success.
     */
    public int tcIsPressed() {
        isFuncTimeout(500);
        int nRet = 0;
        //	Command：0x05
        //	Scan To：2 Byte
        //	Scan Args：2 Byte
        bSendBuf[0] = 0x05;
        bSendBuf[1] = 0;
        bSendBuf[2] = 0;
        bSendBuf[3] = 0;
        nSendDatLen = 4;

        sCurrHexCmdId = "0x" + FpCoder.byte2String((byte) (0x80));
        Logs.i(TAG, "doCommand Start ");

        isCommTimeout(nTimeoutDoComm);
        readClear();

        int nCmdID = 0x80;
        int m_HeadChar = nCmdHeadChar;    // Cmd  Header--Char
        int m_DataFormat = nCmdDataFormat;
        int nTotalLen = 0;

        // Frame size is payload + 8 (start, format, command, 4-byte length, check), so 4 payload
        // bytes give 12.
        nTotalLen = nSendDatLen + 8;
        byte[] bSendAll = new byte[nTotalLen];

        int nIdx = 0;

        {
            bSendAll[nIdx] = (byte) (m_HeadChar & 0xff);
            nIdx += 1;
            bSendAll[nIdx] = (byte) (m_DataFormat & 0xff);
            nIdx += 1;
            // ----- cmd -----
            bSendAll[nIdx] = (byte) (nCmdID & 0xff);
            nIdx += 1;
            // ----- len -----
            byte[] nLength = FpCoder.Int2Byte(nSendDatLen);
            System.arraycopy(nLength, 0, bSendAll, nIdx, 4);
            nIdx += 4;
            // ----- data -----
            if (nSendDatLen > 0) {
                System.arraycopy(bSendBuf, 0, bSendAll, nIdx, nSendDatLen);
                nIdx += nSendDatLen;
            }
            // ----- sum -----
            int checkSum = FpCoder.XorChk(bSendAll, 1, nSendDatLen + 6);
            // The check byte is the XorChk result from offset 1 over nSendDatLen + 6 bytes (format
            // through data), stored in the last slot.
            bSendAll[nTotalLen - 1] = (byte) (checkSum & 0xff);
            // ----- data format / protocol -----
            if (83 == m_DataFormat)    //添加转换
            {
                // ----- reformat -----
                byte[] bTempDat = FpCoder.EncodeX30(bSendAll, 2, (nSendDatLen + 6));
                // With format 83, everything after the format byte is re-encoded by EncodeX30 into
                // a buffer of (nSendDatLen + 7) * 2 + 1 bytes, so a 4-byte payload gives 23. The
                // start and format bytes stay raw.
                nTotalLen = (nSendDatLen + 6 + 1) * 2 + 1;
                byte[] bCvtBuf = new byte[nTotalLen];
                // ----- copy -----
                System.arraycopy(bSendAll, 0, bCvtBuf, 0, 2);
                System.arraycopy(bTempDat, 0, bCvtBuf, 2, bTempDat.length);
                // ----- copy back -----
                bSendAll = bCvtBuf;
                Logs.i(TAG, "CvtX30.length=" + bTempDat.length);
                HexOut(TAG, bSendAll, 0, nTotalLen);
            }
        }
        HexOut(TAG, bSendAll, 0, nTotalLen);
        nRet = doSendCmd(bSendAll, bSendAll.length);
        Logs.i(TAG, "doSendCmd nRet=" + nRet);

        // The reply is read only if the write succeeded; a failed write returns its own code, -15.
        if (isWell(nRet)) {
            nRet = doRecvCmd();
            Logs.i(TAG, "doRecvCmd nRet=" + nRet);
        }

        Logs.i(TAG, "doCmdLaserX nRet=" + nRet);

        isCommTimeout(0);
        isFuncTimeout(0);
        Logs.i(TAG, "doCommand End nRet = " + nRet);
        return nRet;
    }

    public void setInitOk(boolean initOk) {
        isInitOk = initOk;
    }

    /**
     * The next pass of a read() loop sees the flag, returns -17 and sets it back to 0. A flag set
     * while no read is running cancels the next read.
     */
    public void setCancel() {
        nCancelFlag = 1;
    }

    public int getRecvDatLen() {
        return nRecvDatLen;
    }

    /**
     * Returns the live shared buffer, whose contents change on the next command.
     */
    public byte[] getbRecvBuf() {
        return bRecvBuf;
    }

    @Override
    public boolean isCancel() {
        return nCancelFlag == 1;
    }

    /**
     * isInitOk
     *
     * @return true: OK, false: fail
     */
    public boolean isInitOk() {
        return isInitOk;
    }

    /**
     * Creates a 16-digit random key, keeps it in mRandKey, passes it to AESUtil.generateKey, then
     * sends it as command 0xA0 with a 16-byte payload and reads the ack. The frame is built as in
     * doCmdLaserX. The function timer is set to 500 here and left running; tcGetFeature sets it
     * again right after.
     */
    private int tcSendAES() {
        {
            isFuncTimeout(500);
            // 发送aes key 这个key是16位随机数字


            StringBuilder sbKey = new StringBuilder(16);
            // Each digit comes from SecureRandom.nextInt(10), so the key is 16 characters '0' to
            // '9' and getBytes yields the 16 bytes nSendDatLen announces.
            for (int i = 0; i < 16; i++) {
                sbKey.append((char) ('0' + sKeyRandom.nextInt(10)));
            }
            String key = sbKey.toString();

            byte[] byBuf = key.getBytes();
            mRandKey = key;
            System.arraycopy(byBuf, 0, bSendBuf, 0, byBuf.length);
            AESUtil.generateKey(byBuf);


            int nRet = 0;

            nSendDatLen = 16;
            sCurrHexCmdId = "0x" + FpCoder.byte2String((byte) (0xA0));

            Logs.i(TAG, "doCommand Start ");

            isCommTimeout(nTimeoutDoComm);
            readClear();

            int nCmdID = 0xA0;
            int m_HeadChar = nCmdHeadChar;    // Cmd  Header--Char
            int m_DataFormat = nCmdDataFormat;
            int nTotalLen = 0;

            // A 16-byte key gives a 24-byte frame, or 47 bytes with format 83.
            nTotalLen = nSendDatLen + 8;
            byte[] bSendAll = new byte[nTotalLen];

            int nIdx = 0;

            {
                bSendAll[nIdx] = (byte) (m_HeadChar & 0xff);
                nIdx += 1;
                bSendAll[nIdx] = (byte) (m_DataFormat & 0xff);
                nIdx += 1;
                // ----- cmd -----
                bSendAll[nIdx] = (byte) (nCmdID & 0xff);
                nIdx += 1;
                // ----- len -----
                byte[] nLength = FpCoder.Int2Byte(nSendDatLen);
                System.arraycopy(nLength, 0, bSendAll, nIdx, 4);
                nIdx += 4;
                // ----- data -----
                if (nSendDatLen > 0) {
                    System.arraycopy(bSendBuf, 0, bSendAll, nIdx, nSendDatLen);
                    nIdx += nSendDatLen;
                }
                // ----- sum -----
                int checkSum = FpCoder.XorChk(bSendAll, 1, nSendDatLen + 6);
                bSendAll[nTotalLen - 1] = (byte) (checkSum & 0xff);
                // ----- data format / protocol -----
                if (83 == m_DataFormat)    //添加转换
                {
                    // ----- reformat -----
                    byte[] bTempDat = FpCoder.EncodeX30(bSendAll, 2, (nSendDatLen + 6));
                    nTotalLen = (nSendDatLen + 6 + 1) * 2 + 1;
                    byte[] bCvtBuf = new byte[nTotalLen];
                    // ----- copy -----
                    System.arraycopy(bSendAll, 0, bCvtBuf, 0, 2);
                    System.arraycopy(bTempDat, 0, bCvtBuf, 2, bTempDat.length);
                    // ----- copy back -----
                    bSendAll = bCvtBuf;
                    Logs.i(TAG, "CvtX30.length=" + bTempDat.length);
                    HexOut(TAG, bSendAll, 0, nTotalLen);
                }
            }
            HexOut(TAG, bSendAll, 0, nTotalLen);
            nRet = doSendCmd(bSendAll, bSendAll.length);
            Logs.i(TAG, "doSendCmd nRet=" + nRet);

            if (isWell(nRet)) {
                nRet = doRecvCmd();
                Logs.i(TAG, "doRecvCmd nRet=" + nRet);
            }


            Logs.i(TAG, "doCmdLaserX nRet=" + nRet);

            isCommTimeout(0);
            Logs.i(TAG, "doCommand End nRet = " + nRet);

            return nRet;
        }
    }

    private boolean isWell(int nRet) {
        return nRet >= 0;
    }

    private int openDevice(int nLnkMode, int nConnectionCode, int nOpenMode) {
        return 0;
    }

    @Override
    public int read(byte[] buf, int iOffset, int ilen) {
        int nAvail = 0, ret = -15, nRead = 0;
        int retVal = -15;

        int nLeft;
        byte[] tmpBuf = new byte[ilen];

        while (nRead < ilen) {
            if (nCancelFlag == 1)    // Cancel (= 1)
            {
                ret = -17;
                nCancelFlag = 0;
                break;
            } else if ((isCommTimeout() == true) || (isFuncTimeout() == true)) {
                ret = -13;
                break;
            }

            nAvail = 0;
            try {
                nAvail = mInputStream.available();
            } catch (IOException e) {
                e.printStackTrace();
                return -9;
            }

            if (nAvail == 0)    // 数据未收齐，等待...
            {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return -9;
                }
                continue;
            } else if (nAvail >= (ilen - nRead))
                nLeft = ilen - nRead;
            else
                nLeft = nAvail;

            // Never asks for more than available() reports or than is still missing, so the read
            // should not block while the timers are being watched.
            try {
                ret = mInputStream.read(tmpBuf, nRead, nLeft);
                nRead += ret;
            } catch (IOException e) {
                e.printStackTrace();
                return -9;
            }
        }

        // Partial data is copied even when the call fails, so buf shows what did arrive.
        if (nRead > 0) {
            retVal = nRead;
            System.arraycopy(tmpBuf, 0, buf, iOffset, nRead);
            if (nRead != ilen) {
                if (ret >= 0) {
                    retVal = -15;
                } else {
                    retVal = ret;
                }
            }
        } else if (ret < 0) {
            retVal = ret;
        }

        return retVal;
    }

    /**
     * Drops only what available() reports at this instant, so bytes arriving later stay in the
     * stream. doCommand does not check the -9 result.
     */
    private int readClear() {
        int nAvail;
        try {
            nAvail = mInputStream.available();
        } catch (IOException e) {
            e.printStackTrace();
            return -9;
        }

        if (nAvail > 0) {
            try {
                byte[] bDrop = new byte[nAvail];
                mInputStream.read(bDrop, 0, nAvail);
                Logs.e("read Clear. nValen=" + nAvail);
            } catch (IOException e) {
                e.printStackTrace();
                return -9;
            }
        }
        return 0;
    }

    @Override
    public int write(byte[] bWriteDat) {
        try {
            mOutputStream.write(bWriteDat);
        } catch (IOException e) {
            e.printStackTrace();
            return -15;
        }
        return 0;
    }

    /**
     * Returns nLen on success, which doSendCmd treats as a non-negative result; returns -15 if a
     * stream is missing or the write throws.
     */
    public int write(byte[] bWriteDat, int nOffset, int nLen) {
        if (!isOpened()) {
            return -15;
        }

        try {
            mOutputStream.write(bWriteDat, nOffset, nLen);
        } catch (IOException e) {
            e.printStackTrace();
            return -15;
        }
        return nLen;
    }

    /**
     * An IOException on flush is only printed, and the result is still 0.
     */
    public int flush() {
        if (!isOpened()) return -15;
        try {
            mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isOpened() {
        if ((mInputStream != null) && (mOutputStream != null)) {
            return true;
        }
        return false;
    }

    private void closeDevice() {

    }

    /**
     * Builds the request frame from bSendBuf and nSendDatLen and writes it. For every command
     * except 0x80 it then reads and checks the reply through doRecvCmd.
     */
    private int doCmdLaserX(int nCmdID) {
        int m_HeadChar = nCmdHeadChar;    // Cmd  Header--Char
        int m_DataFormat = nCmdDataFormat;


        int nTotalLen = 0;
        int nRet = 0;

        // A 1-byte payload gives a 9-byte frame here, or 17 bytes after the format-83 encoding
        // below.
        nTotalLen = nSendDatLen + 8;
        byte[] bSendAll = new byte[nTotalLen];

        int nIdx = 0;

        {
            bSendAll[nIdx] = (byte) (m_HeadChar & 0xff);
            nIdx += 1;
            bSendAll[nIdx] = (byte) (m_DataFormat & 0xff);
            nIdx += 1;
            // ----- cmd -----
            bSendAll[nIdx] = (byte) (nCmdID & 0xff);
            nIdx += 1;
            // ----- len -----
            byte[] nLength = FpCoder.Int2Byte(nSendDatLen);
            System.arraycopy(nLength, 0, bSendAll, nIdx, 4);
            nIdx += 4;
            // ----- data -----
            if (nSendDatLen > 0) {
                System.arraycopy(bSendBuf, 0, bSendAll, nIdx, nSendDatLen);
                nIdx += nSendDatLen;
            }
            // ----- sum -----
            int checkSum = FpCoder.XorChk(bSendAll, 1, nSendDatLen + 6);
            bSendAll[nTotalLen - 1] = (byte) (checkSum & 0xff);
            // ----- data format / protocol -----
            if (83 == m_DataFormat)    //添加转换
            {
                // ----- reformat -----
                byte[] bTempDat = FpCoder.EncodeX30(bSendAll, 2, (nSendDatLen + 6));
                // Only format 83 is encoded on send, while doRecvBin decodes both 83 and 115 on
                // receive.
                nTotalLen = (nSendDatLen + 6 + 1) * 2 + 1;
                byte[] bCvtBuf = new byte[nTotalLen];
                // ----- copy -----
                System.arraycopy(bSendAll, 0, bCvtBuf, 0, 2);
                System.arraycopy(bTempDat, 0, bCvtBuf, 2, bTempDat.length);
                // ----- copy back -----
                bSendAll = bCvtBuf;
                Logs.i(TAG, "CvtX30.length=" + bTempDat.length);
                HexOut(TAG, bSendAll, 0, nTotalLen);
            }
        }
        HexOut(TAG, bSendAll, 0, nTotalLen);
        nRet = doSendCmd(bSendAll, bSendAll.length);

        // capture command: the response is read by the caller
        if (nCmdID == 0x80)
            return nRet;

        Logs.i(TAG, "doSendCmd nRet=" + nRet);

        if (isWell(nRet)) {
            nRet = doRecvCmd();
            Logs.i(TAG, "doRecvCmd nRet=" + nRet);
        }

        Logs.i(TAG, "doCmdLaserX nRet=" + nRet);
        return nRet;
    }


    //sendcmd
    private int doSendCmd(byte bCmdDat[], int nCmdLen) {
        // ----- data -----
        HexOut("doSendCmd", bCmdDat, 0, nCmdLen);
        // ----- ret value -----
        int nSend = 0;

        if (false == isOpened()) {
            return -15;
        }

        // write returns nLen or -15, and flush runs only after a successful write.
        nSend = write(bCmdDat, 0, nCmdLen);
        // 发送成功确保命令被发出
        if (nSend >= 0) {
            flush();
        }

        return nSend;
    }

    // 读取指定长度数据，按数据格式解码
    private int doRecvBin(byte[] bRecvDat, int nOffset, int nLen, int nFormat) {
        if (!isOpened())
            return -15;

        int nReadLen;
        // Formats 83 and 115 carry two wire bytes per data byte, so the 6 header bytes mean
        // reading 12; other formats read nLen as is.
        if (nFormat != 83 && nFormat != 115)
            nReadLen = nLen;
        else
            nReadLen = nLen * 2;

        byte[] bTmpBuf = new byte[nReadLen];
        // read returns ilen only when every byte arrived, so past the two checks below nRet equals
        // nReadLen.
        int nRet = read(bTmpBuf, 0, nReadLen);
        Logs.i(TAG, "读取图片数据完成：" + nRet);
        if (nRet <= 0) {
            Logs.i(TAG, "doRecvBin.mComm.read nRet=" + nRet);
            return nRet;
        }
        if (nRet > 0 && nRet < nReadLen) {
            Logs.i(TAG, "doRecvBin Response Fail. nRdLen =" + nRet);
            return -2;
        }

        if (nFormat != 83 && nFormat != 115) {
            System.arraycopy(bTmpBuf, 0, bRecvDat, nOffset, nRet);
        } else {
            // DecodeX30 must return exactly nLen bytes for the copy; any other non-empty length
            // gives -2.
            byte[] bDecoded = FpCoder.DecodeX30(bTmpBuf, 0, nReadLen);
            if (bDecoded.length != nLen) {
                if (bDecoded.length > 0)
                    return -2;
            } else {
                System.arraycopy(bDecoded, 0, bRecvDat, nOffset, bDecoded.length);
                Logs.i(TAG, "doRecvBin Response Fail. nRdLen =" + nRet);
            }
        }
        // The count returned is the wire count, twice nLen in the encoded formats; callers only
        // test it for a negative value.
        return nRet;
    }

    // 接收应答并校验
    private int doRecvCmd() {
        int nRet = 0;
        byte[] bRecvHead = new byte[32];
        int nDataLen = 0, nChkVal = 0, nTotalLen = 0;

        Logs.i(TAG, "doRecvCmd...");
        // Preset before any read, so an early failure leaves nRecvDatLen at 0 for callers that use
        // getRecvDatLen().
        nCmdAckVal = 1;
        nRecvDatLen = 0;

        if (!isOpened())
            return -15;

        nRet = doRecvCmdHDR();
        if (nRet < 0) {
            Logs.i(TAG, "doRecvCmd  Fail. nRet =" + nRet);
            return nRet;
        }
        bRecvHead[0] = 126;
        nRet = doRecvBin(bRecvHead, 1, 1, 66);
        if (nRet < 0) {
            Logs.e(TAG, "doRecvCmd FMT Fail. nRet =" + nRet);
            return nRet;
        }
        Logs.i(TAG, "doRecvCmd FMT OK. nRet =" + bRecvHead[1]);
        // Index 3 is the ack and 4..7 the big-endian data length, so a reply frame is data + 9
        // bytes, one more than a request.
        nRet = doRecvBin(bRecvHead, 2, 6, nCmdDataFormat);
        if (nRet < 0) {
            Logs.i(TAG, "doRecvCmd CMD/ACK/LEN Fail. nRet =" + nRet);
            return nRet;
        }
        Logs.i(TAG, "doRecvCmd. nRet =" + nRet);
        HexOut(TAG, bRecvHead, 0, 8);
        nDataLen = (
                ((((int) bRecvHead[4] & 0x000000ff) << 24) & 0xff000000)
                        | ((((int) bRecvHead[5] & 0x000000ff) << 16) & 0x00ff0000)
                        | ((((int) bRecvHead[6] & 0x000000ff) << 8) & 0x0000ff00)
                        | ((int) bRecvHead[7] & 0x000000ff)
        );
        // The cast keeps the byte's sign: ack 0x06 gives 6, while a byte of 0x80 or more gives a
        // negative value that CnvtErrLaserX returns unchanged.
        nCmdAckVal = (int) bRecvHead[3];
        Logs.i(TAG, "doRecvCmd parse nDataLen =" + nDataLen);

        // data +chk
        byte[] tmpData = new byte[nDataLen + 1];
        nRet = doRecvBin(tmpData, 0, nDataLen + 1, nCmdDataFormat);
        if (nRet < 0) {
            Logs.i(TAG, "doRecvCmd Data/CHK Fail. nRet =" + nRet);
            return nRet;
        }
        Logs.i(TAG, "doRecvCmd Data/CHK OK. =" + nRet);
        nTotalLen = nDataLen + 8 + 1;
        Logs.i(TAG, "doRecvCmd sum nTotalLen =" + nTotalLen);
        byte[] bRecvALL = new byte[nTotalLen];
        System.arraycopy(bRecvHead, 0, bRecvALL, 0, 8);
        Logs.i(TAG, "bRecvHead.length:" + bRecvHead.length + " bRecvALL.length:" + bRecvALL.length);
        System.arraycopy(tmpData, 0, bRecvALL, 8, nDataLen + 1);
        // Same span as the request check: offset 1, count nDataLen + 7, everything between the
        // start byte and the check byte.
        nChkVal = FpCoder.XorChk(bRecvALL, 1, nDataLen + 7);
        Logs.i(TAG, "chk & 0x0000fff:" + nChkVal + " " + (byte) (nChkVal & 0x000000ff));
        Logs.i(TAG, "bRecvALL[nTotalLen - 1]:" + bRecvALL[nTotalLen - 1]);

        // On a mismatch the frame is dumped and -2 returned, with nRecvDatLen still 0.
        if (bRecvALL[nTotalLen - 1] != (byte) (nChkVal & 0x000000ff)) {
            HexOut("doRecvCmd CHK Fail. BufDebug:", bRecvALL, 0, nTotalLen);
            return -2;
        }

        Logs.i(TAG, "doRecvCmd sum CHK OK");

        // Data is copied only when present, so an empty reply leaves old bytes with a length of 0.
        // More than 1024 data bytes would not fit bRecvBuf, and arraycopy would throw.
        if (nDataLen > 0) {
            System.arraycopy(tmpData, 0, bRecvBuf, 0, nDataLen);
            nRecvDatLen = nDataLen;
        }

        nRet = CnvtErrLaserX(nCmdAckVal);
        Logs.i(TAG, "doRecvCmd Ack=" + nCmdAckVal + ", Cvt to nRet=" + nRet);
        return nRet;
    }

    // 处理接收头部
    private int doRecvCmdHDR() {
        byte[] bRecvHead = new byte[32];

        int nRet = 0;

        if (!isOpened())
            return -15;

        // ----- init -----
        bRecvHead[0] = 0;
        bRecvHead[1] = 0;

        // Reads one byte at a time, dropping everything until 0x7E. A non-positive read ends the
        // search, with 0 reported as -2 and negative codes such as -17 or -13 passed on; finding
        // the start byte returns 0.
        while (true) {
            int nRead = read(bRecvHead, 0, 1);
            if (nRead <= 0) {
                Logs.i(TAG, "doRecvCmdHDR.mComm.read nRet=" + nRead);

                if (nRead == 0) {
                    nRet = -2;
                    Logs.i(TAG, "doRecvCmdHDR.mComm.read Cvt2 nRet=-2");
                } else {
                    nRet = nRead;
                }
                return nRet;
            }

            if (bRecvHead[0] == 0x7e) {
                break;
            } else {
                Logs.i(TAG, "doRecvCmdHDR.drop data.");
            }
        }

        return nRet;
    }

    /**
     * Returns false at once if a stream is missing. Otherwise it does a full DevLink round trip
     * under the nTimeoutDoComm function timer, which also overwrites bRecvBuf.
     */
    public boolean isConnected() {
        if (mInputStream == null || mOutputStream == null)
            return false;

        isFuncTimeout(nTimeoutDoComm);

        int nRet = -1;
        byte[] bRecvBuf = new byte[1024];

        nRet = lxCmdDevLink(bRecvBuf);
        isFuncTimeout(0);

        if (nRet >= 0)
            return true;

        return false;
    }

    /**
     * FP300 -- Baud Change
     *
     * @return 0:成功, -1~-n: 异常
     */
    public FingerResult tcBaudChange(int baudRated) {

        isFuncTimeout(nTimeoutDoComm);

        FingerResult fingerResult = new FingerResult(0);
        int nRet = lxCmdBaudChange(baudRated);

        // Only a status is returned; -3 means the code was outside 0 to 7 and nothing was sent.
        Logs.i(TAG, "tcBaudChange" + nRet);

        isFuncTimeout(0);

        fingerResult.setStatus(nRet);

        return fingerResult;
    }

    // 设备应答码转换为返回值
    private int CnvtErrLaserX(int nErrVal) {
        // By default a positive ack becomes its negative while 0 and negative values stay as they
        // are, so 0 is success and an unlisted ack 20 gives -20. Listed acks are remapped, e.g. 6
        // to -5 (continue), 3 to -13 and 10 to -11.
        int nRet = (nErrVal > 0) ? -nErrVal : nErrVal;
        switch (nErrVal) {
            case 1:        // Format Error.
                nRet = -1;
                break;
            case 2:
                nRet = -2;
                break;
            case 3:
                nRet = -13;
                break;
            case 4:    // System Error.
                nRet = -10;
                break;
            case 5:
                nRet = -9;
                break;
            case 6:
                nRet = -5;        // Continue
                break;
            case 7:
                nRet = -6;
                break;
            case 8:
                nRet = -7;        // Extract Fail.
                break;
            case 9:
                nRet = -4;
                break;
            case 10:
                nRet = -11;            // Busy
                break;
            case 11:
                nRet = -8;
                break;
            case 12:
                nRet = -12;        // None Command
                break;
            case 13:
                nRet = -16;
                break;
            case 14:
                nRet = -17;
                break;
            case 255:
                nRet = -14;
                break;
            default:
                break;
        }

        return nRet;
    }

    /**
     * Format byte put in every request. Any value other than 83 or 115 sends bytes unchanged; 83
     * switches on X30 encoding on send, and 83 or 115 switch on decoding on receive.
     */
    private int nCmdDataFormat = 66;
    /**
     * doCommand refuses every other protocol with -12.
     */
    private FpProtocol nCmdProtocol = FpProtocol.CXY_LASERX;
    // 超时时间
    private int nTimeoutDoFeature = 18000;
    /**
     * Comm timer used only by lxCmdRegistInDev.
     */
    private int nTimeoutDoTemplt = 32000;

    /**
     * FP300 -- 设备内比对并取回解密后的特征
     *
     * @return 0:成功, -1~-n: 异常
     */
    public FingerResult tcGetFeature(int overTime) {
        FingerResult fingerResult = new FingerResult(0);


        // The key exchange comes first because the device template is decrypted with the mRandKey
        // set here; without it a stale or null key would reach TCSafe.decryptData. A failure here
        // returns before the function timer is set again.
        int nRet = tcSendAES();
        if (nRet < 0) {
            fingerResult.setStatus(nRet);
            return fingerResult;
        }

        isFuncTimeout(overTime);

        // lxCmdVerifyInDev copies at most 1022 bytes into this buffer, since bRecvBuf holds 1024
        // and the first two are skipped.
        byte[] bRecvBuf = new byte[2048];

        Logs.i(TAG, "tcGetFeature Enter.");

        nRet = lxCmdDito(1, 8, 10);

        Logs.i(TAG, "lxCmdDito nRet:" + nRet);
        if (nRet < 0) {
            fingerResult.setStatus(nRet);
            return fingerResult;
        }

        boolean bTimeout;
        // The loop ends on success, when the function timer reports true (status -13), or on any
        // code other than -5.
        while (true) {
            bTimeout = isFuncTimeout();
            if (bTimeout)
                break;
            nRet = lxCmdVerifyInDev(bRecvBuf);
            Logs.i(TAG, "lxCmdVerifyInDev Over. nRet=" + nRet);
            if (nRet >= 0) {
                Logs.i(TAG, "tcGetFeature Len:" + nRet);
                byte[] tmp = new byte[nRet];
                System.arraycopy(bRecvBuf, 0, tmp, 0, nRet);
                // The nRet result bytes are decrypted with the session key into a String, whose
                // default-charset bytes become the template.
                String sDecrypted = TCSafe.decryptData(mRandKey, tmp, nRet);

                fingerResult.setTemplate(sDecrypted.getBytes());
                break;
            } else if (nRet == -5) // -5: Continue
            {
                continue;
            } else {
                isFuncTimeout(0);
                fingerResult.setStatus(nRet);
                return fingerResult;
            }
        }
        // A timeout returns -13 without the sub-device signal and without resetting the timers.
        if (bTimeout) {
            fingerResult.setStatus(-13);
            return fingerResult;
        }
        fingerResult.setStatus(nRet);

        Logs.i(TAG, "背光蜂鸣");
        // The same (0, 10) sub-device command tcGetImg sends after a successful capture.
        lxCmdSubDev(0, 10);

        isFuncTimeout(0);
        // Both timers are reset before the decrypted template is returned.
        isCommTimeout(0);
        return fingerResult;
    }
}
