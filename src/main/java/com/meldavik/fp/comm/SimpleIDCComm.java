/*
 * Talks to a USB fingerprint sensor through Android bulk transfers and turns its replies into
 * FingerResult objects. Each command goes through doCommand, which drains pending input, writes a
 * 31-byte header and an 8-byte packet whose last byte is the opcode, then reads a 13-byte status.
 * Reply data is pulled by writing the shared rHead with the requested length and then reading.
 * bRecvBuf, nRecvDatLen, bImg and the image geometry fields are shared state that every command
 * overwrites. Enrollment runs tcEnroll → tcGetFeature → devGetImg → spCmdDevImg, and tcEnroll and
 * tcGetImg return -19 until setInitOk(true) is called.
 */
package com.meldavik.fp.comm;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import app.misc.TextHelpers;

import cn.meldavik.fingerprint.TCFP;

import com.meldavik.fp.entity.FingerResult;
import com.meldavik.fp.util.FpCoder;
import com.meldavik.fp.util.FpConfig;
import com.meldavik.fp.util.FpImage;
import com.meldavik.fp.util.Logs;
import com.techshino.fingerprint.FPConfig;

public class SimpleIDCComm extends IComm {
    private static final String TAG = "SimpleIDCComm";
    /**
     * Header for data reads. Bytes 8..11 are rewritten with the requested length before each
     * request, so they keep the last length used.
     */
    public byte[] rHead    = new byte[]{0x55, 0x53, 0x42, 0x43, 0x10, 0x3C, 0x3B, 0x09, 0x28, 0x00, 0x00, 0x00, (byte)0x80, 0x00, 0x0A, (byte)0xFF, (byte)0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private MsgCallback mCallback;

    /**
     * Image geometry passed as {width, height, DPI} to quality scoring, feature extraction and BMP
     * conversion.
     */
    private int mWidth      = 256;
    private int mHeight     = 360;
    private int mDPI        = 500;
    private int mImgSize;

    private static final int RECV_SIZE = 64;
    /**
     * Chunk size, 16384 bytes, for each image read in spCmdDevImg.
     */
    private static final int MAX_USBFS_BUFFER_SIZE = 16*1024;

    private UsbDeviceConnection mConn;
    private UsbEndpoint mInEndpoint;
    private UsbEndpoint mOutEndpoint;

    /**
     * Raw image buffer, allocated once at 92160 bytes on the first capture and then reused, so
     * each capture overwrites the last one. tcGetFeature and tcGetImg read it after devGetImg
     * succeeds.
     */
    private byte[] bImg;

    private byte[] bSendBuf = null;
    private int nSendDatLen = 0;
    /**
     * 1024-byte buffer shared by all replies, including the 13-byte status read at the end of
     * doCommand.
     */
    private byte[] bRecvBuf = null;
    /**
     * Set before a command to the reply length to request; recvCmd replaces it with the count
     * actually read, which may be negative.
     */
    private int nRecvDatLen = 0;

    /**
     * 28-byte prefix placed in front of the raw image for extraction when the feature type is
     * below 5.
     */
    private byte[] bImgHead = new byte[]{
            0x53, 0x59, 0x54, 0x43, 0x02, 0x00, 0x00, 0x01, 0x68, 0x01, (byte)0xF4, 0x01, (byte)0xF4, 0x01, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x68, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00};

    private int nTimeoutDoFeature = 18000;
    /**
     * Default timeout in ms for every read that does not pass its own.
     */
    private int nTimeoutDoComm = 5000;
    private int nTimeoutDoTemplt = 32000;

    /**
     * Timeout in ms for every bulk OUT transfer.
     */
    private int mWriteTimeout = 4000;

    private boolean isInitOk = false;

    /**
     * Both 1024-byte buffers are created here, so later commands can rely on bRecvBuf not being
     * null. Static FPConfig values are also set before any extraction call.
     */
    public SimpleIDCComm(UsbDeviceConnection conn, UsbEndpoint inEndpoint, UsbEndpoint outEndpoint) {
        mConn = conn;
        mInEndpoint = inEndpoint;
        mOutEndpoint = outEndpoint;


        bSendBuf = new byte[1024];
        bRecvBuf = new byte[1024];

        FPConfig.setSn("YOUR_SN");
        FPConfig.setLic("YOUR_LICENSE_KEY");
    }

    private byte[] getSendBytes() {
        byte[] bSend = new byte[64];
        bSend[0] = 0x21;
        bSend[1] = 0x00;
        return bSend;
    }

    private void HexOut(String tag, byte[] buf, int nOffset, int nLen) {
        Logs.HexOut(tag, buf, nOffset, nLen);
    }

    /**
     * Performs a real init transaction. Any non-negative result from recvCmd counts as connected.
     */
    public boolean isConnected() {
        return (spCmdInit() >= 0);
    }

    /**
     * A reply is accepted only when bytes 0, 1 and 6 equal 0, 1 and 2. Bytes 2..5 give the payload
     * length, and the payload starts at byte 8. A failed transaction gives -15 and a malformed
     * reply gives -2.
     */
    public FingerResult getDevInfo() {
        Logs.i(TAG, "getDevInfo...");

        FingerResult result = new FingerResult(0);

        int len = spCmdDevInfo();;
        if(len < 0) {
            result.setStatus(-15);
            return result;
        }
        byte[] c;
        byte[] sn;
        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 1 && bRecvBuf[6] == 2){

            sn = new byte[4];
            System.arraycopy(bRecvBuf, 2, sn, 0, 4);
            int size = FpCoder.fourByteToIntBig(sn);
            TextHelpers.logInfo("info size:", size, TAG);
            // The limit is 1024 - 8 = 1016, which keeps the copy from byte 8 inside bRecvBuf.
            // Example: a size of 20 copies bytes 8..27.
            if (size < 0 || size > bRecvBuf.length - 8) {
                result.setStatus(-2);
                return result;
            }
            c = new byte[size];
            System.arraycopy(bRecvBuf, 8, c, 0, size);
            // Decoded with the platform default charset.
            String snStr = new String(c);
            result.setResult(snStr);
        } else {
            result.setStatus(-2);
        }

        return result;
    }

    /**
     * Same reply checks and status codes as getDevInfo, but the request is opcode 4 with a 38-byte
     * reply.
     */
    public FingerResult getDevSn() {
        Logs.i(TAG, "getDevSn...");

        FingerResult result = new FingerResult(0);
        int len = spCmdDevSn();;
        if(len < 0) {
            result.setStatus(-15);
            return result;
        }
        byte[] b;
        byte[] c;
        byte[] sn;
        if (bRecvBuf[0] == 0 && bRecvBuf[1] == 1 && bRecvBuf[6] == 2) {
            b = new byte[nRecvDatLen];
            sn = new byte[4];
            System.arraycopy(bRecvBuf, 2, sn, 0, 4);
            int size = FpCoder.fourByteToIntBig(sn);
            TextHelpers.logInfo("info size:", size, TAG);
            if (size < 0 || size > bRecvBuf.length - 8) {
                result.setStatus(-2);
                return result;
            }
            c = new byte[size];
            System.arraycopy(bRecvBuf, 8, c, 0, size);
            String snStr = new String(c);
            result.setResult(snStr);
        } else {
            result.setStatus(-2);
        }

        return result;
    }

    /**
     * Arms the function timer with timeout and keeps capturing until it expires. A capture result
     * of -5 means retry, so low-quality images are retried silently. A cancel returns -17 and
     * clears the flag. Any other failure re-arms the timer and returns -15. On success it returns
     * spCmdDevImg's byte count. If timeout is 0 the deadline is cleared to 0, so the first check
     * expires and the result is -13.
     */
    public int devGetImg(int timeout) {
        Logs.d(TAG, "devGetImg Enter.");
        int nRet = 0;
        boolean bTimeout = false;
        isFuncTimeout(timeout);
        while( ! (bTimeout = isFuncTimeout())) {

            if(nCancelFlag == 1) {
                nCancelFlag = 0;
                return -17;
            }

            if(isFuncTimeout()) {
                return -13;
            }
            nRet = spCmdDevImg(4);

            if(nRet < 0) {
                if(nRet == -5) {
                    continue;
                }
                else {
                    isFuncTimeout(timeout);
                    return -15;
                }
            }
            else {
                TextHelpers.logInfo("devGetImg:", nRet, TAG);
                break;
            }
        }
        if (bTimeout) {
            return -13;
        }

        return nRet;
    }

    /**
     * Needs three good captures. nRet starts at -5, so the first pass captures at once. After each
     * success the code polls spCmdDevImg, and it takes the next sample only after a poll returns
     * -5. The three features are merged into one template. The merged template replaces the
     * template in the last capture's result, and that result's image bytes are kept. A capture
     * that times out (-13) does not end enrollment; the overall timeout does.
     */
    public FingerResult tcEnroll(int timeout, MsgCallback callback) {
        this.mCallback = callback;
        int nRet = -5;
        int nTmpCnt = 0;
        long lnStartTime = System.currentTimeMillis();
        FingerResult result = new FingerResult();

        if( ! isInitOk) {
            result.setStatus(-19);
            return result;
        }

        byte[][] tmpl = new byte[3][];
        // Measured from its own start time, because each devGetImg call re-arms the shared
        // function timer.
        while(System.currentTimeMillis() - lnStartTime <= timeout) {
            if(isCancel()) {
                nCancelFlag = 0;
                return new FingerResult(-17);
            }
            if(nRet == -5) {
                sendMsg(1, null);
                result = tcGetFeature(3000);
                if(result.getStatus() >= 0) {
                    spCmdHint(0);

                    if(nTmpCnt == 0) {
                        tmpl[0] = result.getTemplate();
                    }
                    else if (nTmpCnt == 1) {
                        tmpl[1] = result.getTemplate();
                    }
                    else if (nTmpCnt == 2) {
                        tmpl[2] = result.getTemplate();
                    }


                    nTmpCnt++;
                    sendMsg(4, result);
                    // If this poll returns -5, the next pass takes a sample. Otherwise the else
                    // branch keeps polling.
                    nRet = spCmdDevImg(4);


                    // Reached after the third sample. nTmpCnt is now 3, and tmpl[0..2] are all
                    // set.
                    if (nTmpCnt > 2) {
                        byte[] en = new byte[512];
                        int nLen = TCFP.getInstance().TCFP_FeatureTemplateExtract(tmpl[0], tmpl[1], tmpl[2], en);
                        TextHelpers.logInfo("合成模板：", nLen, TAG);
                        if (nLen < 0) {
                            return new FingerResult(-6);
                        }
                        // Trims the 512-byte merge buffer to the length actually produced.
                        byte[] real = new byte[nLen];
                        System.arraycopy(en, 0, real, 0, nLen);
                        result.setTemplate(real);
                        return result;
                    }

                }
                else {
                    if (result.getStatus() == -17) {
                        return new FingerResult(-17);
                    } else if (result.getStatus() == -15) {
                        Logs.e(TAG, "nRet:" + result.getStatus());
                        return new FingerResult(-15);
                    } else if (result.getStatus() == -13) {
                        continue;
                    } else {
                        return new FingerResult(result.getStatus());
                    }
                }
            }
            else {
                // keep polling until a capture reports a bad image before taking the next sample
                sendMsg(-11, null);
                nRet = spCmdDevImg(4);
            }
        }
        return new FingerResult(-13);
    }

    /**
     * A null callback is allowed; messages are then dropped.
     */
    private void sendMsg(int msg, FingerResult result) {
        if (mCallback != null ) {
            mCallback.call(msg, result);
        }
    }

    /**
     * Unlike tcGetImg, this does not check isInitOk. The status is set to devGetImg's byte count,
     * or to a negative extraction result.
     */
    public FingerResult tcGetFeature(int timeout) {
        Logs.d(TAG, "tcGetFeature Enter.");
        FingerResult result = new FingerResult();
        int nRet = 0;

        nRet = devGetImg(timeout);
        if (nRet < 0) {
            result.setStatus(nRet);
            return result;
        }
        else {
            result.setStatus(nRet);
        }

        int[] param = new int[]{mWidth, mHeight, mDPI};
        byte[] feature = new byte[512];
        int len = 0;
        // Feature types below 5 get the 28-byte bImgHead before the raw pixels. Other types get
        // the raw bImg alone.
        if(FPConfig.getFeatureType() < 5) {
            byte[] img = new byte[bImgHead.length + bImg.length];
            System.arraycopy(bImgHead, 0, img, 0, bImgHead.length);
            System.arraycopy(bImg, 0, img, bImgHead.length, bImg.length);
            len = TCFP.getInstance().TCFP_FeatureExtract(feature, img, img.length, param);
        } else {

            len = TCFP.getInstance().TCFP_FeatureExtract(feature, bImg, bImg.length, param);
        }
        TextHelpers.logInfo("feature length:", len, TAG);

        if(len<0) {
            result.setStatus(len);
            return result;
        }


        // Copies only the len bytes written into the 512-byte feature buffer.
        byte[] tmp = new byte[len];
        System.arraycopy(feature, 0, tmp, 0, tmp.length);

        result.setTemplate(tmp);

        FpImage fpImage = new FpImage();
        // Builds the BMP from the geometry fields, not from bImg's length.
        fpImage.saveRawAsBmpBuf(bImg, mWidth, mHeight, mDPI);
        result.setImgBytes(fpImage.getBmpImgBuf());


        return result;
    }
    public FingerResult tcGetImg(int timeout) {
        Logs.d(TAG, "tcGetImg Enter.");
        FingerResult result = new FingerResult();

        if( ! isInitOk) {
            result.setStatus(-19);
            return result;
        }

        int nRet = devGetImg(timeout);
        if(nRet < 0) {
            result.setStatus(nRet);
            return result;
        } else {
            Logs.i(TAG, "tcGetImg:"+nRet);
            FpImage fpImage = new FpImage();
            fpImage.saveRawAsBmpBuf(bImg, mWidth, mHeight, mDPI);
            result.setImgBytes(fpImage.getBmpImgBuf());

            result.setStatus(nRet);
        }
        return result;
    }

    /**
     * Sends opcode 3, discards the outcome and always returns null.
     */
    public FingerResult tcHint() {
        spCmdHint(0);
        return null;
    }

    /**
     * Sends opcode 3 without reading any data reply. The argument does not reach the device.
     */
    private int spCmdHint(int i) {
        return doCommand(3);
    }

    /**
     * Also sends opcode 3, then requests a 264-byte reply. It returns recvCmd's trailing-read
     * count, while the data length goes to nRecvDatLen.
     */
    private int spCmdDevInfo() {
        int nRet = 0;
        nRecvDatLen = 264;
        nRet = doCommand(0x03);
        if (nRet < 0)
            return -15;
        nRet = recvCmd();
        return nRet;
    }

    private int spCmdDevSn() {
        int nRet = 0;
        nRecvDatLen = 38;
        nRet = doCommand(0x04);
        if (nRet < 0)
            return -15;
        nRet = recvCmd();
        return nRet;
    }
    /**
     * Opcode 1 with an 8-byte reply. A doCommand failure gives -15.
     */
    private int spCmdInit() {
        int nRet = 0;

        nRecvDatLen = 8;
        nRet = doCommand(0x01);
        if(nRet < 0) {
            return -15;
        }
        nRet = recvCmd();

        return nRet;
    }

    private int spCmdDevFpHDR() {
        int nRet = 0;

        nRecvDatLen = 64;
        doCommand(0x00);
        nRet = recvCmd();
        if (nRet < 0) {
            return -15;
        }

        byte[] head = bImgHead = new byte[28];
        byte[] size = new byte[4];
        byte[] width = new byte[2];
        byte[] height = new byte[2];
        byte[] dpi = new byte[2];
        System.arraycopy(bRecvBuf, 20, head, 0, 28);
        System.arraycopy(bRecvBuf, 26, width, 0, 2);
        System.arraycopy(bRecvBuf, 28, height, 0, 2);
        System.arraycopy(bRecvBuf, 30, dpi, 0, 2);
        System.arraycopy(bRecvBuf, 40, size, 0, 4);
        mImgSize = FpCoder.fourByteToInt(size);
        mWidth = FpCoder.twoByteToInt(width);
        mHeight = FpCoder.twoByteToInt(height);
        mDPI = FpCoder.twoByteToInt(dpi);
        TextHelpers.appendIntAndLogInfo(new StringBuilder("size:").append(mImgSize).append(" DPI:").append(mDPI)
                .append(" width:").append(mWidth).append(" height:"), mHeight, TAG);

        if (mImgSize < 0 || mImgSize > 100000 || mWidth < 0 || mHeight < 0) {
            return -2;
        }
        return nRet;
    }

    private int spCmdPres() {
        int nRet = 0;

        nRecvDatLen = 64;
        nRet = doCommand(0x02);
        if( nRet < 0 )
            return -15;

        nRet = recvCmd();

        HexOut(TAG, bRecvBuf, 0, 64);
        TextHelpers.appendIntAndLogInfo(new StringBuilder("nRet:").append(nRet).append(" bRecvBuf[13]==0 ")
                .append(bRecvBuf[13] < 10).append(" bRecvBuf[13]="), bRecvBuf[13], TAG);

        if( (nRet >= 0) && ((bRecvBuf[14]&0xFF) < 124) ) {
            nRet = -5;
        }

        return nRet;
    }

    /**
     * Sends opcode 0x10, reads an 8-byte reply header and a 16-byte status, then pulls 92160 image
     * bytes in 16384-byte chunks. It then scores quality and returns -5 below the threshold. On
     * success it returns the last chunk's clamped length, not the total.
     */
    private int spCmdDevImg(int timeout) {
        Logs.i(TAG, "spCmdDevImg enter...");
        int nRet;

        if(doCommand(0x10) < 0) {
            return -15;
        }


        // 92160 = 256 * 360, the default width times height. bImg keeps this size even if the
        // geometry fields change.
        int sendLen = 92160;
        if(bImg == null){
            bImg = new byte[sendLen];
        }


        byte[] len = FpCoder.intTo4Byte(8);
        System.arraycopy(len, 0, rHead, 8, len.length);
        // A failed header write is only logged; the read below still runs.
        nRet = write(rHead);
        HexOut(TAG, rHead, 0, rHead.length);
        if(nRet < 0) {
            TextHelpers.logError("nRet:", nRet, TAG);
        }

        nRet = read(bRecvBuf, 0, 8);
        if (nRet < 0) {
            TextHelpers.logError("nRet:", nRet, TAG);
            return nRet;
        }
        HexOut(TAG, bRecvBuf, 0, 8);
        if (bRecvBuf[0]==0 && bRecvBuf[1]==1 && bRecvBuf[6]==2) {
            byte[] tmp1 = new byte[4];
            System.arraycopy(bRecvBuf, 2, tmp1, 0, 4);
            TextHelpers.logInfo("img size:", FpCoder.fourByteToIntBig(tmp1), TAG);

            nRet = read(bRecvBuf, 0, 16);
            if (nRet < 0) {
                return nRet;
            }

            byte[] recv = new byte[MAX_USBFS_BUFFER_SIZE];
            int finalLen = 0;
            // Example: chunks 1 to 5 fill 81920 bytes. The sixth is clamped to 92160 - 81920 =
            // 10240, which ends the loop.
            while (finalLen <= sendLen) {
                byte[] sub = FpCoder.intTo4Byte(MAX_USBFS_BUFFER_SIZE);
                System.arraycopy(sub, 0, rHead, 8, sub.length);
                nRet = write(rHead);
                if(nRet < 0) {
                    break;
                }
                nRet = read(recv, 0, MAX_USBFS_BUFFER_SIZE);
                if (nRet < 0) {
                    break;
                }
                Logs.i(TAG, "nRet:"+nRet);
                if (finalLen+nRet>sendLen) {
                    nRet = sendLen-finalLen;
                }
                System.arraycopy(recv, 0, bImg, finalLen, nRet);
                finalLen += nRet;
                Logs.d(TAG, " offset:"+finalLen);
                if (finalLen >= sendLen) {
                    break;
                } else {
                    // A 16-byte status follows each chunk except the last.
                    nRet = read(bRecvBuf, 0, 16);
                    if (nRet < 0) {
                        break;
                    }
                }
            }

            if (nRet < 0) {
                TextHelpers.logError("nRet:", nRet, TAG);
                return nRet;
            }

            int[] param = new int[]{mWidth, mHeight, mDPI};
            FpImage.setImageAttr(param);
            int score = TCFP.getInstance().TCFP_GetQualityScore(bImg, bImg.length, param);
            Logs.i(TAG, "ImageSize:"+bImg.length+" score:"+score);
            // Types up to 6 compare the score with FpConfig's threshold. For types 7 and above,
            // the check below reduces to score < timeout, so the argument (4 from every caller
            // here) acts only as a minimum score.
            if(FPConfig.getFeatureType() <= 6) {
                if (score < FpConfig.getQualityScore()) {
                    return -5;
                }
            }
            else if (FPConfig.getFeatureType() < 7 || score < timeout) {
                return -5;
            }

            return nRet;

        } else {
            return -2;
        }


    }



    /**
     * Requests nRecvDatLen bytes into bRecvBuf and stores the actual count back in nRecvDatLen. It
     * then reads the 16-byte trailing status and returns that read's count, not the data length.
     */
    public int recvCmd() {
        int nRet;
        byte[] sub = FpCoder.intTo4Byte(nRecvDatLen);
        System.arraycopy(sub, 0, rHead, 8, sub.length);
        nRet = write(rHead);
        if (nRet < 0) {
            return nRet;
        }

        nRet = read(bRecvBuf, 0, nRecvDatLen);
        TextHelpers.logInfo("read1 ret:", nRet, TAG);
        nRecvDatLen = nRet;
        if(nRet < 0) {
            return -15;
        }
        nRet = read(new byte[16], 0, 16);
        return nRet;
    }

    /**
     * Drains up to 256 pending bytes with a 200 ms wait. This keeps leftover input out of the
     * 13-byte status read; the result is ignored.
     */
    private int readClear(){
        byte[] tmp = new byte[256];
        int nRet = read(tmp, 0, 256, 200);
        return nRet;
    }

    private int doCommand(int cmd) {
        return doCommand(cmd, null);
    }

    /**
     * Writes the header, then the packet, then reads a 13-byte status into the start of bRecvBuf
     * and returns that count. With param, the packet becomes 8 + param.length bytes, and header
     * bytes 8..11 carry that length. Example: a 4-byte param gives 12.
     */
    private int doCommand(int cmd, byte[] param) {
        // Local header separate from the field rHead. Its length field is preset for the 8-byte
        // packet.
        byte[] rHead    = new byte[]{0x55, 0x53, 0x42, 0x43, 0x10, (byte) 0xEC, (byte) 0x99, 0x09, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0A, (byte) 0xFF, (byte) 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        byte[] rCmd     = new byte[]{0,    0x3F, 0, 0, 0, 0x02, 0x02, 0x07};
        rCmd[7] = (byte) cmd;
        if(param != null) {
            byte[] temp = new byte[param.length+8];
            System.arraycopy(rCmd, 0, temp, 0, rCmd.length);
            System.arraycopy(param, 0, temp, 8, param.length);

            byte[] len = FpCoder.intTo4Byte(temp.length);
            System.arraycopy(len, 0, rHead, 8, len.length);
            rCmd = temp;
        }

        readClear();

        int nRet = write(rHead);
        if (nRet < 0) {
            return nRet;
        }
        nRet = write(rCmd);
        if (nRet < 0) {
            return nRet;
        }
        nRet = read(bRecvBuf, 0, 13);
        TextHelpers.logInfo("nRet:", nRet, TAG);
        return nRet;
    }

    @Override
    public int write(byte[] cmd) {
        // Returns the bytes sent, or a negative value on failure.
        return mConn.bulkTransfer(mOutEndpoint, cmd, cmd.length, mWriteTimeout);
    }

    @Override
    public boolean isCancel() {
        if (nCancelFlag == 1)
            return true;
        return false;
    }

    private int read(byte[] buffer, int offset, int length, int timeout){
        // Blocks up to timeout ms and returns the byte count, or a negative value on failure or
        // timeout.
        int nRet = mConn.bulkTransfer(mInEndpoint, buffer, length, timeout);

        return nRet;
    }

    @Override
    public int read(byte[] buffer, int offset, int length){
        return read(buffer, offset, length, nTimeoutDoComm);
    }

    /**
     * Returns the live shared buffer, which the next command overwrites.
     */
    public byte[] getbRecvBuf() {
        return bRecvBuf;
    }

    public int getRecvDatLen() {
        return nRecvDatLen;
    }

    public void setInitOk(boolean initOk) {
        isInitOk = initOk;
    }

    public boolean isInitOk() {
        return isInitOk;
    }

    /**
     * Observed and reset by devGetImg and tcEnroll.
     */
    public void setCancel() {
        this.nCancelFlag = 1;
    }
}
