/*
 * Drives a USB fingerprint reader over two bulk endpoints using a framed request and reply
 * protocol. doCommand wraps a command code and payload in a header and a 16-bit checksum and
 * writes it; recvCmd, or the chunked read loops, then collect the reply into the shared bRecvBuf.
 * Each spCmd method sends one command and parses its reply into shared fields (bFea, bImg,
 * mMacBytes, the SM4 key arrays, mQualityScore), and the public methods copy those fields into a
 * FingerResult or return a status. nRecvDatLen must be set before every recvCmd, and calls on one
 * instance must not overlap, because all commands share these buffers. Most methods map a failed
 * transfer to -4, an unexpected reply header to -2, and a nonzero device status byte to its
 * negation.
 */
package com.meldavik.fp.comm;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Base64;

import app.misc.TextHelpers;

import com.meldavik.fp.entity.FingerResult;
import com.meldavik.fp.util.FpCoder;
import com.meldavik.fp.util.FpImage;
import com.meldavik.fp.util.Logs;

public class HidICBCComm extends IComm {
    private static final String TAG = "HidICBCComm";

    /**
     * Size of one reply packet. Most commands read exactly this much first and look for the reply
     * header in it; data starts at offset 6, so the first packet holds 58 data bytes.
     */
    private static final int RECV_SIZE = 64;
    /**
     * Same value as the 0x4000 chunk size that the image read loops write out literally.
     */
    private static final int MAX_USBFS_BUFFER_SIZE=16384;

    /**
     * SM4 key blocks of 180 bytes each. Only the SM2 reply parsers set them, and they keep the
     * values from the last successful parse.
     */
    public byte[] mSM4DataKey;
    public byte[] mSM4MACKey;
    /**
     * 12-byte MAC from the last successful feature, template or SM2 image reply.
     */
    public byte[] mMacBytes;
    /**
     * Still Base64-encoded image bytes from spCmdDevSM2Img, kept next to the decoded copy in bImg.
     */
    public byte[] mCryImageBytes;
    /**
     * Feature or template bytes from the last successful feature or template command. A success
     * overwrites them; a failure leaves them as they were.
     */
    private byte[] bFea;
    /**
     * Image buffer shared by the image commands. The streamed loops allocate it only when it is
     * null, while the Base64 paths replace it with the decoded array.
     */
    private byte[] bImg;
    private int mImgSize;
    private MsgCallback mCallback;

    /** 图片宽、高及DPI */
    private int mWidth = 152;
    private int mHeight = 200;
    private int mDPI = 363;


    private byte[] bSendBuf = null;
    private int    nSendDatLen = 0;

    /**
     * Receive buffer shared by every command. Replies are parsed in place, so the next command
     * overwrites whatever an earlier one left here.
     */
    private byte[] bRecvBuf = null;
    /**
     * Holds the expected reply length before recvCmd runs, and the actual byte count or a negative
     * error after it.
     */
    private int    nRecvDatLen = 0;

    private byte[] bImgHead = {0x53, 0x59, 0x54, 0x43, 0x02, 0x00, 0x00, 0x01, 0x68, 0x01, (byte) 0xF4, 0x01, (byte) 0xF4, 0x01, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x68, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00};

    private int nTimeoutDoFeature = 18000;
    /**
     * Default timeout in milliseconds for read calls that give no timeout of their own.
     */
    private int nTimeoutDoComm    = 5000;
    private int nTimeoutDoTemplt  = 16000*2;

    /**
     * Timeout in milliseconds for each bulk write in write().
     */
    private int mWriteTimeout = 4000;

    private UsbDeviceConnection mConn;
    private UsbEndpoint mInEndpoint;
    private UsbEndpoint mOutEndpoint;

    private boolean isInitOk = false;
    /**
     * Quality score byte from the last accepted feature reply; tcGetFeature reports it as the
     * score.
     */
    private int mQualityScore = 0;


    /**
     * Keeps the connection and endpoints that every transfer uses. Both buffers are 1024 bytes,
     * and the reply length checks below are bounded by bRecvBuf's size.
     */
    public HidICBCComm(UsbDeviceConnection conn, UsbEndpoint inEndpoint, UsbEndpoint outEndpoint) {
        mConn = conn;
        mInEndpoint = inEndpoint;
        mOutEndpoint = outEndpoint;
        bSendBuf = new byte[1024];
        bRecvBuf = new byte[1024];
    }

    /**
     * Hex-dumps part of a buffer through Logs.
     */
    private void HexOut(String title, byte[] buf, int nOffset, int nLen) {
        Logs.HexOut(title, buf, nOffset, nLen);
    }

    /**
     * Accepts three enrolment samples only if every pair scores above 60 with tcMatch, returning 0
     * in that case and -1 otherwise. The three pairs 1-2, 1-3 and 2-3 are each a separate device
     * round trip.
     */
    private int TCFP_FeatureTempletExtract(byte[] tmpImg1, byte[] tmpImg2, byte[] tmpImg3) {
        int ret = -1;
        FingerResult mfr1 = null;
        FingerResult mfr2 = null;
        FingerResult mfr3 = null;
        mfr1 = this.tcMatch(tmpImg1,tmpImg2);
        mfr2 = this.tcMatch(tmpImg1,tmpImg3);
        mfr3 = this.tcMatch(tmpImg2,tmpImg3);
        if (mfr1.getScore()>60 && mfr2.getScore()>60 && mfr3.getScore()>60){
            ret = 0;
        }
        return ret;
    }

    /**
     * Adds every byte as an unsigned value into a short, so the checksum is the byte total modulo
     * 65536, returned big-endian. For the frame 00 3F 00 02 01 01 the sum is 0x43, which gives 00
     * 43. Null input gives 00 00.
     */
    private byte[] doCheck(byte[] data) {
        byte[] ret = {0,0};
        if (data == null) {
            return ret;
        }
        short sum = 0;
        for(byte b: data) {
            sum += 0x00FF&b;
        }
        return short2byte(sum);
    }

    /**
     * Sends a command without a payload, so its length field is 2.
     */
    private int doCommand(int nCommand) {
        return doCommand(nCommand, null);
    }

    /**
     * Passes a status and a result to the callback, but only when a callback is set.
     */
    private void sendMsg(int statusCode, FingerResult result) {
        if (mCallback != null) {
            mCallback.call(statusCode, result);
        }
    }

     /**
      * Splits a short into two bytes, high byte first, so 0x1234 gives 12 34. The mask with 255
      * keeps each byte to eight bits before the cast, even for negative values.
      */
     public static byte[] short2byte(short v) {
        byte[] b = new byte[2];
        for(int i = 0; i < b.length; ++i) {
            int offset = (b.length - 1 - i) * 8;
            b[i] = (byte)((v >> offset) & 255);
        }
        return b;
    }

    /**
     * Sends command 0x23 with a 9-byte payload: one flag byte, then the duration and the count as
     * 4-byte big-endian ints. It then reads one 64-byte reply. beepAndLed's arguments 0x03, 200, 1
     * become 03 00 00 00 C8 00 00 00 01.
     */
    private int spCmdBeepAndLed(int nFlag,int nDuration,int nTimes) {
        nRecvDatLen = RECV_SIZE;

        byte sendBuf[] = new byte[9];
        byte flag[] = new byte[1];
        flag[0] = (byte)nFlag;
        byte duration[] = FpCoder.intTo4ByteBig(nDuration);
        byte times[] = FpCoder.intTo4ByteBig(nTimes);

        int nOffset = 0;
        System.arraycopy(flag, 0, sendBuf, nOffset, 1);

        nOffset += 1;
        System.arraycopy(duration, 0, sendBuf, nOffset, duration.length);

        nOffset += duration.length;
        System.arraycopy(times, 0, sendBuf, nOffset, times.length);

        int nRet = doCommand(0x23, sendBuf);

        if (nRet < 0) {
            return -4;
        }
        // The reply length below is only logged. The method returns recvCmd's byte count or -4.
        nRet = recvCmd();
        int nDataSize = 0;
        byte[] nDataSizeHx = new byte[2];
        System.arraycopy(bRecvBuf, 2, nDataSizeHx, 0, 2);
        nDataSize = FpCoder.twoByteToIntBig(nDataSizeHx);
        TextHelpers.logInfo("spCmdBeepAndLed dataSize:", nDataSize, TAG);
        return nRet;
    }

    /**
     * Sends command 0x1A and collects a reply made of features, a MAC and two SM4 key blocks. The
     * reply arrives as one 64-byte packet followed by one further read, and the results are stored
     * in shared fields. Returns 0 on success.
     */
    private int spCmdComposeSM2Template(int nKeyIndex, byte[] data) {
        Logs.i(TAG,"spCmdComposeSM2Template enter...");

        // The payload is one key-index byte followed by the caller's data.
        byte[] sendBuf = new byte[data.length+1];
        byte[] keyIndex = new byte[1];

        keyIndex[0] = (byte)nKeyIndex;
        int offset = 0;
        System.arraycopy(keyIndex, 0, sendBuf, offset, 1);
        offset += 1;
        System.arraycopy(data, 0, sendBuf, offset, data.length);
        int nRet = doCommand(0x1A, sendBuf);
        if (nRet < 0) {
            return -4;
        }

        // Only the first 64-byte packet is read here; the rest of the reply comes with a separate
        // read below.
        nRecvDatLen = 64;
        nRet = recvCmd();
        HexOut(TAG, bRecvBuf, 0, 64);

        // Reply header: byte 0 is 0 and byte 1 is 0x01; bytes 2-3 hold a big-endian length that
        // counts 2 bytes beyond the data; byte 4 is 0x01 and byte 5 is the status. Data starts at
        // byte 6.
        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 0x01 && bRecvBuf[4] == 0x01) {
            if (bRecvBuf[5] != 0) {
                nRet = -1 * bRecvBuf[5];
                return nRet;
            } else {
                int nDataSize = 0;
                byte[] nDataSizeHx = new byte[2];
                System.arraycopy(bRecvBuf, 2, nDataSizeHx, 0, 2);
                // Subtracting 2 from the length field gives the data length.
                nDataSize = FpCoder.twoByteToIntBig(nDataSizeHx) - 2;
                TextHelpers.logInfo("recv size:", nDataSize, TAG);
                // The data must hold at least the 12-byte MAC and both 180-byte key blocks (372
                // bytes). The part after the first packet's 58 bytes must also fit in bRecvBuf.
                if (nDataSize < 12 + 180 + 180 || nDataSize - (64 - 6) > bRecvBuf.length) {
                    return -2;
                }
                byte[] info = new byte[nDataSize];
                // The first packet's 58 data bytes are copied out before the next read refills
                // bRecvBuf from index 0.
                System.arraycopy(bRecvBuf, 6, info, 0, 64 - 6);

                // Reads the remainder in one bulk transfer of up to 14 packets (896 bytes).
                nRet = this.read(bRecvBuf,0,14*64);
                if (nRet < 0) {
                    return nRet;
                }
                System.arraycopy(bRecvBuf, 0, info, 64 - 6, nDataSize - (64 - 6));

                Logs.i(TAG, "ret: " + nRet);
                // Layout: features, then a 12-byte MAC, then the SM4 data key, then the SM4 MAC
                // key. For nDataSize 884, the features take 512 bytes, the MAC starts at 512, and
                // the keys start at 524 and 704.
                nDataSize = nDataSize-12-180-180;

                byte[] feaHex = new byte[nDataSize];
                byte[] macHex = new byte[12];
                byte[] sm4Key= new byte[180];
                byte[] sm4MACKey= new byte[180];
                System.arraycopy(info, 0, feaHex, 0, nDataSize);
                System.arraycopy(info, nDataSize, macHex, 0, 12);
                System.arraycopy(info, nDataSize+12, sm4Key, 0, 180);
                System.arraycopy(info, nDataSize+12+180, sm4MACKey, 0, 180);

                // Results go to the shared fields rather than the return value; composeSM2Template
                // reads them after a 0 return.
                bFea = feaHex;
                mMacBytes = macHex;
                mSM4DataKey = sm4Key;
                mSM4MACKey = sm4MACKey;

                Logs.i(TAG,"fea base64.len=" + feaHex.length);
                Logs.i(TAG,"mac=" + new String(macHex));
                Logs.i(TAG,"sm4 key.len = " + 180);
                Logs.i(TAG,"sm4 mac key.len = " + 180);
            }
        } else {
            return -2;
        }
        return 0;
    }

    /**
     * Sends command 0x12 with a key-index byte and the data. The expected reply is template bytes
     * followed by a 12-byte MAC, spread over the first 64-byte packet and one further read of up
     * to 512 bytes.
     */
    private int spCmdComposeTemplate(int nKeyIndex, byte[] data) {
        Logs.i(TAG,"spCmdComposeTemplate enter...");

        byte[] sendBuf = new byte[data.length+1];
        byte[] keyIndex = new byte[1];

        keyIndex[0] = (byte)nKeyIndex;
        int offset = 0;
        System.arraycopy(keyIndex, 0, sendBuf, offset, 1);
        offset += 1;
        System.arraycopy(data, 0, sendBuf, offset, data.length);
        int nRet = doCommand(0x12, sendBuf);
        if (nRet < 0) {
            return -4;
        }
        nRecvDatLen = 64;
        nRet = recvCmd();
        HexOut(TAG, bRecvBuf, 0, 64);

        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 0x01 && bRecvBuf[4] == 0x01) {
            if (bRecvBuf[5] != 0) {
                nRet = -1 * bRecvBuf[5];
                return nRet;
            } else {
                int nDataSize = 0;
                byte[] nDataSizeHx = new byte[2];
                System.arraycopy(bRecvBuf, 2, nDataSizeHx, 0, 2);
                nDataSize = FpCoder.twoByteToIntBig(nDataSizeHx) - 2;
                Logs.i(TAG, "recv size:" + nDataSize);
                // The template (data length minus the MAC) must at least fill the first packet's
                // 58 bytes. The rest of it, plus the MAC, must fit in bRecvBuf.
                if (nDataSize - 12 < 64 - 6 || nDataSize - 12 - (64 - 6) + 12 > bRecvBuf.length) {
                    return -2;
                }
                byte[] info = new byte[nDataSize - 12];

                byte[] macHex = new byte[12];
                System.arraycopy(bRecvBuf, 6, info, 0, 64 - 6);
                nRet = this.read(bRecvBuf,0,8*64);
                if (nRet < 0) {
                    return nRet;
                }
                TextHelpers.logInfo("ret: ", nRet, TAG);
                // The first info.length - 58 bytes of the second read complete the template, and
                // the MAC follows right after them. For nDataSize 524, the template is 512 bytes:
                // 58 from the first packet and 454 from the read, with the MAC at read offset 454.
                System.arraycopy(bRecvBuf, 0, info, 64 - 6, info.length - 64 + 6);

                System.arraycopy(bRecvBuf, info.length - 64 + 6, macHex, 0, 12);


                bFea = info;
                mMacBytes = macHex;

                Logs.i(TAG,"fea base64.len=" + info.length);
                Logs.i(TAG,"mac=" + new String(macHex));
            }
        } else {
            return -2;
        }

        return 0;
    }

    /**
     * Sends command 0x13 with two leading bytes (nFnType, then the second argument) followed by
     * the cache bytes. It parses the reply as a template plus a 12-byte MAC, the same way
     * spCmdComposeTemplate does. tcGetFeature(String, int) passes the encryption type as the
     * second byte.
     */
    private int spCmdDevFea(int nFnType, int pressValue, byte[] strGpioCache) {
        Logs.i(TAG,"spCmdDevFea enter...");

        byte[] sendBuf = new byte[strGpioCache.length+2];
        byte[] sEncryType = new byte[1];
        byte[] sPresVal = new byte[1];

        sEncryType[0] = (byte) nFnType;
        sPresVal[0] = (byte) pressValue;

        int offset = 0;
        System.arraycopy(sEncryType, 0, sendBuf, offset, 1);
        offset += 1;
        System.arraycopy(sPresVal, 0, sendBuf, offset, 1);
        offset += 1;
        System.arraycopy(strGpioCache, 0, sendBuf, offset, strGpioCache.length);

        int nRet = doCommand(0x13, sendBuf);

        if (nRet < 0) {
            return -4;
        }

        nRecvDatLen = 64;
        nRet = recvCmd();
        HexOut(TAG, bRecvBuf, 0, 64);

        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 0x01 && bRecvBuf[4] == 0x01) {
            if (bRecvBuf[5] != 0) {
                nRet = -1 * bRecvBuf[5];
                return nRet;
            } else {
                int nDataSize = 0;
                byte[] nDataSizeHx = new byte[2];
                System.arraycopy(bRecvBuf, 2, nDataSizeHx, 0, 2);
                nDataSize = FpCoder.twoByteToIntBig(nDataSizeHx) - 2;
                Logs.i(TAG, "recv size:" + nDataSize);
                if (nDataSize - 12 < 64 - 6 || nDataSize - 12 - (64 - 6) + 12 > bRecvBuf.length) {
                    return -2;
                }
                byte[] info = new byte[nDataSize - 12];

                byte[] macHex = new byte[12];
                System.arraycopy(bRecvBuf, 6, info, 0, 64 - 6);
                nRet = this.read(bRecvBuf,0,8*64);
                if (nRet < 0) {
                    return nRet;
                }
                TextHelpers.logInfo("ret: ", nRet, TAG);
                System.arraycopy(bRecvBuf, 0, info, 64 - 6, info.length - 64 + 6);

                System.arraycopy(bRecvBuf, info.length - 64 + 6, macHex, 0, 12);


                bFea = info;
                mMacBytes = macHex;

                Logs.i(TAG,"fea base64.len=" + info.length);
                Logs.i(TAG,"mac=" + new String(macHex));
            }
        } else {
            return -2;
        }

        return 0;
    }

    /**
     * Gets the 512-byte feature with spCmdDevFea(int). Only when that returns a positive byte
     * count and withImg is set does it also fetch the compressed image. The second timing log uses
     * the same start time, so it includes the feature time. The result is the return value of the
     * last step run.
     */
    private int spCmdDevFeaAndImg(boolean withImg,int encryType) {
        int nRet = -1;
        Logs.i(TAG,"spCmdDevFeaAndImg enter...");
        long start_time = System.currentTimeMillis();
        nRet = spCmdDevFea(encryType);
        long end_time = System.currentTimeMillis();
        Logs.e(TAG,"获取特征耗时："+(end_time-start_time)+"ms");
        if (nRet > 0 && withImg){
            nRet = spCmdDevFeaImgCompress();
            end_time = System.currentTimeMillis();
            Logs.e(TAG,"获取图片耗时："+(end_time-start_time)+"ms");
        }
        return nRet;
    }

    /**
     * Sends command 0x14 and streams an image of a fixed 92160 bytes into bImg. The 4-byte length
     * in the header is only logged; the loop stops at the fixed size.
     */
    private int spCmdDevFeaImg() {
        Logs.i(TAG,"spCmdDevFeaImg enter...");

        int nRet = doCommand(0x14,null);

        if (nRet < 0) {
            return -4;
        }

        if (bImg == null) {
            bImg = new byte[92160];
        }

        if (nRet<0 ){
            TextHelpers.logError("nRet:",nRet,TAG);
        }

        int total = 0;
        // The first packet carries the header, and its payload starts at byte 8.
        nRet = this.read(bRecvBuf,total,64);
        if (nRet < 0) {
            TextHelpers.logError("nRet:",nRet,TAG);
            return nRet;
        }
        int nLen = 64;

        HexOut(TAG, bRecvBuf, 0, nLen);

        // Header of a streamed reply: bytes 2-5 hold a big-endian 4-byte length and byte 6 is
        // 0x02, unlike the replies with a 2-byte length.
        if (bRecvBuf[0] == 0x00 && bRecvBuf[1] == 0x01 && bRecvBuf[6] == 0x02 ) {
            int nDataSize = 0;
            byte[] nDataSizeHx = new byte[4];

            System.arraycopy(bRecvBuf, 2, nDataSizeHx, 0, 4);
            nDataSize = FpCoder.fourByteToIntBig(nDataSizeHx);
            TextHelpers.logInfo("img size:",nDataSize,TAG);
            int readLen = 0x4000;
            byte[] buf = new byte[(readLen)];
            // The header packet's 56 payload bytes start the image.
            System.arraycopy(bRecvBuf, 8, bImg, total, nLen - 8);
            total += nLen - 8;
            while(total<=92160){
                TextHelpers.logInfo("readSize:",readLen,TAG);
                nRet = this.read(buf,0,readLen);
                if (nRet< 0){
                    break;
                }
                Logs.i(TAG,"nRet:"+nRet);
                // Clamping keeps the copy inside the fixed size when the last read returns more
                // bytes than are still needed.
                if (total + nRet > 92160){
                    nRet = 92160 -total;
                }
                System.arraycopy(buf, 0, bImg, total, nRet);
                total += nRet;
                Logs.d(TAG," offset:" + total);
                // Near the end, the read size shrinks to the remaining bytes plus one packet,
                // rounded down to a multiple of 64. For example, at total 81976: 92160 - 81976 +
                // 64 = 10248, which rounds down to 10240.
                if (total + 0x4000 > 92160) {
                    readLen = 92160 - total + 64;
                    readLen = readLen / 64 * 64;
                }
                if (total>=92160){
                    break;
                }


            }

            if (nRet < 0) {
                TextHelpers.logError("nRet:",nRet,TAG);
                return nRet;
            }


        } else {
            return -2;
        }

        return nRet;
    }

    /**
     * Runs the same streamed read as spCmdDevFeaImg, but for command 0x51 and a fixed image of
     * 20480 bytes (128 by 160).
     */
    private int spCmdDevFeaImgCompress() {
        Logs.i(TAG,"spCmdDevFeaImgCompress enter...");

        int nRet = doCommand(0x51,null);

        if (nRet < 0) {
            return -4;
        }

        if (bImg == null) {
            bImg = new byte[128 * 160];
        }

        if (nRet<0 ){
            TextHelpers.logError("nRet:",nRet,TAG);
        }

        int total = 0;
        nRet = this.read(bRecvBuf,total,64);
        if (nRet < 0) {
            TextHelpers.logError("nRet:",nRet,TAG);
            return nRet;
        }
        int nLen = 64;

        HexOut(TAG, bRecvBuf, 0, nLen);

        if (bRecvBuf[0] == 0x00 && bRecvBuf[1] == 0x01 && bRecvBuf[6] == 0x02 ) {
            int nDataSize = 0;
            byte[] nDataSizeHx = new byte[4];

            System.arraycopy(bRecvBuf, 2, nDataSizeHx, 0, 4);
            nDataSize = FpCoder.fourByteToIntBig(nDataSizeHx);
            TextHelpers.logInfo("img size:",nDataSize,TAG);
            int readLen = 0x4000;
            byte[] buf = new byte[(readLen)];
            System.arraycopy(bRecvBuf, 8, bImg, total, nLen - 8);
            total += nLen - 8;
            while(total<=20480){
                TextHelpers.logInfo("readSize:",readLen,TAG);
                nRet = this.read(buf,0,readLen);
                if (nRet< 0){
                    break;
                }
                Logs.i(TAG,"nRet:"+nRet);
                if (total + nRet > 20480){
                    nRet = 20480 -total;
                }
                System.arraycopy(buf, 0, bImg, total, nRet);
                total += nRet;
                Logs.d(TAG," offset:" + total);
                // Example: after the header and one full chunk, total is 16440. Then 20480 - 16440
                // + 64 = 4104, which rounds down to 4096, and the next copy is clamped to the 4040
                // bytes still missing.
                if (total + 0x4000 > 20480) {
                    readLen = 20480 - total + 64;
                    readLen = readLen / 64 * 64;
                }
                if (total>=20480){
                    break;
                }


            }

            if (nRet < 0) {
                TextHelpers.logError("nRet:",nRet,TAG);
                return nRet;
            }


        } else {
            return -2;
        }

        return nRet;
    }

    /**
     * Sends command 0x03 and reads a reply of up to 320 bytes, which getDevInfo then parses from
     * bRecvBuf.
     */
    private int spCmdDevInfo() {
        nRecvDatLen = 320;

        int nRet = doCommand(0x03);

        if (nRet < 0) {
            return -4;
        }
        nRet = recvCmd();
        int nDataSize = 0;
        byte[] nDataSizeHx = new byte[2];
        System.arraycopy(bRecvBuf, 2, nDataSizeHx, 0, 2);
        nDataSize = FpCoder.twoByteToIntBig(nDataSizeHx);
        TextHelpers.logInfo("spCmdDevInfo dataSize:",nDataSize,TAG);

        return nRet;
    }

    /**
     * Sends command 0x07 with the key selector bytes and reads one 64-byte reply for getDevKeyInfo
     * to parse.
     */
    private int spCmdDevKeyInfo(byte[] keySel) {
        nRecvDatLen = 64;
        int nRet = doCommand(0x07, keySel);
        if (nRet < 0) {
            return -4;
        }
        nRet = recvCmd();
        int nDataSize = 0;
        byte[] nDataSizeHx = new byte[2];
        System.arraycopy(bRecvBuf, 2, nDataSizeHx, 0, 2);
        nDataSize = FpCoder.twoByteToIntBig(nDataSizeHx);
        TextHelpers.logInfo("spCmdDevKeyInfo dataSize:",nDataSize,TAG);
        return nRet;
    }

    /**
     * Uses command 16 (0x10) by default.
     */
    private int spCmdDevOneImg(byte[] strGpioCache) {
        return spCmdDevOneImg(strGpioCache,16);
    }

    /**
     * Builds the same request as the three-argument spCmdDevFea, but sends it as command 0x19. The
     * reply holds features, a MAC and two SM4 key blocks, and is parsed like
     * spCmdComposeSM2Template, with the remainder read in one transfer of up to 896 bytes.
     */
    private int spCmdDevSM2Fea(int nFnType, int pressValue, byte[] strGpioCache) {
        Logs.i(TAG,"spCmdDevSM2Fea enter...");

        byte[] sendBuf = new byte[strGpioCache.length+2];
        byte[] sEncryType = new byte[1];
        byte[] sPresVal = new byte[1];

        sEncryType[0] = (byte) nFnType;
        sPresVal[0] = (byte) pressValue;

        int offset = 0;
        System.arraycopy(sEncryType, 0, sendBuf, offset, 1);
        offset += 1;
        System.arraycopy(sPresVal, 0, sendBuf, offset, 1);
        offset += 1;
        System.arraycopy(strGpioCache, 0, sendBuf, offset, strGpioCache.length);

        int nRet = doCommand(0x19, sendBuf);

        if (nRet < 0) {
            return -4;
        }

        nRecvDatLen = 64;

        nRet = recvCmd();
        HexOut(TAG, bRecvBuf, 0, 64);

        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 0x01 && bRecvBuf[4] == 0x01) {
            if (bRecvBuf[5] != 0) {
                nRet = -1 * bRecvBuf[5];
                return nRet;
            } else {
                int nDataSize = 0;
                byte[] nDataSizeHx = new byte[2];
                System.arraycopy(bRecvBuf, 2, nDataSizeHx, 0, 2);
                nDataSize = FpCoder.twoByteToIntBig(nDataSizeHx) - 2;
                // 58 is the data part of the first 64-byte packet, after its 6 header bytes.
                if (nDataSize < 12 + 180 + 180 || nDataSize - 58 > bRecvBuf.length) {
                    return -2;
                }
                byte[] info = new byte[nDataSize];
                TextHelpers.logInfo("recv size:", nDataSize, TAG);
                System.arraycopy(bRecvBuf, 6, info, 0, 58);
                nRet = this.read(bRecvBuf,0,14*64);
                if (nRet < 0) {
                    return nRet;
                }
                System.arraycopy(bRecvBuf, 0, info, 58, nDataSize-58);

                Logs.i(TAG, "ret: " + nRet);
                int logbmpsize = nDataSize-12-180-180;

                byte[] logbmp = new byte[logbmpsize];
                byte[] macHex = new byte[12];
                byte[] sm4Key= new byte[180];
                byte[] sm4MACKey= new byte[180];
                System.arraycopy(info, 0, logbmp, 0, logbmpsize);
                System.arraycopy(info, logbmpsize, macHex, 0, 12);
                System.arraycopy(info, logbmpsize+12, sm4Key, 0, 180);
                System.arraycopy(info, logbmpsize+12+180, sm4MACKey, 0, 180);

                bFea = logbmp;
                mMacBytes = macHex;
                mSM4DataKey = sm4Key;
                mSM4MACKey = sm4MACKey;

                Logs.i(TAG,"fea base64.len=" + logbmp.length);
                Logs.i(TAG,"mac="+new String(macHex));
                Logs.i(TAG,"sm4 key.len = " + 180);
                Logs.i(TAG,"sm4 mac key.len = " + 180);
            }
        } else {
            return -2;
        }

        return 0;
    }

    /**
     * Uses command 0x17 by default.
     */
    private int spCmdDevSM2Img(byte[] strGpioCache) {
        return spCmdDevSM2Img(strGpioCache,0x17);
    }

    /**
     * Sends command 0xF1 with the key block prepared by setDFK and reads one reply; setDFK checks
     * the reply header.
     */
    private int spCmdDevSetDFK(byte[] sDfkbuf) {
        nRecvDatLen = RECV_SIZE;

        int nRet = doCommand(0xF1, sDfkbuf);
        if (nRet < 0) {
            return -4;
        }
        nRet = recvCmd();
        return nRet;
    }

    /**
     * Command 0x05, with the payload built by setDMK.
     */
    private int spCmdDevSetDMK(byte[] keyName) {
        nRecvDatLen = RECV_SIZE;

        int nRet = doCommand(0x05,keyName);
        if (nRet < 0) {
            return -4;
        }
        nRet = recvCmd();
        return nRet;
    }

    /**
     * Command 0x09, with the payload built by setSM2kKey.
     */
    private int spCmdDevSetSM2Key(byte[] keyName) {
        nRecvDatLen = RECV_SIZE;

        int nRet = doCommand(0x09,keyName);
        if (nRet < 0) {
            return -4;
        }
        nRet = recvCmd();
        return nRet;
    }

    /**
     * Command 0x06, with the payload built by setWorkKey.
     */
    private int spCmdDevSetWorkKey(byte[] keyName) {
        nRecvDatLen = RECV_SIZE;

        int nRet = doCommand(0x06,keyName);
        if (nRet < 0) {
            return -4;
        }
        nRet = recvCmd();
        return nRet;
    }

    /**
     * Command 0x04 with no payload. getDevSn uses it, and so does isConnected as a liveness probe.
     */
    private int spCmdDevSn() {
        nRecvDatLen = RECV_SIZE;

        int nRet = doCommand(0x04);
        if (nRet < 0) {
            return -4;
        }
        nRet = recvCmd();
        return nRet;
    }

    /**
     * Uses the same 9-byte layout and command 0x23 as spCmdBeepAndLed: one action byte and two
     * 4-byte big-endian ints. The long value is cast to int first, which keeps its low 32 bits.
     */
    private int spCmdHint(int nAct1, long value,int nAct2) {
        nRecvDatLen = RECV_SIZE;

        byte sendBuf[] = new byte[9];
        byte act1[] = new byte[1];
        act1[0] = (byte)nAct1;
        byte value1[] = FpCoder.intTo4ByteBig((int)value);
        byte value2[] = FpCoder.intTo4ByteBig(nAct2);

        int nOffset = 0;
        System.arraycopy(act1, 0, sendBuf, nOffset, 1);

        nOffset += 1;
        System.arraycopy(value1, 0, sendBuf, nOffset, value1.length);

        nOffset += value1.length;
        System.arraycopy(value2, 0, sendBuf, nOffset, value2.length);

        int nRet = doCommand(0x23, sendBuf);

        if (nRet < 0) {
            return -4;
        }

        nRet = recvCmd();

        return nRet;
    }

    /**
     * Command 0x01 with no payload. The reply is only logged, and init turns a positive byte count
     * into 0.
     */
    private int spCmdInit() {
        nRecvDatLen = RECV_SIZE;

        int nRet = doCommand(0x01);
        if (nRet < 0) {
            return -4;
        }

        nRet = recvCmd();
        HexOut(TAG, bRecvBuf, 0, nRecvDatLen);
        return nRet;
    }

    /**
     * Reads up to 256 bytes with a 200 ms timeout and throws them away.
     */
    private int readClear() {
        byte buf[] = new byte[1024];
        return read(buf, 0,256,200);
    }

    public int beepAndLed() {
        Logs.i(TAG,"beepAndLed...");
        return spCmdBeepAndLed(0x03, 200, 1);
    }
    /**
     * Drains stale input by reading 64-byte packets with a 50 ms timeout and discarding them until
     * a read returns a negative value, as bulkTransfer does on failure or timeout.
     */
    public void clear() {
        int nRet = 1;
        do {
            byte[] buf = new byte[64];
            long start_time = System.currentTimeMillis();
            nRet = read(buf, 0, 64, 50);

            long end_time = System.currentTimeMillis();
            Logs.i(TAG,"clear:"+ nRet +" 耗时："+(end_time-start_time)+"ms");
        } while (nRet >= 0);
    }

    /**
     * Converts the string with the platform default charset and uses key index 0x03. A nonzero
     * result sets only the status; on success, the template, MAC and both SM4 keys come from the
     * fields that spCmdComposeSM2Template just wrote.
     */
    public FingerResult composeSM2Template(String data){
        Logs.i(TAG,"composeSM2Template...");
        FingerResult res = new FingerResult();

        int nRet = spCmdComposeSM2Template(0x03, data.getBytes());
        if (nRet != 0) {
            return res.setStatus(nRet);
        }
        res.setTemplate(bFea);
        res.setMacBytes(mMacBytes);
        res.setSM4DataKey(mSM4DataKey);
        res.setSM4MACKey(mSM4MACKey);
        return res;
    }
    /**
     * Works like composeSM2Template but through command 0x12, and returns only the template and
     * MAC.
     */
    public FingerResult composeTemplate(String data){
        Logs.i(TAG,"compositeTemplate...");
        FingerResult res = new FingerResult();

        int nRet = spCmdComposeTemplate(0x03, data.getBytes());
        if (nRet != 0) {
            return res.setStatus(nRet);
        }
        res.setTemplate(bFea);
        res.setMacBytes(mMacBytes);
        return res;
    }

    /**
     * Retries feature capture until it succeeds, fails hard, is cancelled or runs out of time.
     * isFuncTimeout is called with the timeout before the loop, and its no-argument form is
     * checked on each pass. A -5 (score below 40) repeats the capture, any other negative value is
     * returned, and zero or more ends the loop.
     */
    public int devGetFea(int timeout,boolean withImg,int encryType) {
        Logs.d(TAG,"devGetFea Enter.");
        int devFea = 0;
        boolean timeoutStatus = false;
        isFuncTimeout(timeout);
        while (!(timeoutStatus=isFuncTimeout())) {
            // A pending cancel is consumed by resetting the flag to 0, so the next capture starts
            // without it, and -0x11 (-17) is returned.
            if (this.nCancelFlag == 1) {
                this.nCancelFlag = 0;
                return -0x11;
            }

            if (isFuncTimeout()) {
                return -0xD;
            }
            devFea = spCmdDevFeaAndImg(withImg, encryType);
            if (devFea < 0) {
                if (devFea == -5) {
                    continue;
                }
                isFuncTimeout(timeout);
                return devFea;
            } else {
                TextHelpers.logInfo("devGetFea:",devFea,TAG);
                break;
            }
        }
        // Getting here with timeoutStatus set means the loop ended by time, which is reported as
        // -0xD (-13).
        if (timeoutStatus){
            return -0xD;
        }
        return devFea;
    }

    /**
     * Sends command 0x46 with each template preceded by its 4-byte big-endian length. Two 512-byte
     * templates make a 1032-byte payload with a length field of 1034 (0x040A). Returns recvCmd's
     * byte count or -4; tcMatch reads the score from bRecvBuf.
     */
    public int devMatch(byte[] template1, byte[] template2) {
        Logs.d(TAG,"devMatch Enter.");

        byte[] sendBuf = new byte[4 +template1.length + 4 + template2.length];
        byte[] sFeaSize1 = FpCoder.intTo4ByteBig(template1.length);
        byte[] sFeaSize2 = FpCoder.intTo4ByteBig(template2.length);
        int offset = 0;

        System.arraycopy(sFeaSize1, 0, sendBuf, offset, sFeaSize1.length);
        offset += sFeaSize1.length;

        System.arraycopy(template1, 0, sendBuf, offset, template1.length);
        offset += template1.length;

        System.arraycopy(sFeaSize2, 0, sendBuf, offset, sFeaSize2.length);
        offset += sFeaSize2.length;

        System.arraycopy(template2, 0, sendBuf, offset, template2.length);

        nRecvDatLen = RECV_SIZE;
        long start_time = System.currentTimeMillis();
        int nRet = doCommand(0x46, sendBuf);
        long end_time = System.currentTimeMillis();
        Logs.i(TAG,"比对发送指令耗时："+(end_time-start_time)+"ms");
        if (nRet < 0) {
            return -4;
        }

        nRet = recvCmd();
        end_time = System.currentTimeMillis();
        Logs.i(TAG,"比对接收分数耗时："+(end_time-start_time)+"ms");
        return nRet;
    }

    /**
     * Command 0x48. Each template is preceded by its type byte and its 4-byte length, so template
     * 2's type lands at template1.length + 5, its length at + 6, and its bytes at + 10.
     */
    public int devMatch(byte[] template1,int encryType1, byte[] template2,int encryType2) {
        Logs.i(TAG,"devMatch Enter...");

        // 每个模板前带1字节加密类型和4字节长度
        byte[] sendBuf = new byte[template1.length + 10 + template2.length];
        byte[] encryType = new byte[1];
        encryType[0] = (byte) encryType1;
        byte[] sFeaSize1 = FpCoder.intTo4ByteBig(template1.length);
        System.arraycopy(encryType, 0, sendBuf, 0, 1);
        System.arraycopy(sFeaSize1, 0, sendBuf, 1, sFeaSize1.length);
        System.arraycopy(template1, 0, sendBuf, 5, template1.length);

        encryType[0] = (byte) encryType2;
        byte[] sFeaSize2 = FpCoder.intTo4ByteBig(template2.length);
        System.arraycopy(encryType, 0, sendBuf, template1.length + 5, 1);
        System.arraycopy(sFeaSize2, 0, sendBuf, template1.length + 6, sFeaSize2.length);
        System.arraycopy(template2, 0, sendBuf, template1.length + 10, template2.length);

        nRecvDatLen = RECV_SIZE;
        int nRet = doCommand(0x48, sendBuf);
        if (nRet < 0) {
            return -4;
        }
        return recvCmd();
    }

    /**
     * Runs spCmdDevInfo and turns the reply data into a string using the platform default charset.
     * A transfer failure gives status -4, a wrong header -2, and a nonzero device status its
     * negation.
     */
    public FingerResult getDevInfo() {
        int nRet = -1;

        Logs.i(TAG,"getDevInfo...");
        FingerResult res = new FingerResult(0);


        nRet = this.spCmdDevInfo();
        if ( nRet < 0) {
            return res.setStatus(-4);
        }

        // Only bytes 0 and 1 of the header are checked here, not byte 4.
        if (this.bRecvBuf[0] == 0 && this.bRecvBuf[1] == 0x01) {
            if (bRecvBuf[5] != 0) {
                nRet = -1 * bRecvBuf[5];
                return res.setStatus(nRet);
            } else {
                int nDataSize = 0;
                byte[] nDataSizeHx = new byte[2];
                System.arraycopy(this.bRecvBuf, 2, nDataSizeHx, 0, 2);
                HexOut(TAG,this.bRecvBuf,0,16);
                nDataSize = FpCoder.twoByteToIntBig(nDataSizeHx);
                TextHelpers.logInfo("info size:",nDataSize,TAG);
                // The length field counts 2 bytes beyond the data. It must be at least 2, and the
                // data must end inside bRecvBuf.
                if (nDataSize < 2 || 6 + nDataSize - 2 > this.bRecvBuf.length) {
                    return res.setStatus(-2);
                }
                // info is two bytes longer than the part copied into it, so it ends in two zero
                // bytes that become part of the string. A length field of 18 copies 16 bytes into
                // an 18-byte array.
                byte[] info = new byte[nDataSize];
                System.arraycopy(this.bRecvBuf, 6, info, 0, nDataSize - 2);

                res.setResult(new String(info));
            }
        } else {
            return res.setStatus(-2);
        }

        return res;
    }

    /**
     * Queries the key information for one selector byte. It returns the 30-byte name and the
     * 20-byte version joined by a space. A length field below 50 is rejected with -2.
     */
    public FingerResult getDevKeyInfo(int keySel) {
        Logs.i(TAG,"getKeyInfo...");
        Logs.i(TAG,"keyType: " + keySel);
        FingerResult res = new FingerResult(0);

        byte keyselBuf[] = new byte[1];
        keyselBuf[0] = (byte)keySel;
        int nRet = this.spCmdDevKeyInfo(keyselBuf);
        if ( nRet < 0) {
            return res.setStatus(-4);
        }

        if (this.bRecvBuf[0] == 0 && this.bRecvBuf[1] == 0x01) {
            if (bRecvBuf[5] != 0) {
                nRet = -1 * bRecvBuf[5];
                return res.setStatus(nRet);
            } else {
                int nDataSize = 0;
                byte[] nDataSizeHx = new byte[2];
                System.arraycopy(this.bRecvBuf, 2, nDataSizeHx, 0, 2);
                HexOut(TAG,this.bRecvBuf,0,16);
                nDataSize = FpCoder.twoByteToIntBig(nDataSizeHx);
                TextHelpers.logInfo("info size:",nDataSize,TAG);
                if (nDataSize < 30 + 20 || 6 + nDataSize - 2 > this.bRecvBuf.length) {
                    return res.setStatus(-2);
                }
                byte[] info = new byte[nDataSize];
                System.arraycopy(this.bRecvBuf, 6, info, 0, nDataSize - 2);

                byte[] keyName = new byte[30];
                byte[] keyVersion = new byte[20];

                System.arraycopy(info, 0, keyName, 0, 30);
                System.arraycopy(info, 30, keyVersion, 0, 20);
                res.setResult(new String(keyName) + " " + new String(keyVersion));
            }
        } else {
            return res.setStatus(-2);
        }

        return res;
    }

    /**
     * Reads the serial number with command 0x04 and parses it the same way getDevInfo parses its
     * reply.
     */
    public FingerResult getDevSn() {
        Logs.i(TAG,"getDevSn...");

        FingerResult res = new FingerResult(0);

        int nRet = this.spCmdDevSn();

        if ( nRet < 0) {
            return res.setStatus(-4);
        }

        // At this point nRecvDatLen holds the byte count recvCmd actually read.
        HexOut(TAG, this.bRecvBuf, 0, nRecvDatLen);

        if (this.bRecvBuf[0] == 0 && this.bRecvBuf[1] == 0x01) {
            if (bRecvBuf[5] != 0) {
                nRet = -1 * bRecvBuf[5];
                return res.setStatus(nRet);
            } else {
                int nDataSize = 0;
                byte[] snBuff = new byte[nRecvDatLen];
                byte[] nDataSizeHx = new byte[2];
                System.arraycopy(this.bRecvBuf, 2, nDataSizeHx, 0, 2);
                nDataSize = FpCoder.twoByteToIntBig(nDataSizeHx);
                TextHelpers.logInfo("info size:",nDataSize,TAG);
                if (nDataSize < 2 || 6 + nDataSize - 2 > this.bRecvBuf.length) {
                    return res.setStatus(-2);
                }
                byte[] info = new byte[nDataSize];
                System.arraycopy(this.bRecvBuf, 6, info, 0, nDataSize - 2);

                res.setResult(new String(info));
            }
        } else {
            return res.setStatus(-2);
        }

        return res;
    }

    /**
     * Returns the count from the last recvCmd, or the preset expected length if no recvCmd has run
     * since it was set.
     */
    public int getRecvDatLen() {
        return nRecvDatLen;
    }

    /**
     * Returns the shared receive buffer itself, so its contents change with the next command.
     */
    public byte[] getbRecvBuf() {
        return bRecvBuf;
    }

    /**
     * Sends the initialisation command. A positive byte count becomes 0; zero and negative results
     * are passed on unchanged.
     */
    public int init() {
        Logs.i(TAG,"init...");

        int nRet = spCmdInit();
        if (nRet > 0) {
            nRet = 0;
        }
        return nRet;
    }

    /**
     * True while a cancel requested through setCancel has not yet been consumed by devGetFea.
     */
    @Override
    public boolean isCancel() {
        if (nCancelFlag != 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when the serial-number command can be written and a reply read. The content of the
     * reply is not checked.
     */
    public boolean isConnected() {
        int nRet = this.spCmdDevSn();
        if ( nRet < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reports the flag set by setInitOk; init() does not change it.
     */
    public boolean isInitOk() {
        return isInitOk;
    }

    @Override
    public int read(byte[] data,int start,int size) {
        return read(data, start, size,nTimeoutDoComm);
    }
    /**
     * Bulk read from the IN endpoint. Returns the byte count, or a negative value on failure or
     * timeout.
     */
    public int read(byte[] data,int start,int size,int timeOut){
        return mConn.bulkTransfer(mInEndpoint, data, size ,timeOut);
    }

    /**
     * Reads nRecvDatLen bytes into bRecvBuf, then stores the count actually read (or the negative
     * error) back into nRecvDatLen. This is why every caller sets nRecvDatLen before each call.
     */
    public int recvCmd() {
        int nRet = read(bRecvBuf,0,nRecvDatLen);
        TextHelpers.logInfo("read1 ret:",nRet,TAG);
        nRecvDatLen = nRet;
        if (nRet < 0) {
            return -4;
        } else {
            return nRet;
        }
    }

    /**
     * Raises the cancel flag that devGetFea checks on each pass.
     */
    public void setCancel() {
        nCancelFlag = 1;
    }

    /**
     * Builds a block of a 30-byte name, a 20-byte version and the full public key. Longer names or
     * versions are cut to 30 and 20 bytes; shorter ones are zero-padded because the new array
     * starts zeroed, so an 8-byte name leaves bytes 8-29 zero. Null input gives -1.
     */
    public int setDFK(byte[] keyName, byte[] keyVersion, byte[] pubKey) {
        int nRet = -1;
        if (keyName == null || keyVersion == null || pubKey == null) {
            return -1;
        }

        Logs.i(TAG,"keyName.len = "+keyName.length);
        Logs.i(TAG,"keyVersion.len = "+keyVersion.length);
        Logs.i(TAG,"key.len = "+pubKey.length);

        byte keyNameBuf[] = new byte[30 + 20 + pubKey.length];
        System.arraycopy(keyName, 0, keyNameBuf, 0, keyName.length > 30 ? 30 : keyName.length);
        System.arraycopy(keyVersion, 0, keyNameBuf, 30, keyVersion.length > 20 ? 20 : keyVersion.length);
        System.arraycopy(pubKey, 0, keyNameBuf, (30 + 20), pubKey.length);
        nRet = spCmdDevSetDFK(keyNameBuf);
        TextHelpers.logError("ret: ", nRet, TAG);
        if (nRet < 0) {
            return nRet;
        }
        HexOut(TAG, bRecvBuf, 0, nRecvDatLen);
        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 0x01) {
            if (bRecvBuf[5] != 0) {
                nRet = -1 * bRecvBuf[5];
                return nRet;
            } else {
                return 0;
            }
        } else {
            return -2;
        }
    }

    /**
     * Builds the same block as setDFK, followed by a 12-byte MAC field that is cut or zero-padded
     * the same way.
     */
    public int setDMK(byte[] keyName, byte[] keyVersion, byte[] pubKey, byte[] pubKeyMAC) {
        int nRet = -1;
        if (keyName == null || keyVersion == null || pubKey == null || pubKeyMAC == null) {
            return -1;
        }

        Logs.i(TAG,"keyName.len = "+keyName.length);
        Logs.i(TAG,"keyVersion.len = "+keyVersion.length);
        Logs.i(TAG,"key.len = "+pubKey.length);
        Logs.i(TAG,"mac.len = "+pubKeyMAC.length);

        byte keyNameBuf[] = new byte[30 + 20 + pubKey.length + 12];
        System.arraycopy(keyName, 0, keyNameBuf, 0, keyName.length > 30 ? 30 : keyName.length);
        System.arraycopy(keyVersion, 0, keyNameBuf, 30, keyVersion.length > 20 ? 20 : keyVersion.length);
        System.arraycopy(pubKey, 0, keyNameBuf, (30 + 20), pubKey.length);
        System.arraycopy(pubKeyMAC, 0, keyNameBuf, (30 + 20 + pubKey.length), pubKeyMAC.length > 12 ? 12 : pubKeyMAC.length);

        nRet = spCmdDevSetDMK(keyNameBuf);
        TextHelpers.logError("ret: ", nRet, TAG);

        HexOut(TAG, bRecvBuf, 0, nRecvDatLen);

        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 0x01) {
            if (bRecvBuf[5] != 0) {
                nRet = -1 * bRecvBuf[5];
                return nRet;
            } else {
                return 0;
            }
        } else {
            return -2;
        }
    }

    public void setInitOk(boolean initOk) {
        isInitOk = initOk;
    }

    /**
     * A key-type byte comes first, so the name, version and key start at offsets 1, 31 and 51.
     */
    public int setSM2kKey(int keyType, byte[] keyName, byte[] keyVersion, byte[] pubKey) {
        int nRet = -1;
        if (keyName == null || keyVersion == null || pubKey == null) {
            return -1;
        }

        Logs.i(TAG,"keyName.len = "+keyName.length);
        Logs.i(TAG,"keyVersion.len = "+keyVersion.length);
        Logs.i(TAG,"key.len = "+pubKey.length);

        byte keyNameBuf[] = new byte[1 + 30 + 20 + pubKey.length];
        keyNameBuf[0] = (byte)keyType;
        System.arraycopy(keyName, 0, keyNameBuf, 1, keyName.length > 30 ? 30 : keyName.length);
        System.arraycopy(keyVersion, 0, keyNameBuf, 1 + 30, keyVersion.length > 20 ? 20 : keyVersion.length);
        System.arraycopy(pubKey, 0, keyNameBuf, (1 + 30 + 20), pubKey.length);
        nRet = spCmdDevSetSM2Key(keyNameBuf);
        TextHelpers.logError("ret: ", nRet, TAG);
        HexOut(TAG, bRecvBuf, 0, nRecvDatLen);
        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 0x01) {
            if (bRecvBuf[5] != 0) {
                nRet = -1 * bRecvBuf[5];
                return nRet;
            } else {
                return 0;
            }
        } else {
            return -2;
        }
    }

    /**
     * Layout: key type, 30-byte name, 20-byte version, public key, then a 12-byte MAC at offset 51
     * + pubKey.length.
     */
    public int setWorkKey(int nKeyType, byte[] keyName, byte[] keyVersion, byte[] pubKey, byte[] pubKeyMAC) {
        if (keyName == null || keyVersion == null || pubKey == null || pubKeyMAC == null) {
            return -1;
        }

        Logs.i(TAG,"keyName.len = "+keyName.length);
        Logs.i(TAG,"keyVersion.len = "+keyVersion.length);
        Logs.i(TAG,"key.len = "+pubKey.length);
        Logs.i(TAG,"mac.len = "+pubKeyMAC.length);

        byte keyNameBuf[] = new byte[1 + 30 + 20 + pubKey.length + 12];
        keyNameBuf[0] = (byte)nKeyType;
        System.arraycopy(keyName, 0, keyNameBuf, 1, keyName.length > 30 ? 30 : keyName.length);
        System.arraycopy(keyVersion, 0, keyNameBuf, 1 + 30, keyVersion.length > 20 ? 20 : keyVersion.length);
        System.arraycopy(pubKey, 0, keyNameBuf, (1 + 30 + 20), pubKey.length);
        System.arraycopy(pubKeyMAC, 0, keyNameBuf, (1 + 30 + 20 + pubKey.length), pubKeyMAC.length > 12 ? 12 : pubKeyMAC.length);

        int nRet = spCmdDevSetWorkKey(keyNameBuf);
        if (nRet < 0) {
            return nRet;
        }

        HexOut(TAG, bRecvBuf, 0, nRecvDatLen);

        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 0x01) {
            if (bRecvBuf[5] != 0) {
                return -1 * bRecvBuf[5];
            } else {
                return 0;
            }
        } else {
            return -2;
        }
    }

    /**
     * Sends command 0x15 with the timeout as one byte. It returns byte 6 of the reply when the
     * device status is 0, -1 when the status is nonzero, and -2 when the header is wrong.
     */
    public int spCmdPres(int timeout) {

        nRecvDatLen = RECV_SIZE;

        byte buf[] = new byte[1];
        buf[0] = (byte)timeout;
        int nRet = doCommand(0x15, buf);
        if (nRet < 0) {
            return -4;
        }

        // The read's result is not used; the header checks below decide the outcome.
        recvCmd();

        HexOut(TAG, bRecvBuf, 0, 64);

        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 0x01 && bRecvBuf[4] == 0x01) {
            if (bRecvBuf[5] != 0) {
                Logs.e(TAG,"error:"+bRecvBuf[5]);
                return -1;
            } else {
                return bRecvBuf[6];
            }
        } else {
            return -2;
        }
    }

    /**
     * Gets the template and MAC through command 0x13 (first byte 0x1E), then an image through
     * command 0x14 with the same key bytes. If the image step fails, the result keeps the template
     * without an image.
     */
    public FingerResult tcGetFeature(String encryKey,int encryType) {
        Logs.d(TAG,"tcGetFeature Enter.");
        FingerResult res = new FingerResult();
        int nRet = spCmdDevFea(0x1E,encryType,encryKey.getBytes());
        if (nRet != 0){
            return res.setStatus(nRet);
        }
        res.setTemplate(bFea);
        res.setMacBytes(mMacBytes);

        nRet = spCmdDevOneImg(encryKey.getBytes(),0x14);
        if (nRet ==0){
            res.setICBCImgBytes(bImg);
            // Raw pixels start at offset 46 of the decoded image. mWidth * mHeight bytes (152 *
            // 200 = 30400 by default) are copied and wrapped as a BMP at mDPI.
            int buflen = mWidth*mHeight;
            byte[] buf = new byte[buflen];
            System.arraycopy(bImg,46,buf,0,buflen);
            res.setRawBytes(buf);
            FpImage bmpimg = new FpImage();
            bmpimg.saveRawAsBmpBuf(buf,mWidth,mHeight,mDPI);
            res.setImgBytes(bmpimg.getBmpImgBuf());
        }
        return res;
    }
    /**
     * Image only, using command 16; the status is the image command's result.
     */
    public FingerResult tcGetOneFrameImg(String encryKey) {
        Logs.d(TAG,"tcGetOneFrameImg Enter.");
        FingerResult res = new FingerResult();
        int nRet =0;
        nRet = spCmdDevOneImg(encryKey.getBytes());
        if (nRet ==0){
            res.setICBCImgBytes(bImg);
            int buflen = mWidth*mHeight;
            byte[] buf = new byte[buflen];
            System.arraycopy(bImg,46,buf,0,buflen);
            res.setRawBytes(buf);
            FpImage bmpimg = new FpImage();
            bmpimg.saveRawAsBmpBuf(buf,mWidth,mHeight,mDPI);
            res.setImgBytes(bmpimg.getBmpImgBuf());
        }
        res.setStatus(nRet);
        return res;
    }

    /**
     * Works like tcGetFeature(String, int) but uses command 0x19, so the result also carries both
     * SM4 keys.
     */
    public FingerResult tcGetSM2Feature(String encryKey,int encryType) {
        Logs.d(TAG,"tcGetSM2Feature Enter.");
        FingerResult res = new FingerResult();
        int nRet = spCmdDevSM2Fea(0x1E,encryType,encryKey.getBytes());
        if (nRet != 0){
            return res.setStatus(nRet);
        }
        res.setTemplate(bFea);
        res.setMacBytes(mMacBytes);
        res.setSM4DataKey(mSM4DataKey);
        res.setSM4MACKey(mSM4MACKey);

        nRet = spCmdDevOneImg(encryKey.getBytes(),0x14);
        if (nRet ==0){
            res.setICBCImgBytes(bImg);
            int buflen = mWidth*mHeight;
            byte[] buf = new byte[buflen];
            System.arraycopy(bImg,46,buf,0,buflen);
            res.setRawBytes(buf);
            FpImage bmpimg = new FpImage();
            bmpimg.saveRawAsBmpBuf(buf,mWidth,mHeight,mDPI);
            res.setImgBytes(bmpimg.getBmpImgBuf());
        }
        return res;
    }

    /**
     * Makes two device round trips. Command 0x17 supplies the MAC, the encoded image and the SM4
     * keys; command 0x14 then replaces bImg with the image used for the raw and BMP bytes. The
     * status is the second call's result.
     */
    public FingerResult tcGetSM2OneFrameImg(String encryKey) {
        Logs.d(TAG,"tcGetSM2OneFrameImg Enter.");
        FingerResult res = new FingerResult();
        int nRet = 0;
        nRet = spCmdDevSM2Img(encryKey.getBytes());
        if (nRet != 0){
            return res.setStatus(nRet);
        }
        res.setMacBytes(mMacBytes);
        res.setCryImageBytes(mCryImageBytes);
        res.setSM4DataKey(mSM4DataKey);
        res.setSM4MACKey(mSM4MACKey);

        nRet = spCmdDevOneImg(encryKey.getBytes(),0x14);
        if (nRet ==0){
            res.setICBCImgBytes(bImg);
            int buflen = mWidth*mHeight;
            byte[] buf = new byte[buflen];
            System.arraycopy(bImg,46,buf,0,buflen);
            res.setRawBytes(buf);
            FpImage bmpimg = new FpImage();
            bmpimg.saveRawAsBmpBuf(buf,mWidth,mHeight,mDPI);
            res.setImgBytes(bmpimg.getBmpImgBuf());
        }
        res.setStatus(nRet);
        return res;
    }

    /**
     * Any negative result from spCmdHint, including its -2 for no valid position, becomes status
     * -4.
     */
    public FingerResult tcHint(int param1, int param2) {

        Logs.i(TAG,"tcHint...");
        FingerResult res = new FingerResult(0);
        int nRet = this.spCmdHint(param1, param2);
        if ( nRet < 0) {
            return res.setStatus(-4);
        }

        return res;
    }

    /**
     * A failed match transfer gives status -15. Otherwise the score is the big-endian 2-byte value
     * at bytes 8-9 of a reply whose byte 6 is 0x02, so 00 4B yields 75.
     */
    public FingerResult tcMatch(byte[] template1, byte[] template2) {
        Logs.d(TAG,"tcMatch Enter.");
        FingerResult res = new FingerResult();
        long start_time = 0,end_time = 0;

        //======== go get the match features score ==========
        start_time = System.currentTimeMillis();
        int nLen = devMatch(template1,template2);
        end_time = System.currentTimeMillis();
        if (nLen < 0) {
            return res.setStatus(-15);
        }
        HexOut(TAG,this.bRecvBuf,0,nRecvDatLen);
        if (bRecvBuf[0] == 0x00 && bRecvBuf[1] == 0x01 && bRecvBuf[6] == 0x02 ) {
            int score = 0;
            byte[] sScore = new byte[2];
            System.arraycopy(this.bRecvBuf, 8, sScore, 0, 2);
            score = FpCoder.twoByteToIntBig(sScore);
            Logs.i(TAG,"score:"+score);
            res.setScore(score);
        }else {
            return res.setStatus(-2);
        }

        return res;
    }

    /**
     * Bulk-writes the whole frame to the OUT endpoint with mWriteTimeout. Returns the bytes
     * written or a negative value.
     */
    @Override
    public int write(byte[] sendData) {
        return mConn.bulkTransfer(mOutEndpoint, sendData, sendData.length, mWriteTimeout);
    }

    /**
     * Frame layout: 00 3F, then a 2-byte big-endian length equal to the payload plus 2, then 01,
     * the command, the payload, and a 2-byte checksum over all preceding bytes. Command 0x01
     * without a payload is sent as 00 3F 00 02 01 01 00 43.
     */
    private int doCommand(int nCommand, byte[] sData) {
        byte[] data;
        if (sData == null) {
            byte[] cmdBuf = new byte[6];
            cmdBuf[0] = (byte)0x00;
            cmdBuf[1] = (byte)0x3F;
            cmdBuf[2] = (byte)0x00;
            cmdBuf[3] = (byte)0x02;
            cmdBuf[4] = (byte)0x01;
            cmdBuf[5] = (byte)nCommand;

            data = cmdBuf;
        } else {
            byte[] cmdBuf = new byte[sData.length + 6];
            // The length counts the 0x01 byte and the command byte along with the payload.
            byte[] sLen = FpCoder.intTo2ByteBig(sData.length+2);
            cmdBuf[0] = (byte)0x00;
            cmdBuf[1] = (byte)0x3F;
            cmdBuf[2] = (byte)sLen[0];
            cmdBuf[3] = (byte)sLen[1];
            cmdBuf[4] = (byte)0x01;
            cmdBuf[5] = (byte)nCommand;
            int offset = 6;
            System.arraycopy(sData, 0, cmdBuf, offset, sData.length);

            data = cmdBuf;
        }

        // The checksum covers the header and payload and is appended after them.
        byte[] checksum = doCheck(data);

        byte[] checkBuf = new byte[data.length + checksum.length];
        System.arraycopy(data, 0, checkBuf, 0, data.length);
        System.arraycopy(checksum, 0, checkBuf, data.length, checksum.length);
        long start_time = System.currentTimeMillis();
        int nRet = write(checkBuf);
        long end_time = System.currentTimeMillis();
        // A failed write is returned unchanged; callers map any negative value to -4.
        if (nRet < 0) {
            return nRet;
        } else {
            HexOut(TAG, checkBuf, 0, checkBuf.length);
        }
        Logs.e(TAG,"nRet:"+nRet+" 发送指令耗时："+(end_time-start_time)+"ms");
        return nRet;
    }

    /**
     * Sends the given command with the key bytes, reads the header packet, then streams the rest
     * in chunks of up to 16384 bytes. The data ends in a 12-byte MAC that is only logged;
     * everything before it is Base64-decoded into bImg. Returns 0 on success.
     */
    private int spCmdDevOneImg(byte[] strGpioCache,int cmdType) {
        Logs.i(TAG,"spCmdDevOneImg enter...");

        int nRet = doCommand(cmdType,strGpioCache);

        if (nRet < 0) {
            return -4;
        }

        if (nRet<0 ){
            TextHelpers.logError("nRet:",nRet,TAG);
        }

        int total = 0;
        nRet = this.read(bRecvBuf,total,RECV_SIZE);
        if (nRet < 0) {
            TextHelpers.logError("nRet:",nRet,TAG);
            return nRet;
        }
        int nLen = RECV_SIZE;

        HexOut(TAG, bRecvBuf, 0, nLen);

        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 0x01 && bRecvBuf[4] == 0x01) {
            if (bRecvBuf[5] != 0) {
                nRet = -1 * bRecvBuf[5];
                return nRet;
            } else {
                int nDataSize = 0;
                byte[] nDataSizeHx = new byte[2];
                System.arraycopy(bRecvBuf, 2, nDataSizeHx, 0, 2);
                nDataSize = FpCoder.twoByteToIntBig(nDataSizeHx) - 2;
                TextHelpers.logInfo("recv size:",nDataSize,TAG);
                // The declared data must cover at least the 58 bytes already in the header packet.
                if (nDataSize < 58) {
                    return -2;
                }
                byte[] info = new byte[nDataSize];

                int readLen = 0x4000;
                byte[] buf = new byte[readLen];
                System.arraycopy(bRecvBuf, 6, info, 0, 58);
                total += 58;
                // total starts at 58, the bytes already taken from the header packet.
                while(total<=nDataSize){
                    TextHelpers.logInfo("readSize:",readLen,TAG);
                    nRet = this.read(buf,0,readLen);
                    if (nRet < 0){
                        break;
                    }
                    Logs.i(TAG,"nRet:"+nRet);
                    if (total + nRet > nDataSize){
                        nRet = nDataSize-total;
                    }
                    System.arraycopy(buf, 0, info, total, nRet);
                    total +=nRet;
                    Logs.d(TAG," offset:"+total);
                    // Example: for nDataSize 40058, total is 32826 after two full chunks. Then
                    // 40058 - 32826 + 64 = 7296, already a multiple of 64, and the next copy is
                    // clamped to the 7232 bytes still missing.
                    if (total + 0x4000 > nDataSize) {
                        readLen = nDataSize - total + 64;
                        readLen = readLen / 64 * 64;
                    }
                    if (total>=nDataSize){
                        break;
                    }
                }
                if (nRet < 0) {
                    TextHelpers.logError("nRet:",nRet,TAG);
                    return nRet;
                }

                int logbmpsize = nDataSize-12;

                byte[] logbmp = new byte[logbmpsize];
                byte[] macHex = new byte[12];
                System.arraycopy(info, 0, logbmp, 0, logbmpsize);
                System.arraycopy(info, logbmpsize, macHex, 0, 12);

                // The decoded array replaces bImg whatever its size, so the streamed loops will
                // not reuse it unless bImg is cleared first.
                bImg = Base64.decode(logbmp, Base64.DEFAULT);
                Logs.i(TAG,"img.len=" + bImg.length);
                Logs.i(TAG,"mac="+new String(macHex));
            }
        } else {
            return -2;
        }

        return 0;
    }

    /**
     * Streams a reply like spCmdDevOneImg does, but its data is a Base64 image followed by a
     * 12-byte MAC and two 180-byte SM4 key blocks. All parts are stored in shared fields for
     * tcGetSM2OneFrameImg.
     */
    private int spCmdDevSM2Img(byte[] strGpioCache ,int cmdType) {
        Logs.i(TAG,"spCmdDevSM2Img enter...");

        int nRet = doCommand(cmdType,strGpioCache);

        if (nRet < 0) {
            return -4;
        }
        if (nRet<0 ){
            TextHelpers.logError("nRet:",nRet,TAG);
        }

        int total = 0;
        nRet = this.read(bRecvBuf,total,64);
        if (nRet < 0) {
            TextHelpers.logError("nRet:",nRet,TAG);
            return nRet;
        }
        int nLen = 64;

        HexOut(TAG, bRecvBuf, 0, nLen);

        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 0x01 && bRecvBuf[4] == 0x01) {
            if (bRecvBuf[5] != 0) {
                nRet = -1 * bRecvBuf[5];
                return nRet;
            } else {
                int nDataSize = 0;
                byte[] nDataSizeHx = new byte[2];
                System.arraycopy(bRecvBuf, 2, nDataSizeHx, 0, 2);
                nDataSize = FpCoder.twoByteToIntBig(nDataSizeHx) - 2;
                TextHelpers.logInfo("recv size:",nDataSize,TAG);
                // The data must cover at least the MAC and both 180-byte key blocks.
                if (nDataSize < 12 + 180 + 180) {
                    return -2;
                }
                byte[] info = new byte[nDataSize];


                int readLen = 0x4000;
                byte[] buf = new byte[readLen];
                System.arraycopy(bRecvBuf, 6, info, 0, 58);
                total += 58;
                while(total<=nDataSize){
                    TextHelpers.logInfo("readSize:",readLen,TAG);
                    nRet = this.read(buf,0,readLen);
                    if (nRet < 0){
                        break;
                    }
                    Logs.i(TAG,"nRet:"+nRet);
                    if (total + nRet > nDataSize){
                        nRet = nDataSize-total;
                    }
                    System.arraycopy(buf, 0, info, total, nRet);
                    total +=nRet;
                    Logs.d(TAG," offset:"+total);
                    if (total + 0x4000 > nDataSize) {
                        readLen = nDataSize - total + 64;
                        readLen = readLen / 64 * 64;
                    }
                    if (total>=nDataSize){
                        break;
                    }
                }
                if (nRet < 0) {
                    TextHelpers.logError("nRet:",nRet,TAG);
                    return nRet;
                }


                // Layout: Base64 image, 12-byte MAC, SM4 data key, SM4 MAC key.
                int logbmpsize = nDataSize-12-180-180;

                byte[] logbmp = new byte[logbmpsize];
                byte[] macHex = new byte[12];
                byte[] sm4Key= new byte[180];
                byte[] sm4MACKey= new byte[180];
                System.arraycopy(info, 0, logbmp, 0, logbmpsize);
                System.arraycopy(info, logbmpsize, macHex, 0, 12);
                System.arraycopy(info, logbmpsize+12, sm4Key, 0, 180);
                System.arraycopy(info, logbmpsize+12+180, sm4MACKey, 0, 180);

                bImg = Base64.decode(logbmp, Base64.DEFAULT);
                mMacBytes = macHex;
                // The still-encoded bytes are also kept, for the result's encrypted image field.
                mCryImageBytes = logbmp;
                mSM4DataKey = sm4Key;
                mSM4MACKey = sm4MACKey;

                Logs.i(TAG,"img.len=" + bImg.length);
                Logs.i(TAG,"img base64.len=" + logbmp.length);
                Logs.i(TAG,"mac="+new String(macHex));
                Logs.i(TAG,"sm4 key.len = " + 180);
                Logs.i(TAG,"sm4 mac key.len = " + 180);
            }
        } else {
            return -2;
        }

        return 0;
    }

    /**
     * Runs the same three pairwise checks as the other overload, but through the typed match, with
     * the same type for all three samples.
     */
    private int TCFP_FeatureTempletExtract(byte[] tmpImg1, byte[] tmpImg2, byte[] tmpImg3, int encryType) {
        int ret = -1;
        FingerResult mfr1 = this.tcMatch(tmpImg1, encryType, tmpImg2, encryType);
        FingerResult mfr2 = this.tcMatch(tmpImg1, encryType, tmpImg3, encryType);
        FingerResult mfr3 = this.tcMatch(tmpImg2, encryType, tmpImg3, encryType);
        if (mfr1.getScore()>60 && mfr2.getScore()>60 && mfr3.getScore()>60){
            ret = 0;
        }
        return ret;
    }

    /**
     * Maps finger positions 11 to 20 to LED numbers through posLeds, so 13 gives 30 and 16 gives
     * 23; any other value means no LED. With no valid position it returns -2 before sending
     * anything. If only the second position is valid, it is moved into the first slot.
     */
    private int spCmdHint(int nPos1, int nPos2) {
        // 位置11~20对应的指示灯编号
        int[] posLeds = {28, 29, 30, 31, 32, 23, 24, 25, 26, 27};
        nRecvDatLen = RECV_SIZE;

        int led1;
        if (nPos1 <= 20 && nPos1 >= 11) {
            led1 = posLeds[nPos1 - 11];
        } else {
            led1 = 0;
        }
        int led2;
        if (nPos2 <= 20 && nPos2 >= 11) {
            led2 = posLeds[nPos2 - 11];
        } else {
            led2 = 0;
        }
        if (led1 == 0 && led2 == 0) {
            return -2;
        }
        if (led1 == 0) {
            led1 = led2;
            led2 = 0;
        }

        // Two different LEDs give a 15-byte payload in which each LED has its own entries. One
        // LED, or two positions on the same LED, give the 9-byte form.
        byte[] sendBuf = new byte[32];
        sendBuf[0] = 20;
        sendBuf[1] = (byte) 2;
        sendBuf[2] = (byte) 520;
        sendBuf[3] = (byte) led1;
        int nLen;
        if (led2 != led1 && led2 != 0) {
            sendBuf[4] = (byte) 4;
            sendBuf[5] = (byte) 1100;
            sendBuf[6] = 21;
            sendBuf[7] = (byte) 2;
            sendBuf[8] = (byte) 700;
            sendBuf[9] = (byte) led2;
            sendBuf[10] = (byte) 4;
            sendBuf[11] = (byte) 1100;
            sendBuf[12] = 22;
            sendBuf[13] = 0;
            sendBuf[14] = 0;
            nLen = 15;
        } else {
            sendBuf[4] = (byte) 4;
            sendBuf[5] = (byte) 1100;
            sendBuf[6] = 22;
            sendBuf[7] = 0;
            sendBuf[8] = 0;
            nLen = 9;
        }
        byte[] cmdBuf = new byte[nLen];
        System.arraycopy(sendBuf, 0, cmdBuf, 0, nLen);
        // Sent as command 0x44; returns recvCmd's byte count or -4.
        int nRet = doCommand(0x44, cmdBuf);
        if (nRet < 0) {
            return -4;
        }
        return recvCmd();
    }

    /**
     * Works like the two-argument tcMatch, but sends each template with its type through command
     * 0x48.
     */
    public FingerResult tcMatch(byte[] template1, int encryType1, byte[] template2, int encryType2) {
        Logs.d(TAG,"tcMatch Enter.");
        FingerResult res = new FingerResult();
        long start_time = 0,end_time = 0;

        start_time = System.currentTimeMillis();
        int nLen = devMatch(template1, encryType1, template2, encryType2);
        end_time = System.currentTimeMillis();
        if (nLen < 0) {
            return res.setStatus(-15);
        }
        HexOut(TAG,this.bRecvBuf,0,nRecvDatLen);
        if (bRecvBuf[0] == 0x00 && bRecvBuf[1] == 0x01 && bRecvBuf[6] == 0x02 ) {
            int score = 0;
            byte[] sScore = new byte[2];
            System.arraycopy(this.bRecvBuf, 8, sScore, 0, 2);
            score = FpCoder.twoByteToIntBig(sScore);
            Logs.i(TAG,"score:"+score);
            res.setScore(score);
        }else {
            return res.setStatus(-2);
        }

        return res;
    }

    /**
     * Capture without the position cue afterwards.
     */
    public FingerResult tcGetFeature(int timeout, int encryType) {
        return tcGetFeature(timeout, encryType, false);
    }

    /**
     * Captures the feature and compressed image through devGetFea, optionally sends a cue
     * afterwards, and returns the feature bytes, the quality score and, when an image arrived, the
     * raw and BMP image.
     */
    public FingerResult tcGetFeature(int timeout, int encryType, boolean withHint) {
        Logs.d(TAG,"tcGetFeature Enter.");
        FingerResult res = new FingerResult();
        // Cleared so that spCmdDevFeaImgCompress allocates a fresh 20480-byte buffer instead of
        // reusing an image array of another size. It also ensures no earlier image is attached if
        // this capture brings none.
        bImg = null;
        int nRet = devGetFea(timeout, true, encryType);
        if (nRet < 0) {
            return res.setStatus(nRet);
        }
        if (withHint) {
            // The optional cue uses command 0x23 with action 3, value 100 and count 1.
            spCmdHint(3, 100L, 1);
        }
        res.setStatus(nRet);
        res.setTemplate(bFea);
        res.setScore(mQualityScore);
        FpImage bmpimg = new FpImage();
        if (bImg != null) {
            Logs.i(TAG,"压缩图片size = " + bImg.length);
            // The image is passed with the configured width, height and DPI; the raw bytes are the
            // streamed buffer as it is.
            bmpimg.saveRawAsBmpBuf(bImg,mWidth,mHeight,mDPI);
            res.setRawBytes(bImg);
            res.setImgBytes(bmpimg.getBmpImgBuf());
        }
        return res;
    }

    /**
     * Requests a 512-byte feature. Returns the byte count of the second reply read on success, -3
     * or -5 for the reply codes checked below, -2 for a wrong or too-short reply, and -4 for
     * transfer failures.
     */
    private int spCmdDevFea(int encryId) {
        TextHelpers.logInfo("spCmdDevFea enter... encryId:", encryId, TAG);
        nRecvDatLen = RECV_SIZE;

        byte[] sendBuf = new byte[1];
        // The payload is 01 alone when encryId is -1; otherwise it is 01 followed by encryId.
        if (encryId != -1) {
            sendBuf = new byte[2];
            sendBuf[1] = (byte) encryId;
        }
        sendBuf[0] = 1;

        // 不加密时用0x13，否则用0x50
        int nRet = encryId == -1 ? doCommand(0x13, sendBuf) : doCommand(0x50, sendBuf);
        if (nRet < 0) {
            return -4;
        }
        nRet = recvCmd();
        if (nRet < 0) {
            return -4;
        }
        HexOut(TAG, bRecvBuf, 0, 13);

        if (bRecvBuf[0] == 0x00 && bRecvBuf[1] == 0x01 && bRecvBuf[6] == 0x02) {
            // Byte 7 equal to 103 is reported as -3.
            if (bRecvBuf[7] == 103) {
                return -3;
            }
            // The score is a signed byte, so values from 128 up read as negative and fall under
            // the threshold of 40.
            byte score = bRecvBuf[8];
            Logs.d(TAG,"score:" + (int) score);
            byte[] nDataSizeHx = new byte[4];
            System.arraycopy(bRecvBuf, 2, nDataSizeHx, 0, 4);
            int nDataSize = FpCoder.fourByteToIntBig(nDataSizeHx);
            Logs.w(TAG,"info size:" + nDataSize);
            byte[] head = null;
            // A length above 512 means the features continue in a second 512-byte read. The header
            // packet is copied out first because recvCmd reuses bRecvBuf.
            if (nDataSize > 512) {
                head = new byte[64];
                System.arraycopy(bRecvBuf, 0, head, 0, 64);
                nRecvDatLen = 512;
                nRet = recvCmd();
            }
            if (nRet < 0) {
                return -4;
            }
            // This check comes after the second read, so a rejected capture still consumes its
            // data packet.
            if (score < 40) {
                return -5;
            }
            // A reply of 512 bytes or less has no second part and is rejected.
            if (head == null) {
                return -2;
            }
            // Feature = bytes 9-63 of the header packet (55 bytes) plus the first 457 bytes of the
            // second read, 512 bytes in total.
            bFea = new byte[512];
            System.arraycopy(head, 9, bFea, 0, head.length - 9);
            System.arraycopy(bRecvBuf, 0, bFea, head.length - 9, bFea.length - head.length + 9);
            mQualityScore = score;
            // devGetFea treats zero or more as success; spCmdDevFeaAndImg fetches the image only
            // when this count is positive.
            return nRet;
        }
        return -2;
    }

    /**
     * Builds a 64-byte buffer whose first byte is 33 and whose other bytes are zero.
     */
    private byte[] getSendBytes() {
        byte[] sendBuf = new byte[64];
        sendBuf[0] = 33;
        sendBuf[1] = 0;
        return sendBuf;
    }
}
