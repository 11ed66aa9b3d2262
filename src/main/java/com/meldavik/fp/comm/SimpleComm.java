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

import java.nio.charset.StandardCharsets;

/**
 * USB bulk link of the "SIMPLE" reader protocol (USBUtil.Protocol.SIMPLE), framed like
 * SimpleIDCComm (mass-storage style bulk-only transport). Protocol:
 *
 * Transport
 * - CBW, 31 bytes host to device: 55 53 42 43 ("USBC"), tag (4), transfer length (4, little
 *   endian), flags (0x00 = data out, 0x80 = data in), LUN 0, CB length 0x0A, FF FF, zeros.
 * - CSW, 13 bytes device to host, ends every phase: 55 53 42 53 ("USBS"), tag (echoed), residue
 *   (4, little endian), status 0.
 * - Command: CBW(out, 8 + n), the 8-byte block 00 3F 00 00 00 02 02 [cmd] followed by n parameter
 *   bytes, CSW.
 * - Reply: every command is followed by one fetch: CBW(in, max), the device sends its reply (up to
 *   max bytes, shorter is fine), CSW. A reply is 00 01 [len, 4 bytes big endian] 02 [status] and
 *   then len payload bytes. status is a signed byte: 0 ok, negative = an FpConst TCY_* code
 *   (-5 no finger, -3 bad parameter, -9 flash error).
 *
 * Commands (values as in FpConst where it names them)
 * - 0x00 FPHDR  payload 56 bytes; reply bytes 20..47 are the 28-byte image header ("SYTC", width
 *               LE16 at 26, height LE16 at 28, dpi LE16 at 30, image size LE32 at 40).
 * - 0x02 PRES   payload 8 bytes; reply byte 12 grey variance, 13 area %, 14 mean grey. The finger
 *               is down when byte 14 is 124 or more.
 * - 0x03 INFO   payload: device info text.
 * - 0x04 DEVSN  payload: serial number text.
 * - 0x05 RDFLS  payload: the id string kept in the user flash (empty when unset).
 * - 0x06 WRFLS  parameter: id string (UTF-8, at most 256 bytes); reply status only.
 * - 0x07 BOOTL  reply status only; the device then restarts into its boot loader.
 * - 0x08 HINTS  reply status only; the reader beeps/flashes.
 * - 0x0B RDTLV  payload: TLV records, each tag (1), length (2, big endian), value; tag 0x01 is the
 *               SN, 0x02 the licence.
 * - 0x0C WRTLV  parameter: one TLV record; reply status only.
 * - 0x10 IMAGE  captures. Reply 8 bytes: status -5 when no finger is down, else 0 with len = the
 *               image size (width * height grey bytes, row-major). The image follows in data-in
 *               phases of at most 16384 bytes, each its own CBW(in, n), data, CSW.
 *
 * Enrolment (tcEnroll) reports through MsgCallback: 1 = place the finger (before each of the three
 * samples, repeated while waiting), 4 = sample accepted (with its result), -11 = lift the finger
 * (repeated while the finger of the last sample is still down). TCFP merges the three features.
 */
public class SimpleComm extends IComm {
    /**
     * TAG for Logs and TextHelpers lines of this link.
     */
    private static final String TAG = "SimpleComm";

    private static final int CMD_FPHDR = 0x00;
    private static final int CMD_PRES = 0x02;
    private static final int CMD_INFO = 0x03;
    private static final int CMD_DEVSN = 0x04;
    private static final int CMD_RDFLS = 0x05;
    private static final int CMD_WRFLS = 0x06;
    private static final int CMD_BOOTL = 0x07;
    private static final int CMD_HINTS = 0x08;
    private static final int CMD_RDTLV = 0x0B;
    private static final int CMD_WRTLV = 0x0C;
    private static final int CMD_IMAGE = 0x10;

    private static final int TLV_TAG_SN = 0x01;
    private static final int TLV_TAG_LIC = 0x02;

    /**
     * Replies start with 00 01, len (4, big endian), 02 and status; payloads start at this offset.
     */
    private static final int REPLY_HEAD = 8;
    /**
     * Largest text payload read or written; textReply fetches REPLY_HEAD + TEXT_MAX = 264 bytes.
     */
    private static final int TEXT_MAX = 256;
    /**
     * Image data-in phases are cut to this size; a 256 x 360 image takes five full phases and one
     * of 10240 bytes.
     */
    private static final int MAX_USBFS_BUFFER_SIZE = 16 * 1024;

    /** CBW templates of SimpleIDCComm: command (data out) and fetch (data in). */
    private static final byte[] CBW_OUT = new byte[]{0x55, 0x53, 0x42, 0x43, 0x10, (byte) 0xEC, (byte) 0x99, 0x09, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0A, (byte) 0xFF, (byte) 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Byte 12 is the direction flag: 0x80 here for data in, 0x00 in CBW_OUT. cbw() clones these
     * templates and rewrites only bytes 8..11, so the arrays themselves stay untouched.
     */
    private static final byte[] CBW_IN = new byte[]{0x55, 0x53, 0x42, 0x43, 0x10, 0x3C, 0x3B, 0x09, 0x28, 0x00, 0x00, 0x00, (byte) 0x80, 0x00, 0x0A, (byte) 0xFF, (byte) 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Byte 7 is replaced by the command code in sendCmd.
     */
    private static final byte[] CMD_BLOCK = new byte[]{0x00, 0x3F, 0x00, 0x00, 0x00, 0x02, 0x02, 0x00};

    private final UsbDeviceConnection mConn;
    private final UsbEndpoint mInEndpoint;
    private final UsbEndpoint mOutEndpoint;
    private int mPid;

    /**
     * Every reply is fetched into this buffer; no replyMax passed to doCommand exceeds its 1024
     * bytes.
     */
    private final byte[] bRecvBuf = new byte[1024];
    /**
     * Byte count of the last reply, or -15 when its fetch failed; replyText and the header,
     * presence and TLV parsers bound their reads by it.
     */
    private int nRecvDatLen = 0;
    private final byte[] bCsw = new byte[64];

    /**
     * False until a header passed the checks in spCmdDevFpHDR; while it stays false, each capture
     * asks for the header again.
     */
    private boolean bHdrOk = false;
    private byte[] bImgHead = new byte[28];
    /**
     * Defaults until spCmdDevFpHDR replaces them with the reader's values.
     */
    private int mWidth = 256;
    private int mHeight = 360;
    private int mDPI = 500;
    private byte[] bImg;
    private int mQtyScore;

    private final int nTimeoutDoComm = 5000;
    private final int mWriteTimeout = 4000;

    private boolean isInitOk = false;
    private MsgCallback mCallback;

    public SimpleComm(UsbDeviceConnection conn, UsbEndpoint inEndpoint, UsbEndpoint outEndpoint) {
        mConn = conn;
        mInEndpoint = inEndpoint;
        mOutEndpoint = outEndpoint;
    }

    public void setPid(int pid) {
        mPid = pid;
        Logs.i(TAG, "pid:0x" + Integer.toHexString(pid));
    }

    /**
     * Capture and enrolment return -19 until this is set to true.
     */
    public void setInitOk(boolean initOk) {
        isInitOk = initOk;
    }

    public void setCancel() {
        // Taken and reset to 0 by devGetImg and tcEnroll.
        nCancelFlag = 1;
    }

    @Override
    public boolean isCancel() {
        return nCancelFlag == 1;
    }

    /**
     * Drains whatever the IN endpoint still holds, 30 ms per read, until a read brings nothing.
     */
    public void clear() {
        // Ends on the first read that returns 0 or a negative value, which includes the 30 ms
        // timeout.
        byte[] empty = new byte[1024];
        int nRet;
        do {
            nRet = read(empty, 0, empty.length, 30);
            TextHelpers.logInfo("clear:", nRet, TAG);
        } while (nRet > 0);
    }

    // ---- transport ----

    private byte[] cbw(byte[] template, int length) {
        byte[] head = template.clone();
        // Bytes 8..11 are the CBW transfer length; the rest of the template stays as it is.
        System.arraycopy(FpCoder.intTo4Byte(length), 0, head, 8, 4);
        return head;
    }

    /**
     * Reads the 13-byte status block; -15 when it is missing or not a CSW.
     */
    private int readCsw() {
        // Asks for exactly 13 bytes; only the "USBS" signature is checked, not the tag or status.
        int n = read(bCsw, 0, 13);
        if (n < 13 || bCsw[0] != 0x55 || bCsw[1] != 0x53 || bCsw[2] != 0x42 || bCsw[3] != 0x53) {
            TextHelpers.logError("csw:", n, TAG);
            return -15;
        }
        return 0;
    }

    private int sendCmd(int cmd, byte[] param) {
        // A null param sends the bare 8-byte block.
        int n = param == null ? 0 : param.length;
        byte[] block = new byte[CMD_BLOCK.length + n];
        System.arraycopy(CMD_BLOCK, 0, block, 0, CMD_BLOCK.length);
        block[7] = (byte) cmd;
        if (n > 0) {
            System.arraycopy(param, 0, block, CMD_BLOCK.length, n);
        }
        // The CBW announces block.length, so the block follows in one write.
        if (write(cbw(CBW_OUT, block.length)) < 0 || write(block) < 0) {
            return -15;
        }
        HexOut(TAG, block, 0, block.length);
        // The command phase counts as done only once its CSW arrives.
        return readCsw();
    }

    /**
     * One data-in phase of up to length bytes into buf at offset. Returns the bytes read or -15.
     */
    private int dataIn(byte[] buf, int offset, int length) {
        if (write(cbw(CBW_IN, length)) < 0) {
            return -15;
        }
        // A read shorter than length is returned as it is; callers decide whether it is enough.
        int n = read(buf, offset, length);
        if (n < 0 || readCsw() < 0) {
            return -15;
        }
        return n;
    }

    /**
     * Sends cmd with its parameter and fetches the reply (at most replyMax bytes) into bRecvBuf.
     * Returns the reply's len field, the reply's negative status, -15 on a transfer failure or -2
     * on a malformed reply.
     */
    private int doCommand(int cmd, byte[] param, int replyMax) {
        if (sendCmd(cmd, param) < 0) {
            return -15;
        }
        int n = dataIn(bRecvBuf, 0, replyMax);
        // Stored even when negative, so the length checks of later parsers fail after a failed
        // fetch.
        nRecvDatLen = n;
        if (n < 0) {
            return -15;
        }
        HexOut(TAG, bRecvBuf, 0, Math.min(n, 64));
        // Anything shorter than the 8-byte head or with other marker bytes is malformed.
        if (n < REPLY_HEAD || bRecvBuf[0] != 0 || bRecvBuf[1] != 1 || bRecvBuf[6] != 2) {
            return -2;
        }
        // Status is a signed byte; negatives go back to the caller unchanged, e.g. -5 for no
        // finger.
        if (bRecvBuf[7] < 0) {
            return bRecvBuf[7];
        }
        byte[] len = new byte[4];
        System.arraycopy(bRecvBuf, 2, len, 0, 4);
        // Example: head 00 01 00 00 00 38 02 00 gives status 0 and len 56.
        return FpCoder.fourByteToIntBig(len);
    }

    /**
     * The reply payload as text, cut at the bytes received and at the first zero byte.
     */
    private String replyText(int len) {
        // Example: len 40 but only 20 bytes received gives end 20, so at most 12 payload bytes are
        // read.
        int end = REPLY_HEAD + Math.min(len, nRecvDatLen - REPLY_HEAD);
        int i = REPLY_HEAD;
        while (i < end && bRecvBuf[i] != 0) {
            i++;
        }
        // Surrounding white space is cut as well; an unset flash reads as an empty string.
        return new String(bRecvBuf, REPLY_HEAD, i - REPLY_HEAD, StandardCharsets.UTF_8).trim();
    }

    // ---- commands ----

    /**
     * Reads the image header once per link: geometry and the 28-byte header that feature types
     * below 5 put before the pixels.
     */
    private int spCmdDevFpHDR() {
        int nRet = doCommand(CMD_FPHDR, null, 64);
        if (nRet < 0) {
            return nRet;
        }
        // The header copy below reads up to byte 47, so 48 bytes must have arrived.
        if (nRecvDatLen < 48) {
            return -2;
        }
        byte[] two = new byte[2];
        // The header, width, height and DPI are set before the checks below; when those fail,
        // bHdrOk stays false and the next capture asks again.
        System.arraycopy(bRecvBuf, 20, bImgHead, 0, 28);
        System.arraycopy(bRecvBuf, 26, two, 0, 2);
        mWidth = FpCoder.twoByteToInt(two);
        System.arraycopy(bRecvBuf, 28, two, 0, 2);
        mHeight = FpCoder.twoByteToInt(two);
        System.arraycopy(bRecvBuf, 30, two, 0, 2);
        mDPI = FpCoder.twoByteToInt(two);
        TextHelpers.appendIntAndLogInfo(new StringBuilder("width:").append(mWidth).append(" height:")
                .append(mHeight).append(" DPI:"), mDPI, TAG);
        // Bounds the pixel count spCmdDevImg will accept; the default 256 x 360 = 92160 fits.
        if (mWidth <= 0 || mHeight <= 0 || mWidth * mHeight > 100000) {
            return -2;
        }
        bHdrOk = true;
        return nRet;
    }

    /**
     * Finger-down check: bytes read when down, -5 when not, other negatives on errors.
     */
    private int spCmdPres() {
        int nRet = doCommand(CMD_PRES, null, 64);
        if (nRet < 0) {
            return nRet;
        }
        // Byte 14 is read below, so 15 bytes must have arrived.
        if (nRecvDatLen < 15) {
            return -2;
        }
        // Byte 14 is the mean grey; below 124 counts as no finger.
        if ((bRecvBuf[14] & 0xFF) < 124) {
            return -5;
        }
        // Always positive when down, so callers only test for -5 and other negatives.
        return nRecvDatLen;
    }

    /**
     * One capture into bImg. Returns the image size, -5 for no finger or a quality below
     * FpConfig.getQualityScore(), -15/-2 on link or reply errors.
     */
    private int spCmdDevImg() {
        if (!bHdrOk) {
            int nRet = spCmdDevFpHDR();
            if (nRet < 0) {
                return nRet;
            }
        }
        int size = doCommand(CMD_IMAGE, null, REPLY_HEAD);
        if (size < 0) {
            return size;
        }
        // The reply len must match the header's geometry; 256 x 360 needs len 92160.
        if (size != mWidth * mHeight) {
            TextHelpers.logError("img size:", size, TAG);
            return -2;
        }
        // The buffer is reused while the size stays the same, which is why callers hand out
        // clones.
        if (bImg == null || bImg.length != size) {
            bImg = new byte[size];
        }
        int pos = 0;
        while (pos < size) {
            // Each phase asks for the rest, up to 16384 bytes; a short phase only moves pos on by
            // what came.
            int n = dataIn(bImg, pos, Math.min(MAX_USBFS_BUFFER_SIZE, size - pos));
            // A phase that brings nothing would never move pos, so it ends the capture.
            if (n <= 0) {
                return -15;
            }
            pos += n;
        }
        int[] param = new int[]{mWidth, mHeight, mDPI};
        FpImage.setImageAttr(param);
        mQtyScore = TCFP.getInstance().TCFP_GetQualityScore(bImg, bImg.length, param);
        Logs.i(TAG, "ImageSize:" + size + " score:" + mQtyScore);
        // Low quality is reported like no finger, so devGetImg simply captures again.
        if (mQtyScore < FpConfig.getQualityScore()) {
            return -5;
        }
        return size;
    }

    /**
     * Captures until a usable image arrives: its size, -13 on timeout, -17 on cancel, -15 on a
     * link error.
     */
    private int devGetImg(int timeout) {
        isFuncTimeout(timeout);
        while (!isFuncTimeout()) {
            // The flag is cleared when taken, so the next capture is not cancelled too.
            if (nCancelFlag == 1) {
                nCancelFlag = 0;
                return -17;
            }
            int nRet = spCmdDevImg();
            // No finger or poor quality: capture again until the deadline.
            if (nRet == -5) {
                continue;
            }
            // Every other failure, including a malformed reply (-2), is reported as -15.
            if (nRet < 0) {
                return -15;
            }
            return nRet;
        }
        return -13;
    }

    private FingerResult textReply(int cmd) {
        // Status 0 with a text result, unless the reply status or a transfer error replaces it.
        FingerResult result = new FingerResult(0);
        int len = doCommand(cmd, null, REPLY_HEAD + TEXT_MAX);
        if (len < 0) {
            return result.setStatus(len);
        }
        result.setResult(replyText(len));
        return result;
    }

    private FingerResult statusReply(int cmd, byte[] param) {
        int nRet = doCommand(cmd, param, REPLY_HEAD);
        // A positive len means nothing for these commands and is reported as 0.
        return new FingerResult(nRet < 0 ? nRet : 0);
    }

    public FingerResult getDevInfo() {
        Logs.i(TAG, "getDevInfo...");
        return textReply(CMD_INFO);
    }

    public FingerResult tcGetDevSn() {
        Logs.i(TAG, "tcGetDevSn...");
        return textReply(CMD_DEVSN);
    }

    /**
     * The id string kept in the reader's user flash; it tells several readers apart.
     */
    public FingerResult tcGetDevFlash() {
        Logs.i(TAG, "tcGetDevFlash...");
        return textReply(CMD_RDFLS);
    }

    public FingerResult tcSetDevFlash(String id) {
        if (id == null) {
            return new FingerResult(-3);
        }
        byte[] data = id.getBytes(StandardCharsets.UTF_8);
        // The limit counts UTF-8 bytes, not characters: 100 three-byte characters make 300 bytes
        // and are refused.
        if (data.length > TEXT_MAX) {
            return new FingerResult(-3);
        }
        return statusReply(CMD_WRFLS, data);
    }

    /**
     * Reads the TLV area and stores the SN (tag 0x01) and licence (tag 0x02) in FPConfig.
     */
    public FingerResult tcGetDevTLV() {
        // Fetches up to the whole buffer, as the TLV area is not held to the text limit.
        int len = doCommand(CMD_RDTLV, null, bRecvBuf.length);
        if (len < 0) {
            return new FingerResult(len);
        }
        // The len field must not claim more bytes than arrived.
        int end = REPLY_HEAD + len;
        if (end > nRecvDatLen) {
            return new FingerResult(-2);
        }
        int i = REPLY_HEAD;
        // A record needs its 3 header bytes; one or two bytes left after the last record are
        // ignored.
        while (i + 3 <= end) {
            int tag = bRecvBuf[i] & 0xFF;
            int vlen = ((bRecvBuf[i + 1] & 0xFF) << 8) | (bRecvBuf[i + 2] & 0xFF);
            // Records before a malformed one are already stored in FPConfig when -2 comes back.
            if (i + 3 + vlen > end) {
                return new FingerResult(-2);
            }
            // Example: 01 00 04 and four bytes set the SN from those bytes and move i on by 7.
            // Other tags are skipped.
            String value = new String(bRecvBuf, i + 3, vlen, StandardCharsets.UTF_8);
            if (tag == TLV_TAG_SN) {
                FPConfig.setSn(value);
            } else if (tag == TLV_TAG_LIC) {
                FPConfig.setLic(value);
            }
            i += 3 + vlen;
        }
        return new FingerResult(0);
    }

    /**
     * Writes one TLV record; tag is a one-byte hex string ("01" SN, "02" licence).
     */
    public FingerResult tcSetDevTLV(String tag, String value) {
        int nTag;
        try {
            // A null tag also throws NumberFormatException; "1FF" parses to 511 and "-1" to -1,
            // both refused below.
            nTag = Integer.parseInt(tag, 16);
        } catch (NumberFormatException e) {
            return new FingerResult(-3);
        }
        if (value == null || nTag < 0 || nTag > 0xFF) {
            return new FingerResult(-3);
        }
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        // Keeps the record plus the reply head within bRecvBuf, so tcGetDevTLV can read it back:
        // at most 1013 value bytes.
        if (data.length + 3 + REPLY_HEAD > bRecvBuf.length) {
            return new FingerResult(-3);
        }
        byte[] record = new byte[3 + data.length];
        record[0] = (byte) nTag;
        // Length as two big-endian bytes, the order tcGetDevTLV parses.
        record[1] = (byte) (data.length >> 8);
        record[2] = (byte) data.length;
        System.arraycopy(data, 0, record, 3, data.length);
        return statusReply(CMD_WRTLV, record);
    }

    public FingerResult tcBooTL() {
        Logs.i(TAG, "tcBooTL...");
        return statusReply(CMD_BOOTL, null);
    }

    public FingerResult tcHint() {
        return statusReply(CMD_HINTS, null);
    }

    public int tcIsPressed() {
        return spCmdPres();
    }

    public FingerResult tcGetImg(int timeout) {
        Logs.d(TAG, "tcGetImg Enter.");
        FingerResult result = new FingerResult();
        if (!isInitOk) {
            return result.setStatus(-19);
        }
        int nRet = devGetImg(timeout);
        if (nRet < 0) {
            return result.setStatus(nRet);
        }
        FpImage fpImage = new FpImage();
        fpImage.saveRawAsBmpBuf(bImg, mWidth, mHeight, mDPI);
        // Cloned because the next capture reuses bImg.
        result.setRawBytes(bImg.clone());
        result.setImgBytes(fpImage.getBmpImgBuf());
        result.setQtyScore(mQtyScore);
        return result.setStatus(nRet);
    }

    /**
     * Captures an image and extracts its feature. On success the status holds the image size.
     */
    public FingerResult tcGetFeature(int timeout) {
        Logs.d(TAG, "tcGetFeature Enter.");
        FingerResult result = new FingerResult();
        if (!isInitOk) {
            return result.setStatus(-19);
        }
        int nRet = devGetImg(timeout);
        if (nRet < 0) {
            return result.setStatus(nRet);
        }
        int[] param = new int[]{mWidth, mHeight, mDPI};
        byte[] feature = new byte[512];
        int len;
        // Feature types below 5 take the image header followed by the pixels.
        if (FPConfig.getFeatureType() < 5) {
            byte[] img = new byte[bImgHead.length + bImg.length];
            System.arraycopy(bImgHead, 0, img, 0, bImgHead.length);
            System.arraycopy(bImg, 0, img, bImgHead.length, bImg.length);
            len = TCFP.getInstance().TCFP_FeatureExtract(feature, img, img.length, param);
        } else {
            len = TCFP.getInstance().TCFP_FeatureExtract(feature, bImg, bImg.length, param);
        }
        TextHelpers.logInfo("feature length:", len, TAG);
        if (len < 0) {
            return result.setStatus(len);
        }
        byte[] tmp = new byte[len];
        System.arraycopy(feature, 0, tmp, 0, len);
        result.setTemplate(tmp);
        FpImage fpImage = new FpImage();
        fpImage.saveRawAsBmpBuf(bImg, mWidth, mHeight, mDPI);
        result.setRawBytes(bImg.clone());
        result.setImgBytes(fpImage.getBmpImgBuf());
        result.setQtyScore(mQtyScore);
        return result.setStatus(nRet);
    }

    /**
     * Three samples, each taken after the finger of the previous one was lifted, merged into one
     * template. -19 before init, -13 when timeout ms run out, -17 on cancel.
     */
    public FingerResult tcEnroll(int timeout, MsgCallback callback) {
        mCallback = callback;
        if (!isInitOk) {
            return new FingerResult(-19);
        }
        // timeout covers all three samples together, not each one.
        long start = System.currentTimeMillis();
        byte[][] tmpl = new byte[3][];
        int count = 0;
        boolean fingerDown = false;
        while (System.currentTimeMillis() - start <= timeout) {
            // Checked on every pass, including while waiting for the finger to lift.
            if (isCancel()) {
                nCancelFlag = 0;
                return new FingerResult(-17);
            }
            if (fingerDown) {
                // -11 goes out on every poll until the finger is gone.
                sendMsg(-11, null);
                int nRet = spCmdPres();
                // Only "no finger" ends the wait; a finger still down loops again.
                if (nRet == -5) {
                    fingerDown = false;
                } else if (nRet < 0) {
                    return new FingerResult(-15);
                }
                continue;
            }
            sendMsg(1, null);
            // Each attempt waits at most 3000 ms; a timeout here only prompts again with 1.
            FingerResult result = tcGetFeature(3000);
            int status = result.getStatus();
            if (status == -13) {
                continue;
            }
            if (status < 0) {
                // Cancel (-17) and link errors from the capture end the enrolment.
                return new FingerResult(status);
            }
            // Its status is ignored; the sample counts either way.
            tcHint();
            tmpl[count++] = result.getTemplate();
            sendMsg(4, result);
            if (count == 3) {
                byte[] en = new byte[512];
                int nLen = TCFP.getInstance().TCFP_FeatureTemplateExtract(tmpl[0], tmpl[1], tmpl[2], en);
                TextHelpers.logInfo("template:", nLen, TAG);
                if (nLen < 0) {
                    // A failed merge is reported as -6.
                    return new FingerResult(-6);
                }
                byte[] real = new byte[nLen];
                System.arraycopy(en, 0, real, 0, nLen);
                // The third sample's result is returned, carrying the merged template instead of
                // its own feature.
                result.setTemplate(real);
                return result;
            }
            // The next pass waits for the lift before taking another sample.
            fingerDown = true;
        }
        return new FingerResult(-13);
    }

    private void sendMsg(int msg, FingerResult result) {
        if (mCallback != null) {
            mCallback.call(msg, result);
        }
    }

    private void HexOut(String tag, byte[] buf, int offset, int len) {
        Logs.HexOut(tag, buf, offset, len);
    }

    @Override
    public int write(byte[] data) {
        // Sends the whole array in one bulk transfer; sendCmd and dataIn treat a negative return
        // as failure.
        return mConn.bulkTransfer(mOutEndpoint, data, data.length, mWriteTimeout);
    }

    @Override
    public int read(byte[] data, int offset, int length) {
        // Default 5000 ms; clear() reads with 30 ms.
        return read(data, offset, length, nTimeoutDoComm);
    }

    private int read(byte[] data, int offset, int length, int timeout) {
        return mConn.bulkTransfer(mInEndpoint, data, offset, length, timeout);
    }
}
