/*
 * Talks to a fingerprint device over a pair of byte streams with a framed binary protocol. Each
 * request is 0x7E, then a format byte, a command byte, four length bytes, the payload and an XOR
 * checksum over everything after 0x7E. The lxbCmd methods put any payload in bSendBuf and
 * nSendDatLen and call doCommand, which builds and sends the frame. doRecvCmd then finds the next
 * 0x7E, reads the reply header, payload and checksum, keeps the payload in bRecvBuf and turns the
 * device's ACK byte into zero or a negative result. getFingerpintImg instead fetches a 192 by 192
 * raw image in nine 4096-byte blocks and converts it to a Bitmap.
 */
package com.meldavik.fp.comm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meldavik.fp.util.FpCoder;
import com.meldavik.fp.util.FpImage;
import com.meldavik.fp.util.FpProtocol;
import com.meldavik.fp.util.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothComm extends IComm {
    private static final String TAG = BluetoothComm.class.getSimpleName();
    public InputStream mInputStream;
    public OutputStream mOutputStream;

    /**
     * Block size for image transfers: 192*192 = 36864 bytes splits into exactly 9 blocks of 4096.
     * BUFFER_OUTPUT is half that, so one read fetches at most 2048 bytes.
     */
    private int BYTE_EACH_TIME = 4 * 1024;
    private byte[] BUFFER_OUTPUT = new byte[BYTE_EACH_TIME / 2];

    private static final int IMG_SIZE = 192 * 192;
    private byte[] IMAGE_DATA = new byte[IMG_SIZE];
    /**
     * Holds one block reply of 4108 bytes: 11 leading bytes, 4096 image bytes and one trailing
     * byte.
     */
    private byte[] IMAGE_DATA_WITH_HEAD = new byte[BYTE_EACH_TIME + 12];
    private FpImage mSaveRawAsBmpBuf = new FpImage();
    private boolean bIsOpened = false;
    /**
     * Only 0x62 is used for outgoing frames, and doCommandBT resets it on each call. doRecvCmd
     * passes it to doRecvBin, where it selects the plain byte form rather than the doubled 's'/'S'
     * form.
     */
    private int nCmdDataFormat = 0x62;
    private int nCmdHeadChar = 0x7e;
    private FpProtocol nCmdProtocol = FpProtocol.BXY_LASERNEW;
    /**
     * The lxbCmd methods fill the request payload and its length before calling doCommand. The
     * reply payload, its length and the raw ACK byte land in the three fields that follow.
     */
    private byte[] bSendBuf = null;
    private int nSendDatLen = 0;
    private byte[] bRecvBuf = null;
    private int nRecvDatLen = 0;
    private int nCmdAckVal = 0;
    private boolean isBusy;

    public BluetoothComm(InputStream inputStream, OutputStream outputStream) {
        mInputStream = inputStream;
        mOutputStream = outputStream;
    }

    private static void HexOut(String strHeadNote, byte[] byBuf, int nByOfs, int nByLen) {
        Logs.HexOut(strHeadNote, byBuf, nByOfs, nByLen);
    }

    private static void Log(String strLog) {
        Logs.i(TAG, strLog);
    }

    // Maps the device ACK code to a negative error code
    private int CnvtErrLaserX(int nRetLaserX)
    {
        // ACK 0 means success and stays 0. Codes 1 through 0xE and 0xFF map to fixed negative
        // codes, any other positive value is simply negated (0x10 gives -16), and a negative input
        // is returned unchanged.
        int nRet = nRetLaserX;
        switch (nRetLaserX) {
            case 0:
                break;
            case 1:
                nRet = -1;
                break;
            case 2:
                nRet = -2;
                break;
            case 3:
                nRet = -13;
                break;
            case 4:
                nRet = -10;
                break;
            case 5:
                nRet = -9;
                break;
            case 6:
                nRet = -5;
                break;
            case 7:
                nRet = -6;
                break;
            case 8:
                nRet = -7;
                break;
            case 9:
                nRet = -4;
                break;
            case 0xa:
                nRet = -11;
                break;
            case 0xb:
                nRet = -8;
                break;
            case 0xc:
                nRet = -12;
                break;
            case 0xd:
                nRet = -16;
                break;
            case 0xe:
                nRet = -17;
                break;

            case 0xff:
                nRet = -14;
                break;
            default:
                if (nRet > 0) {
                    nRet = -nRet;
                }
                break;
        }

        return nRet;
    }

    private int doCommandBT(int nCmdNum) {
        int nRet = -1;

        int nPosNum = 0;
        // Frame length without the head byte: the payload, plus the checksum, plus the format,
        // command and four length bytes. For an empty payload it is 7, so the array is 8 bytes.
        int nCmdLen = nSendDatLen + 1 + 6;

        byte[] bSendBin = new byte[nCmdLen + 1]; // HeadChar + Bin[] + ChkXor
        nCmdDataFormat = 0x62;

        nPosNum = 0;
        bSendBin[nPosNum++] = (byte) (nCmdHeadChar & 0xFF); //Head
        bSendBin[nPosNum++] = (byte) (nCmdDataFormat & 0xFF); //Fmt
        bSendBin[nPosNum++] = (byte) (nCmdNum & 0xFF);
        System.arraycopy(FpCoder.Int2Byte(nSendDatLen), 0, bSendBin, nPosNum, 4); /*Len*/
        nPosNum += 4;

        if (nSendDatLen > 0) {
            System.arraycopy(bSendBuf, 0, bSendBin, nPosNum, nSendDatLen); /*bin*/
            nPosNum += nSendDatLen;
        }

        // The XOR covers format, command, length and payload but not the 0x7E head. With
        // lxbCmdSubDev's one-byte payload that is 7 bytes, and the checksum lands at index 8 of a
        // 9-byte frame.
        int nIdxChk = 1; // start from byte[1] = Format
        int nLenChk = nSendDatLen + 6; // Format + CMD + 4 Len + data
        int nChk = FpCoder.XorChk(bSendBin, nIdxChk, nLenChk);

        bSendBin[nPosNum++] = (byte) (nChk & 0xFF);

        HexOut("\ndoCommandBT BIN=", bSendBin, 0, nPosNum);

        // The reply is read only after the write succeeded. Its result, either the converted ACK
        // or a negative read error, becomes the command result.
        nRet = doSendCmd(bSendBin, nPosNum);
        if (nRet >= 0) {
            nRet = doRecvCmd();
        }

        Log("doCommandBT nRet=" + nRet);
        return nRet;

    }

    private int doRecvBin(byte[] byBuf, int nByOfs, int nByLen, int nDatFmt) {
        int nRet = 0;
        int nRdLen = 0;
        if (!isOpened()) {
            return -15;
        }

        // The 's' and 'S' formats carry each byte as two characters, so twice as many are read and
        // DecodeX30 must yield exactly nByLen bytes. Any other format value copies the raw bytes.
        int nRdLenTm = nByLen; // HEX fmt
        switch (nDatFmt) {
            case 0x73: // 's'
            case 0x53: // 'S'
                nRdLenTm = nByLen * 2; // X30 fmt = nByLen * Byte2Hex
                break;
            default:
                break;
        }
        byte[] bRtBuf = new byte[nRdLenTm];
        nRdLenTm = 0;
        nRdLen = 0;
        // Keeps reading until the whole buffer is filled. A negative read stops the loop, and the
        // short count then becomes -2.
        while (nRdLenTm < bRtBuf.length) {
            nRet = read(bRtBuf, nRdLenTm, bRtBuf.length - nRdLenTm);
            if (nRet < 0) {
                Log("doRecvBin.mComm.read nRet=" + nRet);
                break;
            }
            nRdLenTm += nRet;
        }

        if ((nRdLenTm > 0)) {
            HexOut("doRecvBin Debug:", bRtBuf, 0, nRdLenTm);
        }

        if (nRdLenTm < bRtBuf.length) {
            Log("doRecvBin Response Fail. nRdLen =" + nRdLenTm);
            return -2; // ACK_VERIFY
        }

        switch (nDatFmt) {
            case 0x73: // 's'
            case 0x53: // 'S'
                byte[] bRtDat = FpCoder.DecodeX30(bRtBuf, 0, bRtBuf.length);
                if (bRtDat.length == nByLen) {
                    System.arraycopy(bRtDat, 0, byBuf, nByOfs, bRtDat.length);
                    Log("doRecvBin Response Fail. nRdLen =" + nRdLenTm);
                    nRdLen = nRet;
                } else {
                    if (bRtDat.length > 0) {
                        HexOut("doRecvBin Debug: genX302Bin", bRtDat, 0, bRtDat.length);
                    }
                    return -2; // ACK_VERIFY
                }
                break;
            default:
                System.arraycopy(bRtBuf, 0, byBuf, nByOfs, bRtBuf.length);
                nRdLen = nRdLenTm;
                break;
        }

        return nRdLen;
    }

    private int doRecvCmdHDR() {
        int nRet = 0;
        byte[] bRecvHead = new byte[32];
        if (!isOpened()) {
            return -15;
        }
        bRecvHead[0] = 0x00;
        bRecvHead[1] = 0x00;
        // Reads one byte at a time and discards everything up to the 0x7E head, which
        // resynchronises after stray bytes. A read of 0 is reported as -2, a negative read passes
        // through, and finding the head returns 0.
        while (true) {
            nRet = read(bRecvHead, 0, 1);
            if (nRet <= 0) {
                Log("doRecvCmdHDR.mComm.read nRet=" + nRet);
                if (nRet == 0) {
                    nRet = -2;
                    Log("doRecvCmdHDR.mComm.read Cvt2 nRet=" + nRet);
                }
                break;
            }
            if (bRecvHead[0] == 0x7E) {
                nRet = 0;
                break;
            }
            Log("doRecvCmdHDR.drop data.");
        }

        return nRet;

    }

    private int doRecvCmd() {
        int nRet = 0;
        Logs.i(TAG, "doRecvCmd...");
        byte[] bRecvHead = new byte[32]; // e.g. 7e 62 02 00 00 00 00
        // These defaults are set before any read, so a failed reply leaves nRecvDatLen at 0.
        nCmdAckVal = 1;
        nRecvDatLen = 0;
        if (!isOpened()) {
            return -15;
        }

        int nRdLen = 0;
        int nDataLen = 0;
        int nTotalLen = 0;

        nRet = doRecvCmdHDR();
        if (nRet < 0) {
            Log("doRecvCmd  Fail. nRet =" + nRet);
            return nRet;
        }
        // doRecvCmdHDR consumed the head byte, so it is put back to keep the layout: head, format,
        // command, ACK, four length bytes.
        bRecvHead[0] = 0x7E;

        nRdLen = 1;
        int nFmtLen = 1;
        nRet = doRecvBin(bRecvHead, nRdLen, nFmtLen, 0x42); // Fmt
        if (nRet < 0) {
            Log("doRecvCmd FMT Fail. nRet =" + nRet);
            return nRet;
        }
        Log("doRecvCmd FMT OK. nRet =" + bRecvHead[1]);
        nRet = doRecvBin(bRecvHead, 2, 6, nCmdDataFormat); // Cmd + Ack + 4 Len
        if (nRet < 0) {
            Log("doRecvCmd CMD/ACK/LEN Fail. nRet =" + nRet);
            return nRet;
        }
        Log("doRecvCmd. nRet =" + nRet);
        final int HDRLEN = 1 + 7; // header + 7
        nRdLen = HDRLEN;

        HexOut("doRecvCmd bRecvHead:", bRecvHead, 0, nRdLen);

        // The length is the big-endian value in bytes 4 to 7; for example 00 00 01 02 gives 258.
        nDataLen = ((bRecvHead[HDRLEN - 4] << 24) & 0xFF000000)
            | ((bRecvHead[HDRLEN - 3] << 16) & 0xFF0000)
            | ((bRecvHead[HDRLEN - 2] << 8) & 0xFF00)
            | (bRecvHead[HDRLEN - 1] & 0xFF);
        // Byte 3 is the device ACK, converted at the end by CnvtErrLaserX.
        nCmdAckVal = bRecvHead[3];
        Log("doRecvCmd parse nDataLen =" + nDataLen);

        // A negative length is rejected before allocating; bRecvBuf is sized to the data later.
        if (nDataLen < 0) {
            Log("doRecvCmd invalid nDataLen =" + nDataLen);
            return -2; // ACK_VERIFY
        }

        // One extra byte holds the trailing checksum, so a zero-length reply still reads one byte.
        byte[] bDataRecv = new byte[nDataLen + 1]; // tail=Chk
        nRet = doRecvBin(bDataRecv, 0, bDataRecv.length, nCmdDataFormat);
        if (nRet < 0) {
            Log("doRecvCmd Data/CHK Fail. nRet =" + nRet);
            return nRet;
        }
        Log("doRecvCmd Data/CHK OK. =" + nRet);

        nTotalLen = nRdLen + nDataLen + 1;
        Log("doRecvCmd sum nTotalLen =" + nTotalLen);

        byte[] bRecvALL = new byte[nTotalLen];
        System.arraycopy(bRecvHead, 0, bRecvALL, 0, HDRLEN);
        Logs.i(TAG, "bRecvHead.length:" + bRecvHead.length + " bRecvALL.length:" + bRecvALL.length);
        System.arraycopy(bDataRecv, 0, bRecvALL, HDRLEN, bDataRecv.length);

        HexOut("ALL:", bRecvALL, 0, nTotalLen);

        // XOR over bytes 1 through 7 + nDataLen, which is everything except the head and the
        // checksum itself. With nDataLen 0, bytes 1 to 7 are checked against byte 8.
        int nChk = FpCoder.XorChk(bRecvALL, 1, HDRLEN - 1 + bDataRecv.length - 1);
        Logs.e(TAG, "chk & 0x0000fff:" + nChk + " " + (byte) (nChk & 0xFF));
        int nChkLen = bRecvALL[nTotalLen - 1];
        Logs.e(TAG, "bRecvALL[nTotalLen - 1]:" + nChkLen);

        if ((bRecvALL[nTotalLen - 1] & 0xFF) != (nChk & 0xFF)) {
            HexOut("doRecvCmd CHK Fail. BufDebug:", bRecvALL, 0, nTotalLen);
            nRet = -2; // ACK_VERIFY
            return nRet;
        }

        Log("doRecvCmd sum CHK OK");

        if (nDataLen > 0) {
            // bRecvBuf only grows, so it may be longer than the current reply; nRecvDatLen marks
            // the valid part.
            if (bRecvBuf == null || nDataLen > bRecvBuf.length) {
                bRecvBuf = new byte[nDataLen];
            }
            System.arraycopy(bDataRecv, 0, bRecvBuf, 0, nDataLen);
            nRecvDatLen = nDataLen;
        }

        Log("doRecvCmd Over.");
        nRet = CnvtErrLaserX(nCmdAckVal);
        Log("doRecvCmd Ack=" + nCmdAckVal + ", Cvt to nRet=" + nRet);
        return nRet;
    }

    private int doSendCmd(byte[] byBuf, int nByLen) {
        int nRet = 0;
        HexOut("\ndoSendCmd", byBuf, 0, nByLen);
        if (!isOpened()) {
            return -15;
        }
        // Returns the count written, then flushes so the frame leaves at once.
        nRet = write(byBuf, 0, nByLen);
        if (nRet >= 0) {
            flush();
        }
        return nRet;
    }

    /**
     * Requests the block at byte offset index * BYTE_EACH_TIME and gathers exactly
     * BYTE_EACH_TIME + 12 reply bytes into IMAGE_DATA_WITH_HEAD.
     */
    private boolean getImgBlock(int index) {
        byte[] ImgBuf = new byte[]{0x7E, 0x62, 0x22, 0x00, 0x00, 0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x10, 0x00, 0x49};
        // Data is the 4-byte big-endian offset, then the 4-byte length 0x1000.
        System.arraycopy(FpCoder.Int2Byte(index * BYTE_EACH_TIME), 0, ImgBuf, 7, 4);
        // XOR of bytes 1 to 14, the same rule doCommandBT applies. For example, index 2 puts
        // offset 8192 into bytes 7 to 10 before this is computed.
        ImgBuf[ImgBuf.length - 1] = (byte) (ImgBuf[1]
                ^ ImgBuf[2]
                ^ ImgBuf[3]
                ^ ImgBuf[4]
                ^ ImgBuf[5]
                ^ ImgBuf[6]
                ^ ImgBuf[7]
                ^ ImgBuf[8]
                ^ ImgBuf[9]
                ^ ImgBuf[10]
                ^ ImgBuf[11]
                ^ ImgBuf[12]
                ^ ImgBuf[13]
                ^ ImgBuf[14]);

        // This write overload returns 0 on success and -15 on an I/O error.
        int i = write(ImgBuf);
        if (i != 0) {
            Logs.e(TAG, "write fail...");
            return false;
        }

        int posidx = 0;
        do {
            // A read never asks for more than is left, so one block takes 2048, 2048, then 12
            // bytes. A negative read aborts the block.
            int len = read(BUFFER_OUTPUT, 0, Math.min(BUFFER_OUTPUT.length, BYTE_EACH_TIME + 12 - posidx));
            if (len < 0) {
                Logs.e(TAG, "read failed...");
                return false;
            }
            System.arraycopy(BUFFER_OUTPUT, 0, IMAGE_DATA_WITH_HEAD, posidx, len);
            posidx += len;

            // Ends once the exact total is reached; reads never ask for more than what remains.
            if (posidx == BYTE_EACH_TIME + 12) {
                break;
            }
        } while (true);

        return true;
    }

    public int doCommand(int nCmdNum) {
        int nRet = 0;
        Log("doCommand Start");
        // The protocol field is set at construction and compared by its ordinal. Only ordinal 8
        // runs the Bluetooth framing; anything else gives -12.
        int nFtmCmd = nCmdProtocol.ordinal();
        switch (nFtmCmd) {
            case 8:
                nRet = doCommandBT(nCmdNum);
                break;
            default:
                nRet = -12;
                break;
        }
        Log("\ndoCommand End nRet=" + nRet);
        return nRet;
    }

    public int flush() {
        int nRet = 0;
        if (!isOpened()) {
            return -15;
        }
        try {
            // An IOException on flush is only printed, and the method still returns 0.
            mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nRet;
    }

    // Reads the raw image block by block and converts it to a bitmap
    public Bitmap getFingerpintImg() {
        Bitmap bmp = null;

        Logs.i(TAG, "getFingerpintImg...");

        // Runs nine times. Each block's image bytes start at index 11 of the reply and go to
        // offset iFetch * 4096 in IMAGE_DATA, and any failed block returns null.
        for (int iFetch = 0; iFetch < IMG_SIZE / BYTE_EACH_TIME; ++iFetch) {
            if (!getImgBlock(iFetch)) {
                Logs.e(TAG, "getImgBlock fail...");
                return null;
            }
            System.arraycopy(IMAGE_DATA_WITH_HEAD, 11, IMAGE_DATA, iFetch * BYTE_EACH_TIME, BYTE_EACH_TIME);
        }

        // FpImage wraps the raw grey bytes as BMP data, which BitmapFactory then decodes.
        // decodeByteArray returns null if the bytes are not a decodable image.
        mSaveRawAsBmpBuf.saveRawAsBmpBuf(IMAGE_DATA, 192, 192, 0);
        bmp = BitmapFactory.decodeByteArray(mSaveRawAsBmpBuf.getBmpImgBuf(), 0, (int) mSaveRawAsBmpBuf.getOpBmpImgLen());

        return bmp;
    }

    @Override
    public boolean isBusy() {
        // The flag is stored by setBusy and returned here; no other method in this class reads it.
        return isBusy;
    }

    @Override
    public void setBusy(boolean b) {
        isBusy = b;
    }

    public boolean isOpened() {
        return true;
    }

    @Override
    public boolean isCancel() {
        return false;
    }

    public boolean isConnected() {
        byte[] buf;
        byte[] rec;
        // The probe frame is command 0 with a zero length. Its last byte is replaced by the XOR
        // computed below.
        buf = new byte[]{0x7e, 0x62, 0x00, 0x00, 0x00, 0x00, 0x00, 0x62};
        rec = new byte[12];
        Logs.i(TAG, " Connect_detect ");
        // append the checksum at the end
        int xor = FpCoder.XorChk(buf, 1, 7);
        buf[buf.length - 1] = (byte) (xor & 0xFF);

        int ret = write(buf);
        if (ret < 0) {
            return false;
        }

        ret = read(rec, 0, rec.length);
        if (ret < 0) {

        }
        return false;
    }

    public int lxbCmdDevInfo() {
        Log("lxbCmdDevInfo");

        int nRet = 0;

        // No payload is sent; the reply's data, if any, ends up in bRecvBuf.
        nSendDatLen = 0;

        nRet = doCommand(1);

        Log("lxbCmdDevInfo\tOK");

        return nRet;
    }

    public int lxbCmdDevSn() {
        int nRet = 0;

        nSendDatLen = 0;
        // Command 7 with no payload.
        nRet = doCommand(7);

        return nRet;
    }

    public int lxbCmdSubDev(int nSubDev, int nTimeout)
    {
        int nRet = 0;

        // bSendBuf starts as null, so it is allocated with at least one byte here.
        if (bSendBuf == null || bSendBuf.length < 1) {
            bSendBuf = new byte[1];
        }
        // Only the low byte of nSubDev is sent, and nTimeout does not appear in the frame.
        bSendBuf[0] = (byte) (nSubDev & 0xFF);
        nSendDatLen = 1;
        nRet = doCommand(15);

        return nRet;
    }

    @Override
    public int read(byte[] buf, int offset, int length) {
        try {
            // Returns the stream's count, which is -1 at end of stream, or -15 when the stream
            // throws.
            return mInputStream.read(buf, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -15;
    }

    @Override
    public int write(byte[] buf) {
        try {
            mOutputStream.write(buf);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -15;
    }

    public int write(byte[] bOutpBuf, int nOfs, int nOutpSize) {
        // On success the requested length is returned as the count written.
        int nRet = nOutpSize;
        if (!isOpened()) {
            return -15;
        }

        try {
            mOutputStream.write(bOutpBuf, nOfs, nOutpSize);
        } catch (IOException e) {
            e.printStackTrace();
            nRet = -15;
        }

        return nRet;
    }

}
