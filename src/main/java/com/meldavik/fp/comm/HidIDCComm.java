/*
 * Drives a fingerprint module over Android USB bulk transfers. Each request is an 8-byte header
 * (00 3F, a 4-byte big-endian length, 0x02, command byte), then an optional payload, then a 2-byte
 * sum checksum. Replies land in the shared bRecvBuf and are accepted only when bytes 0, 1 and 6
 * are 00, 01 and 02; byte 7 then carries a status and bytes 2–5 a big-endian length. Public
 * operations (feature and image capture, matching, enrollment, firmware update, key loading,
 * encrypt/decrypt, device info) build a payload, call doCommand, then read with recvCmd or a
 * chunked image loop. Results pass through fields (bRecvBuf, nRecvDatLen, bFea, bImg,
 * mQualityScore), so calls must not interleave. Negative ints are errors: -15 transfer failure, -2
 * bad frame, -3 non-zero status, -5 low score or no finger, -13 timeout, -17 cancel.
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

/**
 * 与身份证模块的通讯流程
 */
public class HidIDCComm extends IComm {
	private static final String TAG = HidIDCComm.class.getSimpleName();

	private UsbDeviceConnection mConn;
	private UsbEndpoint mInEndpoint;
	private UsbEndpoint mOutEndpoint;
	private MsgCallback mCallback;

	// 图像
	private byte[] bImg;
	private int mImgSize;
	/**
	 * Image geometry used for BMP conversion and quality scoring; 256 × 360 = 92160 bytes, the
	 * size the raw image loops fill.
	 */
	private int mWidth = 256;
	private int mHeight = 360;
	private int mDPI = 500;
	/**
	 * Byte 8 of the last accepted feature reply; it is set only when that score is at least 40.
	 */
	private int mQualityScore;
	private byte[] bSendBuf = null;
	private int nSendDatLen = 0;
	/**
	 * Shared 1024-byte reply buffer that every read overwrites, so each caller parses it straight
	 * after its own read and before the next command; getbRecvBuf hands out this same array.
	 */
	private byte[] bRecvBuf = null;
	/**
	 * 512-byte template built from the two reply packets of a feature command; a new array is
	 * allocated on each successful capture, so a template handed out earlier is not overwritten by
	 * the next one.
	 */
	private byte[] bFea;
	/**
	 * Serves two roles: callers set it to the number of bytes recvCmd should request, and recvCmd
	 * then replaces it with the count actually received (or a negative code).
	 */
	private int nRecvDatLen = 0;
	private byte[] bImgHead = { 0x53, 0x59, 0x54, 0x43, 0x02, 0x00, 0x00, 0x01, 0x68, 0x01, (byte) 0xF4, 0x01,
			(byte) 0xF4, 0x01, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x68, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00 };
	private int nTimeoutDoFeature = 18000;
	/**
	 * Timeout for the three-argument read and the window armed by isDetectFinger.
	 */
	private int nTimeoutDoComm = 5000; // 5S
	private int nTimeoutDoTemplt = 32000;
	private int mWriteTimeout = 4000;
	private boolean isInitOk = false;
	/**
	 * Length of a single short reply packet; nearly every command requests this much first.
	 */
	private static final int RECV_SIZE = 64;
	/**
	 * Largest request per bulk read in the image loops; the loops shrink only the last request.
	 */
	private static final int MAX_USBFS_BUFFER_SIZE = 16384;

	/**
	 * The connection and both endpoints come from the caller, and nothing in this class opens or
	 * closes them. Both 1024-byte buffers are allocated here; the largest single reply read into
	 * bRecvBuf is 512 bytes.
	 */
	public HidIDCComm(UsbDeviceConnection conn, UsbEndpoint inEndpoint, UsbEndpoint outEndpoint) {
		mConn = conn;
		mInEndpoint = inEndpoint;
		mOutEndpoint = outEndpoint;
		bSendBuf = new byte[1024];
		bRecvBuf = new byte[1024];
		FPConfig.setSn("YOUR_SN");
		FPConfig.setLic("YOUR_LICENSE");
	}

	/**
	 * Sends the whole array in one bulk transfer with a 4000 ms timeout; it returns the byte
	 * count, or a negative value on failure.
	 */
	@Override
	public int write(byte[] buf) {
		return mConn.bulkTransfer(mOutEndpoint, buf, buf.length, mWriteTimeout);
	}

	@Override
	public int read(byte[] buf, int offset, int length) {
		return read(buf, offset, length, nTimeoutDoComm);
	}

	/**
	 * One bulk transfer from the IN endpoint; it returns the number of bytes received, or a
	 * negative value on failure or timeout.
	 */
	public int read(byte[] buf, int offset, int length, int timeout) {
		int ret = mConn.bulkTransfer(mInEndpoint, buf, length, timeout);
		return ret;
	}

	/**
	 * 设备获取特征
	 * @param timeoutMs 超时时间
	 * @param hasImg 获取图片
	 * @param textTemlatId 模板索引
	 * @return
	 */
	public int devGetFea(int timeoutMs, boolean hasImg, int textTemlatId) {
		// Repeats feature capture until it succeeds, fails, or the window set by
		// isFuncTimeout(timeoutMs) runs out. A -5 from the capture (score below 40) just loops
		// again. Any other negative result is returned unchanged. A set nCancelFlag is cleared and
		// yields -17, and running out of time yields -13. On success it returns the positive read
		// count from the capture.
		Logs.d(TAG, "devGetFea Enter.");
		int nRet = 0;
		boolean isTimeout;

		isFuncTimeout(timeoutMs);
		while (!(isTimeout = isFuncTimeout())) {
			if (nCancelFlag == 1) {
				nCancelFlag = 0;
				return -17;
			}
			if (isFuncTimeout()) {
				return -13;
			}
			nRet = spCmdDevFeaAndImg(hasImg, textTemlatId);
			if (nRet < 0) {
				if (nRet == -5)
					continue;
				else {
					isFuncTimeout(timeoutMs);
					return nRet;
				}
			}

			TextHelpers.logInfo("devGetFea:", nRet, TAG);
			break;
		}
		if (isTimeout)
			return -13;
		return nRet;
	}

	/**
	 * Same retry loop as devGetFea, but for a raw image with quality limit 4. Every failure except
	 * -5 is reported as -15.
	 */
	public int devGetImg(int timeoutMs) {
		Logs.d(TAG, "devGetImg Enter.");
		int nRet = 0;
		boolean isTimeout;

		isFuncTimeout(timeoutMs);
		while (!(isTimeout = isFuncTimeout())) {
			if (nCancelFlag == 1) {
				nCancelFlag = 0;
				return -17;
			}
			if (isFuncTimeout()) {
				return -13;
			}
			// The limit 4 is used only when FPConfig's feature type is 7 or more; see the quality
			// test in spCmdDevImg.
			nRet = spCmdDevImg(4);
			if (nRet < 0) {
				if (nRet == -5)
					continue;
				else {
					isFuncTimeout(timeoutMs);
					return -15;
				}
			}

			TextHelpers.logInfo("devGetImg:", nRet, TAG);
			break;
		}
		if (isTimeout)
			return -13;

		return nRet;
	}

	/**
	 * Sums every byte as an unsigned value into a short, so the sum wraps modulo 65536. A null
	 * buffer gives checksum 00 00.
	 */
	private byte[] doCheck(byte[] sendBuf) {
		if (sendBuf == null) {
			return new byte[] { 0x00, 0x00 };
		}

		short checkSum = 0;
		for (byte b : sendBuf) {
			// Example: header 00 3F 00 00 00 02 02 01 sums to 0x3F+0x02+0x02+0x01 = 0x44, which
			// becomes checksum bytes 00 44.
			checkSum += b & 0x00FF;
		}
		return short2byte(checkSum);
	}

	/**
	 * Big-endian split: i=0 shifts by 8 for the high byte and i=1 by 0 for the low byte, so 0x1234
	 * becomes {0x12, 0x34}.
	 */
	public static byte[] short2byte(short s) {
		byte[] buf = new byte[2];
		for (int i = 0; i < buf.length; i++) {
			int offset = (buf.length - 1 - i) * 8;
			buf[i] = (byte) ((s >> offset) & 0xff);
		}
		return buf;
	}

	/**
	 * With no payload the header's length field keeps its default of 2.
	 */
	private int doCommand(int command) {
		return doCommand(command, null);
	}

	/**
	 * 发送指令
	 * 
	 * @param command 操作CMD
	 * @param data 数据
	 * @return
	 */
	private int doCommand(int command, byte[] data) {
		// Layout is bytes 0–1 fixed, 2–5 length, 6 = 0x02, 7 = command byte. The default length 2
		// counts bytes 6 and 7.
		byte[] sendBuf = new byte[] { 0x00, 0x3F, 0x00, 0x00, 0x00, 0x02, 0x02, (byte) command };

		if (data != null) {
			byte[] sendBufNew = new byte[sendBuf.length + data.length];
			// The length counts the payload plus bytes 6 and 7. For example, a 9-byte payload
			// gives 11, written as 00 00 00 0B.
			int datSize = data.length + 2;
			byte[] datSizeBytes = FpCoder.intTo4ByteBig(datSize);

			System.arraycopy(sendBuf, 0, sendBufNew, 0, sendBuf.length);
			System.arraycopy(data, 0, sendBufNew, sendBuf.length, data.length);
			// Copied after the header so that it replaces the default length at offsets 2–5.
			System.arraycopy(datSizeBytes, 0, sendBufNew, 2, datSizeBytes.length);
			sendBuf = sendBufNew;
		}

		// The checksum covers header and payload together and is appended as the last two bytes of
		// the frame.
		byte[] checkBuf = doCheck(sendBuf);
		byte[] sendDatBuf = new byte[sendBuf.length + checkBuf.length];
		System.arraycopy(sendBuf, 0, sendDatBuf, 0, sendBuf.length);
		System.arraycopy(checkBuf, 0, sendDatBuf, sendBuf.length, checkBuf.length);
		long time1 = System.currentTimeMillis();
		int nRet = write(sendDatBuf);
		long time2 = System.currentTimeMillis();
		if (nRet < 0) {
			return nRet;
		}
		int datLen = sendDatBuf.length;
		int debugTransLen = 64;
		// Only the first 64 bytes are hex-logged, so large payloads such as firmware packs do not
		// flood the log.
		HexOut(TAG, sendDatBuf, 0, datLen > debugTransLen ? debugTransLen : datLen);
		long time = time2 - time1;
		Logs.e(TAG, "nRet:" + nRet + " 发送指令耗时：" + time + "ms");
		return nRet;
	}

	/**
	 * Requests nRecvDatLen bytes into bRecvBuf with the 5 s timeout. Any read failure becomes -15,
	 * and a successful count is stored back into nRecvDatLen for later HexOut and parsing.
	 */
	public int recvCmd() {
		int recvLen = read(bRecvBuf, 0, nRecvDatLen);
		TextHelpers.logInfo("read1 ret:", recvLen, TAG);
		nRecvDatLen = recvLen;
		if (recvLen < 0) {
			return -15;
		}

		return recvLen;
	}

	/**
	 * Command 1 with a 64-byte reply. It returns the read count without checking the reply frame.
	 */
	private int spCmdInit() {
		int nRet = 0;
		nRecvDatLen = 64;
		nRet = doCommand(1);
		if (nRet < 0) {
			return -15;
		}

		nRet = recvCmd();
		HexOut(TAG, bRecvBuf, 0, nRecvDatLen);
		return nRet;
	}

	/**
	 * Command 244 (0xF4 after the byte cast) with the one-byte payload {1}. Like spCmdInit, it
	 * does not check the reply frame.
	 */
	private int spCmdTest() {
		byte[] sendBuffer = { 1 };
		int nRet = 0;
		nRecvDatLen = 64;
		nRet = doCommand(244, sendBuffer);
		if (nRet < 0) {
			return -15;
		}

		nRet = recvCmd();
		HexOut(TAG, bRecvBuf, 0, nRecvDatLen);
		return nRet;
	}

	/**
	 * 提示
	 *
	 * @param hintType 提示类型
	 * @param time 时间
	 * @param count 次数
	 * @return
	 */
	private int spCmdHint(int hintType, long time, int count) {
		// Command 35 with a 9-byte payload: the type byte, then time and count as 4-byte
		// big-endian ints. For example, spCmdHint(3, 100, 1) sends 03 00 00 00 64 00 00 00 01.
		nRecvDatLen = 64;
		byte[] sendBuffer = new byte[9];
		byte[] typeBytes = { (byte) hintType };
		// The long time is narrowed to int before encoding, so only its low 32 bits are sent.
		byte[] timeBytes = FpCoder.intTo4ByteBig((int) time);
		byte[] countBytes = FpCoder.intTo4ByteBig(count);
		System.arraycopy(typeBytes, 0, sendBuffer, 0, 1);
		System.arraycopy(timeBytes, 0, sendBuffer, 1, timeBytes.length);
		System.arraycopy(countBytes, 0, sendBuffer, 5, countBytes.length);

		int nRet = doCommand(35, sendBuffer);
		if (nRet < 0)
			return -15;
		nRet = recvCmd();
		return nRet;
	}

	/**
	 * Command 68 with a payload built from one or two values in 11..20, each mapped through
	 * volumeBytes. It returns -2 when neither count nor mode is in range; the reply is read but
	 * not frame-checked.
	 */
	private int spCmdHint(int count, int mode) {
		int[] volumeBytes = { 0x1C, 0x1D, 0x1E, 0x1F, 0x20, 0x17, 0x18, 0x19, 0x1A, 0x1B };
		int canceledRecvLen = RECV_SIZE;
		nRecvDatLen = canceledRecvLen;

		int just = 0;
		int mu = 0;
		if (count <= 20 && count >= 11) {
			// Index is value minus 11, so 11 maps to 0x1C, 15 to 0x20 and 16 to 0x17.
			just = volumeBytes[count - 0x0B];
		}
		if (mode <= 20 && mode >= 11) {
			mu = volumeBytes[mode - 0x0B];
		}
		// At least one mapped value must exist. If only mode is valid, it moves into just so the
		// single-value form below is built.
		if (just == 0 && mu == 0) {
			return -2;
		} else if (just == 0 || mu == 0) {
			if (just == 0) {
				just = mu;
				mu = 0;
			}
		}

		byte[] sendDateBuffer = new byte[32];
		int len = 0;
		sendDateBuffer[0] = 20;
		sendDateBuffer[1] = (byte) 2;
		// Casting to byte keeps only the low 8 bits: 520 is sent as 0x08, 1100 as 0x4C and 700 as
		// 0xBC.
		sendDateBuffer[2] = (byte) 520;
		sendDateBuffer[3] = (byte) just;
		// Two distinct valid values produce the 15-byte sequence; equal values or a single value
		// produce the 9-byte one.
		if (mu != just && mu != 0) {
			sendDateBuffer[4] = (byte) 4;
			sendDateBuffer[5] = (byte) 1100;
			sendDateBuffer[6] = 21;
			sendDateBuffer[7] = (byte) 2;
			sendDateBuffer[8] = (byte) 700;
			sendDateBuffer[9] = (byte) mu;
			sendDateBuffer[10] = (byte) 4;
			sendDateBuffer[11] = (byte) 1100;
			sendDateBuffer[12] = 22;
			sendDateBuffer[13] = 0;
			sendDateBuffer[14] = 0;
			len = 15;
		} else {
			sendDateBuffer[4] = (byte) 4;
			sendDateBuffer[5] = (byte) 1100;
			sendDateBuffer[6] = 22;
			sendDateBuffer[7] = 0;
			sendDateBuffer[8] = 0;
			len = 9;
		}
		// Only the first len bytes of the 32-byte scratch array are sent.
		byte[] buf = new byte[len];
		System.arraycopy(sendDateBuffer, 0, buf, 0, len);

		int nRet = doCommand(68, buf);
		if (nRet < 0)
			return -15;
		nRet = recvCmd();
		return nRet;
	}

	/**
	 * 发出指令，接收特征
	 * 
	 * @param encId 模板索引
	 * @return nRet
	 */
	private int spCmdDevFea(int encId) {
		String TAG1 = TAG;

		// Sends command 19 with payload {1} when encId is -1, otherwise command 80 with {1,
		// encId}. The reply's first 64-byte packet carries the status, the score at byte 8 and a
		// 4-byte size; templates larger than 512 bytes continue in a second 512-byte read. On
		// success it fills bFea and mQualityScore and returns the second read's byte count.
		TextHelpers.logInfo("spCmdDevFea enter... encryId:", encId, TAG1);
		nRecvDatLen = 64;

		byte[] send_data = new byte[1];
		int nRet = 0;
		if (encId != -1) {
			send_data = new byte[2];
			send_data[1] = (byte) encId;
		}
		send_data[0] = 1;

		if (encId == -1) {
			nRet = doCommand(19, send_data);
		} else {
			nRet = doCommand(80, send_data);
		}
		if (nRet < 0) {
			return -15;
		}
		nRet = recvCmd();
		if (nRet < 0) {
			return -15;
		}
		HexOut(TAG1, bRecvBuf, 0, 13);

		// Frame check shared by every reply parser: bytes 0 and 1 must be 00 01 and byte 6 must be
		// 02.
		if (bRecvBuf[0] != 0x00 || bRecvBuf[1] != 0x01 || bRecvBuf[6] != 0x02) {
			nRet = -2;
			return nRet;
		}

		// A status byte of 0x67 is reported as -3 without reading further.
		if (bRecvBuf[7] == 0x67) {
			return -3;
		}

		// Read as a signed byte, so raw values of 128 and above become negative and fall under the
		// score test below.
		int score = bRecvBuf[8];
		Logs.d(TAG1, "score:" + score);
		int templetSize = 512;
		// 被访问的源数组，被访问的起始位置，访问的目标数组，放置数据起始端，放置数据的长度
		byte[] templetInfoByte = new byte[4];
		System.arraycopy(bRecvBuf, 2, templetInfoByte, 0, 4);
		int infoSize = FpCoder.fourByteToIntBig(templetInfoByte);
		Logs.w(TAG1, "info size:" + infoSize);

		byte[] bRecvBuf64 = null;
		// The first packet is saved before the second read, because recvCmd overwrites bRecvBuf
		// from index 0.
		if (infoSize > templetSize) {
			bRecvBuf64 = new byte[64];
			System.arraycopy(bRecvBuf, 0, bRecvBuf64, 0, bRecvBuf64.length);
			nRecvDatLen = templetSize;
			nRet = recvCmd();
		}
		// The score test comes after this point, so a low-score reply is still read in full before
		// -5 is returned.
		if (nRet < 0) {
			return -15;
		}

		// 失败直接返回
		if (score < 40) {
			nRet = -5;
			return nRet;
		}

		// A size of 512 or less means no second packet was read, and that reply is rejected as
		// malformed.
		if (bRecvBuf64 == null) {
			return -2;
		}

		// 第一包去掉9
		bFea = new byte[templetSize];
		// Skips the 9 bytes of header, status and score. Packet one supplies 64 − 9 = 55 template
		// bytes and packet two supplies the remaining 512 − 55 = 457.
		int length1 = bRecvBuf64.length - 9;
		System.arraycopy(bRecvBuf64, 9, bFea, 0, length1);
		int length2 = bFea.length - bRecvBuf64.length + 9;
		System.arraycopy(bRecvBuf, 0, bFea, length1, length2);

		mQualityScore = score;
		return nRet;
	}

	/**
	 * Does nothing when no callback was registered through tcEnroll.
	 */
	private void sendMsg(int state, FingerResult fingerResult) {
		if (mCallback != null) {
			mCallback.call(state, fingerResult);
		}
	}

	private void HexOut(String TAG1, byte[] data, int offset, int length) {
		Logs.HexOut(TAG1, data, offset, length);
	}

	private int spCmdDevFeaAndImg(boolean hasImg, int encryTemplet) {
		String TAG1 = TAG;

		// Captures a feature and, only when that returns a positive count and hasImg is set,
		// follows with command 20 for the matching raw image. The image result then becomes the
		// return value.
		Logs.i(TAG1, "spCmdDevFeaAndImg enter...");
		long s1 = System.currentTimeMillis();
		int nRet = spCmdDevFea(encryTemplet);
		long s2 = System.currentTimeMillis();
		Logs.e(TAG1, "获取特征耗时：" + (s2 - s1) + "ms");
		if (nRet > 0 && hasImg) {
			nRet = spCmdDevFeaImg();
			long s3 = System.currentTimeMillis();
			Logs.e(TAG1, "获取图片耗时：" + (s3 - s1) + "ms");
		}
		return nRet;
	}

	/**
	 * 获取特征对应的图片
	 * 
	 * @return nRet < 0为失败
	 */
	private int spCmdDevFeaImg() {
		String TAG1 = TAG;

		// Command 20: a 64-byte first packet whose bytes 8–63 start the image, then bulk reads of
		// up to 16384 bytes until 92160 bytes are filled or a read fails. It returns the byte
		// count of the last read, not the total.
		Logs.i(TAG1, "spCmdDevFeaImg enter...");
		int readSize = 64;
		int nRet = 0;

		nRet = doCommand(20);
		if (nRet < 0) {
			return -15;
		}
		// Allocated only when missing; tcGetFeature sets bImg to null first, so each capture gets
		// a fresh array here.
		if (bImg == null) {
			bImg = new byte[256 * 360];
		}
		if (nRet < 0) {
			TextHelpers.logError("nRet:", nRet, TAG);
		}

		nRet = read(bRecvBuf, 0, readSize);
		if (nRet < 0) {
			TextHelpers.logError("nRet:", nRet, TAG);
			return nRet;
		}

		HexOut(TAG, bRecvBuf, 0, readSize);
		if ((bRecvBuf[0] != 0x00) || (bRecvBuf[1] != 0x01) || (bRecvBuf[6] != 0x02)) {
			nRet = -2;
			return nRet;
		}

		// 原始数据，需要解开
		int imageSize;
		byte[] bufinfoSize = new byte[4];
		System.arraycopy(bRecvBuf, 2, bufinfoSize, 0, 4);
		imageSize = FpCoder.fourByteToIntBig(bufinfoSize);
		TextHelpers.logInfo("img size:", imageSize, TAG);

		readSize = MAX_USBFS_BUFFER_SIZE;
		byte[] mbRecvBuf = new byte[readSize];
		// The first packet already holds 56 image bytes (64 minus the 8-byte header), so bulk
		// reads start at offset 56.
		int offset = 56;
		System.arraycopy(bRecvBuf, 8, bImg, 0, offset);

		while (offset <= 256 * 360) {
			TextHelpers.logInfo("readSize:", readSize, TAG);
			nRet = read(mbRecvBuf, 0, readSize);
			if (nRet < 0)
				break;
			Logs.i(TAG, "nRet:" + nRet);

			// Clamps the last read so the copy never runs past 92160 bytes.
			if ((nRet + offset) > 256 * 360) {
				nRet = 256 * 360 - offset;
			}
			System.arraycopy(mbRecvBuf, 0, bImg, offset, nRet);
			offset += nRet;
			Logs.d(TAG, " offset:" + offset);

			// Once less than one full chunk remains, the request shrinks to the remainder plus 64,
			// rounded down to a multiple of 64. For example, at offset 81976 the remainder is
			// 10184, so (10184 + 64) / 64 * 64 = 10240 is requested.
			if (offset + MAX_USBFS_BUFFER_SIZE > 256 * 360) {
				readSize = (256 * 360 - offset + 64) / 64 * 64;
			}
			if (offset >= 256 * 360) {
				break;
			}
		}
		if (nRet < 0) {
			TextHelpers.logError("nRet:", nRet, TAG);
		}
		return nRet;
	}

	/**
	 * 获取压缩图片
	 *
	 * @return nRet < 0为失败
	 */
	private int spCmdDevFeaImgCompress() {
		String TAG1 = TAG;

		// Same chunked read as spCmdDevFeaImg but with command 81 and a 20480-byte cap.
		Logs.i(TAG1, "spCmdDevFeaImgCompress enter...");
		int readSize = 64;
		int nRet = 0;

		nRet = doCommand(81);
		if (nRet < 0) {
			return -15;
		}
		// A bImg left over from an earlier, larger image is reused, and only its first 20480 bytes
		// are written.
		if (bImg == null) {
			bImg = new byte[20480];
		}
		if (nRet < 0) {
			TextHelpers.logError("nRet:", nRet, TAG);
		}

		nRet = read(bRecvBuf, 0, readSize);
		if (nRet < 0) {
			TextHelpers.logError("nRet:", nRet, TAG);
			return nRet;
		}

		HexOut(TAG, bRecvBuf, 0, readSize);
		if ((bRecvBuf[0] != 0x00) || (bRecvBuf[1] != 0x01) || (bRecvBuf[6] != 0x02)) {
			nRet = -2;
			return nRet;
		}

		// 原始数据，需要解开
		int imageSize;
		byte[] bufinfoSize = new byte[4];
		System.arraycopy(bRecvBuf, 2, bufinfoSize, 0, 4);
		imageSize = FpCoder.fourByteToIntBig(bufinfoSize);
		TextHelpers.logInfo("img size:", imageSize, TAG);

		readSize = MAX_USBFS_BUFFER_SIZE;
		byte[] mbRecvBuf = new byte[readSize];
		int offset = 56;
		System.arraycopy(bRecvBuf, 8, bImg, 0, offset);

		while (offset <= 20480) {
			TextHelpers.logInfo("readSize:", readSize, TAG);
			nRet = read(mbRecvBuf, 0, readSize);
			if (nRet < 0)
				break;
			Logs.i(TAG, "nRet:" + nRet);

			if ((nRet + offset) > 20480) {
				nRet = 20480 - offset;
			}
			System.arraycopy(mbRecvBuf, 0, bImg, offset, nRet);
			offset += nRet;
			Logs.d(TAG, " offset:" + offset);

			if (offset + MAX_USBFS_BUFFER_SIZE > 20480) {
				// Example: after the first chunk the offset is 16440 and 4040 bytes remain, so
				// (4040 + 64) / 64 * 64 = 4096 is requested.
				readSize = (20480 - offset + 64) / 64 * 64;
			}
			if (offset >= 20480) {
				break;
			}
		}
		if (nRet < 0) {
			TextHelpers.logError("nRet:", nRet, TAG);
		}
		return nRet;
	}

	/**
	 * 获取图片
	 * @param qualityScore 图片质量, < 4获取图片
	 * @return
	 */
	private int spCmdDevImg(int qualityScore) {
		String TAG1 = TAG;

		// Command 16 followed by the same 92160-byte chunked read. The assembled image is then
		// scored with TCFP_GetQualityScore and rejected with -5 when the quality test fails.
		Logs.i(TAG1, "spCmdDevImg enter...");
		int nRet = 0;

		nRet = doCommand(16);
		if (nRet < 0) {
			return -15;
		}
		// Reallocates when bImg is missing or smaller than a full image, such as a 20480-byte
		// buffer from the compressed path.
		if (bImg == null || bImg.length < 256 * 360) {
			bImg = new byte[256 * 360];
		}
		if (nRet < 0) {
			TextHelpers.logError("nRet:", nRet, TAG);
		}

		nRet = read(bRecvBuf, 0, 64);
		if (nRet < 0) {
			TextHelpers.logError("nRet:", nRet, TAG);
			return nRet;
		}

		HexOut(TAG, bRecvBuf, 0, 64);
		if ((bRecvBuf[0] != 0x00) || (bRecvBuf[1] != 0x01) || (bRecvBuf[6] != 0x02)) {
			nRet = -2;
			return nRet;
		}

		// 原始数据，需要解开
		int imageSize;
		byte[] bufInfoSize = new byte[4];
		System.arraycopy(bRecvBuf, 2, bufInfoSize, 0, 4);
		imageSize = FpCoder.fourByteToIntBig(bufInfoSize);
		TextHelpers.logInfo("img size:", imageSize, TAG);

		int readSize = MAX_USBFS_BUFFER_SIZE;
		byte[] mbRecvBuf = new byte[readSize];
		int offset = 56;
		System.arraycopy(bRecvBuf, 8, bImg, 0, offset);

		while (offset <= 256 * 360) {
			TextHelpers.logInfo("readSize:", readSize, TAG);
			nRet = read(mbRecvBuf, 0, readSize);
			if (nRet < 0)
				break;
			Logs.i(TAG, "nRet:" + nRet);

			if ((nRet + offset) > 256 * 360) {
				nRet = 256 * 360 - offset;
			}
			System.arraycopy(mbRecvBuf, 0, bImg, offset, nRet);
			offset += nRet;
			Logs.d(TAG, " offset:" + offset);

			if (offset + MAX_USBFS_BUFFER_SIZE > 256 * 360) {
				readSize = (256 * 360 - offset + 64) / 64 * 64;
			}
			if (offset >= 256 * 360) {
				break;
			}
		}
		if (nRet < 0) {
			TextHelpers.logError("nRet:", nRet, TAG);
			return nRet;
		}

		int[] imageAttr = { mWidth, mHeight, mDPI };
		// bufimg,imgsize,result;
		FpImage.setImageAttr(imageAttr);
		int score = TCFP.getInstance().TCFP_GetQualityScore(bImg, bImg.length, imageAttr);
		Logs.i(TAG1, TextHelpers.newBuilderFrom("ImageSize:").append(bImg.length).append(" score:").append(score).toString());
		// For feature type 6 or less, a score below FpConfig's quality score is rejected. For type
		// 7 and above the middle test is false, so a score at or above qualityScore is rejected:
		// with qualityScore 4, only scores 0–3 pass.
		if (FPConfig.getFeatureType() <= 6
				? score < FpConfig.getQualityScore()
				: (FPConfig.getFeatureType() < 7
						|| score >= qualityScore /* 获取图片 */)) {
			return -5;
		}
		return nRet;
	}

	@Override
	public boolean isCancel() {
		// Set by setCancel and cleared by whichever loop consumes it.
		return nCancelFlag == 1;
	}

	/**
	 * 读取清除缓存返回值
	 * @return
	 */
	private int readClear() {
		// Drains up to 256 bytes with a short 200 ms timeout and returns the byte count, or a
		// negative value when nothing arrives.
		int nRet = 0;

		byte[] temp = new byte[1024];
		nRet = read(temp, 0, 256, 200);
		return nRet;
	}

	public FingerResult readFinger(boolean isRegister, int encrypt, long timeout) {
		// Stale replies are drained first. Only registration passes the encrypt index; otherwise
		// -1 selects command 19. The three-argument overload always fetches the image and sends
		// hint 3 after a successful capture.
		clear();
		return tcGetFeature((int) timeout, !isRegister ? -1 : encrypt,true);
	}

	/**
	 * 采集指纹，并比对指纹特征模板
	 *
	 * @param fp 待比对的指纹
	 * @param timeout 获取特征的超时时间
	 * @return 匹配分数
	 */
	public FingerResult readFingerAndMatch(byte[] fp, long timeout) {
		// For a 1024-byte fp, bytes 5 and 517 (offset 5 of each 512-byte half) are sent first as
		// the count and mode of a hint.
		long t1 = System.currentTimeMillis();
		clear();

		if (fp.length == 1024) {
			tcHint(fp[5], fp[517]);
		}
		long t2 = System.currentTimeMillis();
		Logs.i(TAG, "清空缓存耗时：" + (t2 - t1) + "ms");

		int textTemlatId = -1;
		// Captures a feature without an image and without a hint, then compares it on the device.
		FingerResult fingerResult = tcGetFeature((int) timeout, textTemlatId, true, false);

		long t3 = System.currentTimeMillis();
		Logs.i(TAG, "提特征耗时：" + (t3 - t1) + "ms");

		if (fingerResult.getStatus() < 0) {
			return fingerResult;
		}
		// A 1024-byte fp is treated as two 512-byte templates. Each is matched and the higher
		// score wins; on a tie the second half's result is returned.
		if (fp.length == 1024) {
			byte[] sample1 = new byte[512];
			byte[] sample2 = new byte[512];

			System.arraycopy(fp, 0, sample1, 0, 512);
			System.arraycopy(fp, 512, sample2, 0, fp.length - 512);
			FingerResult fingerResult1 = tcMatch(sample1, fingerResult.getTemplate());
			FingerResult fingerResult2 = tcMatch(sample2, fingerResult.getTemplate());
			return fingerResult1.getScore() <= fingerResult2.getScore() ? fingerResult2 : fingerResult1;
		} else {
			FingerResult fingerResult3 = tcMatch(fp, fingerResult.getTemplate());
			Logs.d(TAG, "比对耗时：" + (System.currentTimeMillis() - t1) + "ms");
			return fingerResult3;
		}
	}

	/**
	 * 获取特征模板
	 * 
	 * @param timeout 获取特征的超时时间
	 * @param encrypt
	 * @return 特征结果
	 */
	public FingerResult tcGetFeature(int timeout, int encrypt) {
		// Three-argument overload with isRegister false, so it fetches the image but sends no
		// hint.
		return tcGetFeature(timeout, encrypt, false);
	}

	/**
	 * 比对模板
	 * 
	 * @param tpl1 模板1
	 * @param tpl2 模板2
	 * @return 匹配分数
	 */
	public FingerResult tcMatch(byte[] tpl1, byte[] tpl2) {
		// Sends both templates with command 70 and reads a 64-byte reply. The score is bytes 8–9
		// as a big-endian unsigned value. A transfer failure becomes -15 and a bad frame -2.
		Logs.d(TAG, "tcMatch Enter.");
		FingerResult fingerResult = new FingerResult();

		int nRet = 0;
		long s1 = System.currentTimeMillis();
		nRet = devMatch(tpl1, tpl2);
		long s2 = System.currentTimeMillis();
		if (nRet < 0) {
			return fingerResult.setStatus(-15);
		}
		HexOut(TAG, bRecvBuf, 0, nRecvDatLen);
		if ((bRecvBuf[0] != 0x00) || (bRecvBuf[1] != 0x01) || (bRecvBuf[6] != 0x02)) {
			nRet = -2;
			return fingerResult.setStatus(-2);
		}

		byte[] scoreByte = new byte[2];
		System.arraycopy(bRecvBuf, 8, scoreByte, 0, 2);
		int score = FpCoder.twoByteToIntBig(scoreByte);
		Logs.i(TAG, "score:" + score);
		fingerResult.setScore(score);

		return fingerResult;
	}

	/**
	 * 升级固件
	 *
	 * @param data
	 *            硬件升级包
	 * @return 标准
	 */
	public FingerResult tcUpdate(byte[] data, byte[] sha1Byte) {
		// A null package or digest yields -3 before anything is sent; otherwise any negative
		// result from update becomes the status.
		FingerResult result = new FingerResult(0);
		if (data == null || sha1Byte == null) {
			return result.setStatus(-3);
		}
		int ret = update(data, sha1Byte);
		if (ret < 0) {
			return result.setStatus(ret);
		}
		return result;
	}

	/**
	 * 根据设备的指令升级固件
	 *
	 * @param data
	 *            硬件升级包
	 * @return
	 */
	public int update(byte[] data, byte[] sha1Byte) {
		// Sends data in 10240-byte packs with command 48, each pack needing a good frame and
		// status 0. It then sends command 49 with the total length and the sha1Byte digest. It
		// returns -15 on transfer failure, -2 on a bad frame and -3 on a non-zero status.
		int dataLen = data.length;
		int packSize = 10 * 1024;

		TextHelpers.appendIntAndLogInfo(TextHelpers.newBuilderFrom("升级固件...len:"), data.length, TAG);

		// Example: 25000 bytes gives ceil(25000 / 10240) = 3 packs of 10240, 10240 and 4520 bytes.
		// Empty data gives 0 packs, so only command 49 is sent.
		int dataNum = (int) Math.ceil(dataLen / (packSize * 1.0));
		Logs.d(TAG, "dataNum:" + dataNum);
		for (int i = 0; i < dataNum; i++) {
			byte[] nowData = new byte[packSize];
			if (i == dataNum - 1) {
				int lastPackSize = dataLen - i * packSize;
				nowData = new byte[lastPackSize];
				TextHelpers.logInfo("最后一包len：", lastPackSize, TAG);
			}
			int startIndex = i * packSize;
			System.arraycopy(data, startIndex, nowData, 0, nowData.length);
			byte[] startIndexByte = FpCoder.intTo4ByteBig(startIndex);
			byte[] packSizeByte = FpCoder.intTo4ByteBig(nowData.length);

			// Pack layout is a 4-byte big-endian start offset, a 4-byte big-endian length, then
			// the data; for the second pack above, that is offset 10240 and length 10240.
			byte[] pack = new byte[packSizeByte.length + packSizeByte.length + nowData.length];
			System.arraycopy(startIndexByte, 0, pack, 0, startIndexByte.length);
			System.arraycopy(packSizeByte, 0, pack, 4, packSizeByte.length);
			System.arraycopy(nowData, 0, pack, 8, nowData.length);

			nRecvDatLen = 64;
			int nRet = doCommand(48, pack);
			if (nRet < 0) {
				return -15;
			}
			nRet = recvCmd();
			TextHelpers.logInfo("ret:", nRet, TAG);
			if (nRet < 0) {
				return -15;
			}
			if ((bRecvBuf[0] != 0x00) || (bRecvBuf[1] != 0x01) || (bRecvBuf[6] != 0x02)) {
				return -2;
			}
			// 返回值判断
			if (bRecvBuf[7] != 0) {
				return -3;
			}
		}

		TextHelpers.appendIntAndLogInfo(TextHelpers.newBuilderFrom("sha1.len="), sha1Byte.length, TAG);
		// Final payload is the total length as 4 big-endian bytes followed by the digest bytes.
		byte[] len1Byte = FpCoder.intTo4ByteBig(data.length);
		byte[] data1 = new byte[sha1Byte.length + 4];

		System.arraycopy(len1Byte, 0, data1, 0, len1Byte.length);
		System.arraycopy(sha1Byte, 0, data1, 4, sha1Byte.length);

		nRecvDatLen = 64;
		int nRet = doCommand(49, data1);
		if (nRet < 0) {
			return -15;
		}
		nRet = recvCmd();
		TextHelpers.logInfo("ret:", nRet, TAG);
		if (nRet < 0) {
			return -15;
		}
		HexOut(TAG, bRecvBuf, 0, 10);
		if ((bRecvBuf[0] != 0x00) || (bRecvBuf[1] != 0x01) || (bRecvBuf[6] != 0x02)) {
			return -2;
		}
		// 返回值判断
		if (bRecvBuf[7] != 0) {
			return -3;
		}
		return nRet;
	}

	/**
	 * 提示
	 *
	 * @param count 提示次数
	 * @param mode
	 * @return
	 */
	public FingerResult tcHint(int count, int mode) {
		// Every failure of spCmdHint, including -2 for out-of-range values, is reported as -15.
		Logs.i(TAG, "tcHint...");
		FingerResult fingerResult = new FingerResult(0);
		int nRet = 0;

		nRet = spCmdHint(count, mode);
		if (nRet < 0) {
			return fingerResult.setStatus(-15);
		}

		return fingerResult;
	}

	public int devMatch(byte[] template1, byte[] template2) {
		String TAG1 = TAG;

		Logs.d(TAG1, "devMatch Enter.");
		// Payload is len1 (4 bytes), template1, len2 (4 bytes), template2. Two 512-byte templates
		// give 1032 payload bytes and a 1042-byte frame after the header and checksum. It returns
		// the 64-byte read count; the caller parses the score.
		byte[] send_data = new byte[4 + template1.length + 4 + template2.length];
		byte[] datSize = FpCoder.intTo4ByteBig(template1.length);
		System.arraycopy(datSize, 0, send_data, 0, 4);
		System.arraycopy(template1, 0, send_data, 4, template1.length);

		datSize = FpCoder.intTo4ByteBig(template2.length);
		System.arraycopy(datSize, 0, send_data, 4 + template1.length, 4);
		System.arraycopy(template2, 0, send_data, 4 + 4 + template1.length, template2.length);

		nRecvDatLen = 64;
		int nRet = 0;
		long s1 = System.currentTimeMillis();
		nRet = doCommand(70, send_data);
		long s2 = System.currentTimeMillis();
		Logs.i(TAG1, "比对发送指令耗时：" + (s2 - s1) + "ms");
		if (nRet < 0) {
			return -15;
		}

		nRet = recvCmd();
		long s3 = System.currentTimeMillis();
		Logs.i(TAG1, "比对接收分数耗时：" + (s3 - s1) + "ms");
		return nRet;
	}

	public int loadWorkKey(int keyID, int KeyType, byte[] workKey) {
		clear();

		String TAG1 = TAG;
		Logs.i(TAG1, "loadWorkKey...");

		// Stale replies are drained first. The payload is KeyType, keyID, the key length as 2
		// big-endian bytes, then the key, sent with command 66. Note that the type comes before
		// the id in the payload, though the parameters are ordered the other way.
		int wkSize = workKey == null ? 0 : workKey.length;
		int dataSize = 4 + wkSize;
		byte[] buffer = new byte[dataSize];
		buffer[0] = (byte) KeyType;
		buffer[1] = (byte) keyID;
		byte[] wkSizeBytes = FpCoder.intTo2ByteBig(wkSize);
		System.arraycopy(wkSizeBytes, 0, buffer, 2, wkSizeBytes.length);
		System.arraycopy(workKey, 0, buffer, 4, workKey.length);

		nRecvDatLen = 64;
		int nRet = 0;
		nRet = doCommand(66, buffer);
		if (nRet < 0) {
			return -15;
		}

		nRet = recvCmd();
		HexOut(TAG1, bRecvBuf, 0, nRecvDatLen);
		// Unlike most parsers here, a failed read is not checked before this frame test.
		if ((bRecvBuf[0] != 0x00) || (bRecvBuf[1] != 0x01) || (bRecvBuf[6] != 0x02)) {
			return -2;
		}

		if (bRecvBuf[7] != 0) {
			return -3;
		}

		return nRet;
	}

	public int loadMainKey(int keyID, int KeyType, byte[] mainKey) {
		// Same framing as loadWorkKey, but with command 64 for the main key.
		clear();

		String TAG1 = TAG;
		Logs.i(TAG1, "loadMainkey...");

		int mkSize = mainKey == null ? 0 : mainKey.length;
		int dataSize = 4 + mkSize;
		byte[] buffer = new byte[dataSize];
		buffer[0] = (byte) KeyType;
		buffer[1] = (byte) keyID;
		byte[] mkSizeBytes = FpCoder.intTo2ByteBig(mkSize);
		System.arraycopy(mkSizeBytes, 0, buffer, 2, mkSizeBytes.length);
		System.arraycopy(mainKey, 0, buffer, 4, mainKey.length);

		nRecvDatLen = 64;
		int nRet = 0;
		nRet = doCommand(64, buffer);
		if (nRet < 0) {
			return -15;
		}

		nRet = recvCmd();
		HexOut(TAG1, bRecvBuf, 0, nRecvDatLen);
		if ((bRecvBuf[0] != 0x00) || (bRecvBuf[1] != 0x01) || (bRecvBuf[6] != 0x02)) {
			return -2;
		}

		if (bRecvBuf[7] != 0) {
			return -3;
		}

		return nRet;
	}

	public int decryptData(byte[] sourceData, byte[] buf, int field) {
		// Stale replies are drained first. Command 83 carries the field byte, the 4-byte source
		// length and the source data. The result is copied into buf: from the first packet when it
		// fits in 56 bytes, otherwise from both packets.
		clear();

		String TAG1 = TAG;

		Logs.i(TAG1, "decryptData...");
		byte[] sendBuffer = new byte[sourceData.length + 1 + 4];
		byte[] srcDataSize = FpCoder.intTo4ByteBig(sourceData.length);

		int nRet = 0;
		sendBuffer[0] = (byte) field;
		System.arraycopy(srcDataSize, 0, sendBuffer, 1, 4);
		System.arraycopy(sourceData, 0, sendBuffer, 5, sourceData.length);

		nRecvDatLen = 64;
		nRet = doCommand(83, sendBuffer);
		if (nRet < 0) {
			return -15;
		}

		nRet = recvCmd();
		if (nRet < 0) {
			return -15;
		}
		HexOut(TAG1, bRecvBuf, 0, 13);

		if (bRecvBuf[0] != 0x00 || bRecvBuf[1] != 0x01 || bRecvBuf[6] != 0x02) {
			nRet = -2;
			return nRet;
		}

		if (bRecvBuf[7] != 0x00) {
			return -3;
		}

		byte[] templetInfoByte = new byte[4];
		System.arraycopy(bRecvBuf, 2, templetInfoByte, 0, 4);
		int infoSize = FpCoder.fourByteToIntBig(templetInfoByte);
		// As with requests, the reply length counts bytes 6 and 7, so subtracting 2 leaves the
		// data size that starts at offset 8.
		infoSize = infoSize - 2;
		Logs.w(TAG1, "info size:" + infoSize);
		// For results that fit in the first packet, buf must hold at least infoSize bytes. The
		// two-packet path below fills buf to its full length instead.
		if (infoSize < 0 || (infoSize <= 64 - 8 && infoSize > buf.length)) {
			return -2;
		}

		byte[] bRecvBuf64 = new byte[64];
		System.arraycopy(bRecvBuf, 0, bRecvBuf64, 0, bRecvBuf64.length);
		// Payloads over 56 bytes do not fit in the first packet and trigger a second 512-byte
		// read before the two-part copy below.
		if (infoSize > 64 - 8) {
			nRecvDatLen = 512;
			nRet = recvCmd();
		}

		if (nRet < 0) {
			return -15;
		}

		if (infoSize > 64 - 8) {
			// 第一包去掉8
			System.arraycopy(bRecvBuf64, 8, buf, 0, 64 - 8);
			// Example: a 256-byte buf takes 56 bytes from packet one and 256 − 56 = 200 from
			// packet two.
			int len1 = buf.length - 64 + 8;
			System.arraycopy(bRecvBuf, 0, buf, 64 - 8, len1);
		} else {
			System.arraycopy(bRecvBuf64, 8, buf, 0, infoSize);
		}
		return nRet;
	}

	public int isKeyExist(int mKeyStatus, int mKeyID, int mKeyIndex) {
		// Command 37 with payload {keyID, keyIndex}. Status byte 7 must be 0 (otherwise -3), and
		// byte 8 must be 1, otherwise -4 reports that the key is absent. The mKeyStatus argument
		// does not enter the request.
		clear();

		String TAG1 = TAG;
		TextHelpers.logInfo("isKeyExist...", mKeyIndex, TAG1);

		byte[] sendBuffer = new byte[2];
		sendBuffer[0] = (byte) mKeyID;
		sendBuffer[1] = (byte) mKeyIndex;
		int nRet = 0;

		nRecvDatLen = 64;
		nRet = doCommand(37, sendBuffer);
		if (nRet < 0) {
			return -15;
		}

		nRet = recvCmd();
		if (nRet < 0) {
			return -15;
		}
		HexOut(TAG1, bRecvBuf, 0, 13);

		if (bRecvBuf[0] != 0x00 || bRecvBuf[1] != 0x01 || bRecvBuf[6] != 0x02) {
			return -2;
		}

		if (bRecvBuf[7] != 0x00) {
			return -3;
		}

		if (bRecvBuf[8] != 0x01) {
			return -4;
		}
		return nRet;
	}

	public FingerResult getDevInfo() {
		// Parses the command 3 reply into manufacturer-code-version-sn-sign, joined with '-' and
		// decoded with the platform default charset. A size below 120 or above 1016 (1024 − 8) is
		// rejected.
		String TAG1 = TAG;

		Logs.i(TAG1, "getDevInfo...");
		FingerResult result = new FingerResult(0);

		int nRet = spCmdDevInfo();
		if (nRet < 0) {
			return result.setStatus(-15);
		}
		if ((bRecvBuf[0] != 0x00) || (bRecvBuf[1] != 0x01) || (bRecvBuf[6] != 0x02)) {
			nRet = -2;
			return result.setStatus(nRet);
		}

		byte[] len = new byte[4];
		System.arraycopy(bRecvBuf, 2, len, 0, 4);
		int fourByteToIntBig = FpCoder.fourByteToIntBig(len);
		TextHelpers.logInfo("info size:", fourByteToIntBig, TAG1);
		if (fourByteToIntBig < 120 || fourByteToIntBig > bRecvBuf.length - 8) {
			return result.setStatus(-2);
		}

		byte[] bufecontent = new byte[fourByteToIntBig];
		System.arraycopy(bRecvBuf, 8, bufecontent, 0, fourByteToIntBig);

		// Field widths 2 + 2 + 20 + 64 + 32 = 120, exactly the minimum size accepted above.
		StringBuffer buffer = new StringBuffer();
		byte[] manufacturer = new byte[2];
		System.arraycopy(bufecontent, 0, manufacturer, 0, 2);
		buffer.append(new String(manufacturer) + "-");
		byte[] deviceCode = new byte[2];
		System.arraycopy(bufecontent, 2, deviceCode, 0, 2);
		buffer.append(new String(deviceCode) + "-");
		byte[] version = new byte[20];
		System.arraycopy(bufecontent, 4, version, 0, 20);
		buffer.append(new String(version) + "-");
		byte[] sn = new byte[64];
		System.arraycopy(bufecontent, 24, sn, 0, 64);
		buffer.append(new String(sn) + "-");
		byte[] sign = new byte[32];
		System.arraycopy(bufecontent, 88, sign, 0, 32);
		buffer.append(new String(sign));

		result.setResult(buffer.toString());
		return result;
	}

	/**
	 * 获取模块厂家信息
	 */
	private int spCmdDevInfo() {
		int nRet = 0;
		// Requests 320 bytes in one read, since the info reply is longer than one 64-byte packet.
		nRecvDatLen = 320;
		nRet = doCommand(3);
		if (nRet < 0) {
			return -15;
		}

		// The count, or -15, is returned as is; the size is only logged and validation is left to
		// getDevInfo.
		nRet = recvCmd();

		byte[] len = new byte[4];
		System.arraycopy(bRecvBuf, 2, len, 0, 4);
		int fourByteToIntBig = FpCoder.fourByteToIntBig(len);
		TextHelpers.logInfo("spCmdDevInfo dataSize:", fourByteToIntBig, TAG);

		return nRet;
	}

	/**
	 * 获取sn码
	 */
	private int spCmdDevSn() {
		int nRet = 0;
		// Command 4 with a 64-byte reply; getDevSn and isConnected both use it.
		nRecvDatLen = RECV_SIZE;
		nRet = doCommand(4);
		if (nRet < 0) {
			return -15;
		}

		nRet = recvCmd();
		return nRet;
	}

	public boolean isInitOk() {
		return isInitOk;
	}

	public void setInitOk(boolean initOk) {
		this.isInitOk = initOk;
	}

	public boolean isConnected() {
		int nRet = 0;

		// Only the transfer is checked: any reply, even a malformed frame, counts as connected.
		nRet = spCmdDevSn();
		if (nRet < 0) {
			return false;
		}

		return true;
	}

	public int deCompressData(byte[] cmprsdData, byte[] srcData) {
		String TAG1 = TAG;

		Logs.i(TAG1, "deCompressData...");
		int nRet = 0;
		return nRet;
	}

	public int encryptData(byte[] sourceData, byte[] buf, int field) {
		// Mirror of decryptData using command 82, with the same reply layout and the same copy
		// rules into buf.
		clear();

		String TAG1 = TAG;

		Logs.i(TAG1, "encryptData...");
		byte[] sendBuffer = new byte[sourceData.length + 1 + 4];
		byte[] srcDataSize = FpCoder.intTo4ByteBig(sourceData.length);

		int nRet = 0;
		sendBuffer[0] = (byte) field;
		System.arraycopy(srcDataSize, 0, sendBuffer, 1, 4);
		System.arraycopy(sourceData, 0, sendBuffer, 5, sourceData.length);

		nRecvDatLen = 64;
		nRet = doCommand(82, sendBuffer);
		if (nRet < 0) {
			return -15;
		}

		nRet = recvCmd();
		if (nRet < 0) {
			return -15;
		}
		HexOut(TAG1, bRecvBuf, 0, 13);

		if (bRecvBuf[0] != 0x00 || bRecvBuf[1] != 0x01 || bRecvBuf[6] != 0x02) {
			nRet = -2;
			return nRet;
		}
		if (bRecvBuf[7] != 0x00) {
			return -3;
		}

		byte[] templetInfoByte = new byte[4];
		System.arraycopy(bRecvBuf, 2, templetInfoByte, 0, 4);
		int infoSize = FpCoder.fourByteToIntBig(templetInfoByte);
		// Subtracts the two bytes at offsets 6 and 7 counted in the reply length, as in
		// decryptData.
		infoSize = infoSize - 2;
		Logs.w(TAG1, "info size:" + infoSize);
		if (infoSize < 0 || (infoSize <= 64 - 8 && infoSize > buf.length)) {
			return -2;
		}

		byte[] bRecvBuf64 = new byte[64];
		System.arraycopy(bRecvBuf, 0, bRecvBuf64, 0, bRecvBuf64.length);
		if (infoSize > 64 - 8) {
			nRecvDatLen = 512;
			nRet = recvCmd();
		}

		if (nRet < 0) {
			return -15;
		}

		if (infoSize > 64 - 8) {
			// 第一包去掉8
			System.arraycopy(bRecvBuf64, 8, buf, 0, 64 - 8);
			int len1 = buf.length - 64 + 8;
			System.arraycopy(bRecvBuf, 0, buf, 64 - 8, len1);
		} else {
			System.arraycopy(bRecvBuf64, 8, buf, 0, infoSize);
		}
		return nRet;
	}

	public FingerResult tcGetImg(int timeout) {
		String TAG1 = TAG;

		Logs.d(TAG1, "tcGetImg Enter.");
		FingerResult fingerResult = new FingerResult();
		int nRet = 0;

		// Errors from devGetImg (-13, -15, -17, -2) are returned as the status with no image
		// attached.
		nRet = devGetImg(timeout);
		if (nRet < 0) {
			fingerResult.setStatus(nRet);
			return fingerResult;
		}
		Logs.i(TAG1, "tcGetImg:" + nRet);

		FpImage fpImage = new FpImage();
		// Converts the raw 92160-byte buffer to BMP; both the raw and the BMP bytes are returned.
		fpImage.saveRawAsBmpBuf(bImg, mWidth, mHeight, mDPI);
		fingerResult.setImgBytes(fpImage.getBmpImgBuf());

		fingerResult.setRawBytes(bImg);
		fingerResult.setStatus(nRet);
		return fingerResult;
	}

	public FingerResult tcGetFeature(int timeout, int encrypt, boolean isRegister) {
		String TAG1 = TAG;

		Logs.d(TAG1, "tcGetFeature Enter.");
		FingerResult fingerResult = new FingerResult();
		int nRet = 0;

		// Cleared so that a non-null bImg afterwards can only come from this capture.
		bImg = null;
		nRet = devGetFea(timeout, true, encrypt);
		if (nRet < 0) {
			fingerResult.setStatus(nRet);
			return fingerResult;
		}

		// Hint 3 is sent only after a successful capture when isRegister is set.
		if (isRegister) {
			spCmdHint(3, 100, 1);
		}
		fingerResult.setStatus(nRet);
		fingerResult.setTemplate(bFea);
		fingerResult.setScore(mQualityScore);

		FpImage fpImage = new FpImage();
		if (bImg != null) {
			TextHelpers.appendIntAndLogInfo(TextHelpers.newBuilderFrom("压缩图片size = "), bImg.length, TAG1);
			fpImage.saveRawAsBmpBuf(bImg, mWidth, mHeight, mDPI);

			fingerResult.setRawBytes(bImg);
			fingerResult.setImgBytes(fpImage.getBmpImgBuf());
		}
		return fingerResult;
	}

	/**
	 * 获取特征模板
	 * 
	 * @param timeout 获取特征的超时时间
	 * @param encrypt
	 * @param isRegister 是否采集特征
	 * @param hasImage 是否获取图片
	 * @return 特征结果
	 */
	public FingerResult tcGetFeature(int timeout, int encrypt, boolean isRegister, boolean hasImage) {
		String TAG1 = TAG;

		Logs.d(TAG1, "tcGetFeature Enter.");
		FingerResult fingerResult = new FingerResult();
		int nRet = 0;

		// Cleared for the same reason as in the three-argument overload; hasImage decides whether
		// the image is fetched at all.
		bImg = null;
		nRet = devGetFea(timeout, hasImage, encrypt);
		if (nRet < 0) {
			fingerResult.setStatus(nRet);
			return fingerResult;
		}

		if (isRegister && nRet >= 0) {
			spCmdHint(3, 100, 1);
		}
		fingerResult.setStatus(nRet);
		fingerResult.setTemplate(bFea);
		fingerResult.setScore(mQualityScore);

		FpImage fpImage = new FpImage();
		if (bImg != null) {
			TextHelpers.appendIntAndLogInfo(TextHelpers.newBuilderFrom("图片size = "), bImg.length, TAG1);
			// Geometry is passed literally here, matching the defaults of mWidth, mHeight and
			// mDPI.
			fpImage.saveRawAsBmpBuf(bImg, 256, 360, 500);

			byte[] outData = new byte[20480];

			byte[] pParam = new byte[256];
			byte[] image = bImg;
			// Compresses the raw image into a fixed 20480-byte buffer. The return code is only
			// logged, and the whole buffer is stored whatever length was used.
			int ret = TCFP.getInstance().TCFP_Compress(image, image.length, new int[] { 256, 360, 500 }, outData,
					(byte) 0, 4, pParam);
			TextHelpers.appendIntAndLogInfo(
					TextHelpers.concatStringIntString("ret:", ret, " width:").append(mWidth).append(" height:"), mHeight, TAG1);

			fingerResult.setRawBytes(bImg);
			fingerResult.setCompressRawBytes(outData);
			fingerResult.setImgBytes(fpImage.getBmpImgBuf());
		}
		return fingerResult;
	}

	public void setCancel() {
		// Raises the shared flag that devGetFea, devGetImg, registerFinger and tcEnroll poll
		// between attempts.
		nCancelFlag = 1;
	}

	/**
	 * After a read, this holds the received count rather than the requested length.
	 */
	public int getRecvDatLen() {
		return nRecvDatLen;
	}

	public byte[] getbRecvBuf() {
		return bRecvBuf;
	}

	public FingerResult getDevSn() {
		// Reads the SN reply and returns its first 11 characters. Payload size is the length field
		// minus 2, bounded by 0..1016; shorter strings yield -2.
		String TAG1 = TAG;

		Logs.i(TAG1, "getDevSn...");
		FingerResult result = new FingerResult(0);

		int nRet = spCmdDevSn();
		if (nRet < 0) {
			return result.setStatus(-15);
		}
		HexOut(TAG1, bRecvBuf, 0, nRecvDatLen);
		if ((bRecvBuf[0] != 0x00) || (bRecvBuf[1] != 0x01) || (bRecvBuf[6] != 0x02)) {
			nRet = -2;
			return result.setStatus(nRet);
		}

		byte[] buf = new byte[nRecvDatLen];
		byte[] len = new byte[4];
		System.arraycopy(bRecvBuf, 2, len, 0, 4);
		int fourByteToIntBig = FpCoder.fourByteToIntBig(len);
		Logs.i(TAG1, "info size:" + fourByteToIntBig);

		// Example: a length field of 13 leaves 11 data bytes starting at offset 8.
		fourByteToIntBig -= 2;
		if (fourByteToIntBig < 0 || fourByteToIntBig > bRecvBuf.length - 8) {
			return result.setStatus(-2);
		}
		byte[] sn = new byte[fourByteToIntBig];
		System.arraycopy(bRecvBuf, 8, sn, 0, fourByteToIntBig);

		String snStr = new String(sn);
		if (snStr.length() < 11) {
			return result.setStatus(-2);
		}
		result.setResult(snStr.substring(0,11));
		return result;
	}

	public int isDetectFinger() {
		String TAG1 = TAG;

		// Command 21 with a 64-byte reply. It returns 1 when byte 8 is 1, -5 for any other value,
		// -3 for a non-zero status and -2 for a bad frame.
		Logs.i(TAG1, "isDetectFinger...");
		int nRet = 0;
		isFuncTimeout(nTimeoutDoComm);

		nRecvDatLen = 64;
		nRet = doCommand(21);
		if (nRet < 0) {
			return -15;
		}
		nRet = recvCmd();
		if (nRet < 0) {
			return -15;
		}

		HexOut(TAG1, bRecvBuf, 0, nRecvDatLen);
		if ((bRecvBuf[0] != 0x00) || (bRecvBuf[1] != 0x01) || (bRecvBuf[6] != 0x02)) {
			nRet = -2;
			return nRet;
		}

		if (bRecvBuf[7] != 0x00) {
			return -3;
		}
		if (bRecvBuf[8] != 0x01) {
			return -5;
		}
		return 1;
	}

	public void clear() {
		final int timeout = 50;
		// 清缓存
		long a1;
		// Reads 64-byte packets with a 50 ms timeout until a read fails, discarding every reply
		// still queued from earlier commands.
		while (true) {
			a1 = System.currentTimeMillis();
			byte[] temp = new byte[64];
			int clear = read(temp, 0, temp.length, timeout);
			long a2 = System.currentTimeMillis();
			Logs.i(TAG, "clear:" + clear + " 耗时：" + (a2 - a1) + "ms");
			if (clear < 0) {
				break;
			}
		}
	}

	public FingerResult registerFinger(boolean hasLed, int encryId, long timeoutms) {
		// Collects three captures and verifies them against each other. The overall deadline
		// timeoutms and the cancel flag are checked on every pass.
		clear();
		long startMs = System.currentTimeMillis();
		FingerResult temp1 = null;
		FingerResult temp2 = null;
		FingerResult temp3 = null;
		int nRetFea = -5;
		int counts = 0;

		while (true) {
			if ((System.currentTimeMillis() - startMs) > timeoutms) {
				return new FingerResult(-13);
			}
			if (isCancel()) {
				nCancelFlag = 0;
				return new FingerResult(-17);
			}

			// nRetFea starts at -5, so the first pass captures at once. Later captures happen only
			// after the polling below sees -5 again, meaning a feature read scored below 40.
			if (nRetFea == -5) {
				// Each attempt has its own 3000 ms window. A -13 from it just loops back to the
				// overall deadline check, while -17 and -15 end enrollment.
				FingerResult devGetFeature = tcGetFeature(3000, !hasLed ? -1 : encryId);
				if (devGetFeature.getStatus() < 0) {
					if (devGetFeature.getStatus() == -17) {
						return new FingerResult(-17);
					} else if (devGetFeature.getStatus() == -15) { // 模块掉线
						Logs.e(TAG, "nRet:" + devGetFeature.getStatus());
						return new FingerResult(-15);
					} else if (devGetFeature.getStatus() == -13) { // 超时
						continue;
					}
					return new FingerResult(devGetFeature.getStatus());
				}

				// The hint is sent here because this two-argument capture does not send one
				// itself.
				spCmdHint(3, 100, 1);
				if (counts == 0) {
					temp1 = devGetFeature;
				} else if (counts == 1) {
					temp2 = devGetFeature;
				} else if (counts == 2) {
					temp3 = devGetFeature;
				}
				counts++;
				// This polls the sensor straight after a capture. A positive result keeps the loop
				// in the else branch until a -5 allows the next capture.
				nRetFea = spCmdDevFea(!hasLed ? -1 : encryId);
			} else {
				nRetFea = spCmdDevFea(!hasLed ? -1 : encryId);
			}

			// Checked after the poll that follows the third capture. A pair match score of 60 or
			// less in any pair fails with -6.
			if (counts > 2) {
				int retMerge = hasLed ? TCFP_FeatureTempletExtract(temp1.getTemplate(), temp2.getTemplate(),
						temp3.getTemplate(), encryId) : TCFP_FeatureTempletExtract(temp1.getTemplate(),
								temp2.getTemplate(), temp3.getTemplate());
				TextHelpers.logInfo("合成模板：", retMerge, TAG);
				if (retMerge < 0) {
					return new FingerResult(-6);
				}
				// Picks the best-scoring capture, with ties going to the later one. For example,
				// scores 50, 70, 70 make temp1 the second capture, and temp3 is then replaced by
				// it because 70 <= 70.
				if (temp1.getScore() <= temp2.getScore()) {
					temp1 = temp2;
				}
				if (temp3.getScore() <= temp1.getScore()) {
					temp3 = temp1;
				}
				temp3.setStatus(0);
				Logs.i(TAG, "质量分数：" + temp3.getScore());
				return temp3;
			}
		}
	}

	/**
	 * 注册指纹，并通过回调通知采集进度
	 */
	public FingerResult tcEnroll(int timeoutms, boolean hasLed, int encryId, MsgCallback callback) {
		// Same three-capture flow as registerFinger, reporting progress through the callback: 1
		// before each capture, 4 with each accepted result, and -11 on each poll between captures.
		clear();
		mCallback = callback;
		long startMs = System.currentTimeMillis();
		int nRetFea = -5;
		int counts = 0;
		FingerResult temp1 = null;
		FingerResult temp2 = null;
		FingerResult temp3 = null;

		while (true) {
			if ((System.currentTimeMillis() - startMs) > timeoutms) {
				return new FingerResult(-13);
			}
			if (isCancel()) {
				nCancelFlag = 0;
				return new FingerResult(-17);
			}

			if (nRetFea == -5) {
				sendMsg(1, null);
				FingerResult devGetFeature = tcGetFeature(3000, !hasLed ? -1 : encryId);
				if (devGetFeature.getStatus() < 0) {
					if (devGetFeature.getStatus() == -17) {
						return new FingerResult(-17);
					} else if (devGetFeature.getStatus() == -15) { // 模块掉线
						Logs.e(TAG, "nRet:" + devGetFeature.getStatus());
						return new FingerResult(-15);
					} else if (devGetFeature.getStatus() == -13) { // 超时
						continue;
					}
					return new FingerResult(devGetFeature.getStatus());
				}

				spCmdHint(3, 100, 1);
				if (counts == 0) {
					temp1 = devGetFeature;
				} else if (counts == 1) {
					temp2 = devGetFeature;
				} else if (counts == 2) {
					temp3 = devGetFeature;
				}
				counts++;
				sendMsg(4, devGetFeature);
				// This poll passes encryId as is, so command 80 is used whenever encryId is not
				// -1, whatever hasLed says.
				nRetFea = spCmdDevFea(encryId);
			} else {
				sendMsg(-11, null);
				nRetFea = spCmdDevFea(!hasLed ? -1 : encryId);
			}

			if (counts > 2) {
				int retMerge = hasLed ? TCFP_FeatureTempletExtract(temp1.getTemplate(), temp2.getTemplate(),
						temp3.getTemplate(), encryId) : TCFP_FeatureTempletExtract(temp1.getTemplate(),
								temp2.getTemplate(), temp3.getTemplate());
				TextHelpers.logInfo("合成模板：", retMerge, TAG);
				if (retMerge < 0) {
					return new FingerResult(-6);
				}
				if (temp1.getScore() <= temp2.getScore()) {
					temp1 = temp2;
				}
				if (temp3.getScore() <= temp1.getScore()) {
					temp3 = temp1;
				}
				temp3.setStatus(0);
				Logs.i(TAG, "质量分数：" + temp3.getScore());
				return temp3;
			}
		}
	}

	/**
	 * 合成模板
	 * @param template1
	 * @param template2
	 * @param template3
	 * @return
	 */
	private int TCFP_FeatureTempletExtract(byte[] template1, byte[] template2, byte[] template3) {
		// Matches all three pairs with command 70. It succeeds only when every score is above 60;
		// for example, 61, 80 and 75 pass, while 60, 80 and 75 fail.
		int nScoreMin = 60;

		FingerResult bResult1 = tcMatch(template1, template2);
		FingerResult bResult2 = tcMatch(template1, template3);
		FingerResult bResult3 = tcMatch(template2, template3);

		if (bResult1.getScore() > nScoreMin && bResult2.getScore() > nScoreMin && bResult3.getScore() > nScoreMin) {
			return 0;
		}

		return -1;
	}

	/**
	 * 合成模板
	 * @param template1
	 * @param template2
	 * @param template3
	 * @param templetID
	 * @return
	 */
	private int TCFP_FeatureTempletExtract(byte[] template1, byte[] template2, byte[] template3, int templetID) {
		// Same three pairwise checks, but through command 72 with templetID as the type byte of
		// both templates.
		int nScoreMin = 60;

		FingerResult bResult1 = tcMatch(template1, templetID, template2, templetID);
		FingerResult bResult2 = tcMatch(template1, templetID, template3, templetID);
		FingerResult bResult3 = tcMatch(template2, templetID, template3, templetID);

		if (bResult1.getScore() > nScoreMin && bResult2.getScore() > nScoreMin && bResult3.getScore() > nScoreMin) {
			return 0;
		}

		return -1;
	}

	public FingerResult tcMatch(byte[] tpl1, int type1, byte[] tpl2, int type2) {
		String TAG1 = TAG;

		// Like the two-argument tcMatch, but it goes through command 72 so that each template
		// carries a type byte. The score is bytes 8–9 of the reply.
		Logs.d(TAG1, "tcMatch Enter.");
		FingerResult fingerResult = new FingerResult();

		int nRet = 0;
		long s1 = System.currentTimeMillis();
		nRet = devMatch(tpl1, type1, tpl2, type2);
		long s2 = System.currentTimeMillis();
		if (nRet < 0) {
			return fingerResult.setStatus(-15);
		}
		HexOut(TAG1, bRecvBuf, 0, nRecvDatLen);
		if ((bRecvBuf[0] != 0x00) || (bRecvBuf[1] != 0x01) || (bRecvBuf[6] != 0x02)) {
			nRet = -2;
			return fingerResult.setStatus(-2);
		}

		byte[] scoreByte = new byte[2];
		System.arraycopy(bRecvBuf, 8, scoreByte, 0, 2);
		int score = FpCoder.twoByteToIntBig(scoreByte);
		Logs.i(TAG1, "score:" + score);
		fingerResult.setScore(score);

		return fingerResult;
	}

	/**
	 * 比对
	 * @param template1 比对模板
	 * @param type1
	 * @param template2 目标模板
	 * @param type2
	 * @return
	 */
	public int devMatch(byte[] template1, int type1, byte[] template2, int type2) {
		Logs.i(TAG, "devMatch Enter...");

		// 类型
		byte[] send_data_t = new byte[1];
		// 类型1长度
		byte[] send_data_1 = new byte[4];
		// 类型2长度
		byte[] send_data_2 = new byte[4];

		// Payload is type1, len1 (4 bytes), template1, type2, len2 (4 bytes), template2. Two
		// 512-byte templates give 1 + 4 + 512 + 1 + 4 + 512 = 1034 bytes.
		byte[] send_data = new byte[1 + 4 + template1.length + 1 + 4 + template2.length];
		int send_data1Len = 0;

		send_data_t[0] = (byte) type1;
		send_data_1 = FpCoder.intTo4ByteBig(template1.length);
		System.arraycopy(send_data_t, 0, send_data, 0, 1);
		System.arraycopy(send_data_1, 0, send_data, 1, send_data_1.length);
		System.arraycopy(template1, 0, send_data, 1 + send_data_1.length, template1.length);

		send_data1Len = send_data_1.length + template1.length;

		send_data_t[0] = (byte) type2;
		send_data_2 = FpCoder.intTo4ByteBig(template2.length);
		// send_data1Len covers len1 and template1, so type2 lands just after them at offset 1 +
		// send_data1Len.
		System.arraycopy(send_data_t, 0, send_data, 1 + send_data1Len, 1);
		System.arraycopy(send_data_2, 0, send_data, 1 + send_data1Len + 1, send_data_2.length);
		System.arraycopy(template2, 0, send_data, 1 + send_data1Len + 1 + send_data_2.length, template2.length);

		nRecvDatLen = 64;
		int nRet = 0;
		nRet = doCommand(72, send_data);
		if (nRet < 0) {
			return -15;
		}
		nRet = recvCmd();
		return nRet;
	}

	private byte[] getSendBytes() {
		byte[] sendBytes = new byte[64];
		sendBytes[0] = 0x21;
		sendBytes[1] = 0;
		return sendBytes;
	}

}
