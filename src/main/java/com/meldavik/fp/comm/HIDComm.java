/*
 * Drives a USB fingerprint reader over bulk endpoints. Each command is a PACKET_SIZE-byte packet
 * that starts 0x21, 0x00 and a command byte, and the reply is read into shared buffers. An image
 * capture first asks for a header carrying the size, width, height and DPI, then streams the raw
 * image into bImg in chunks. The TCFP library scores, extracts and merges features from that
 * buffer. The public tc methods loop until a deadline or the cancel flag, retrying captures that
 * return -5. Image fields and nRecvDatLen persist between calls, so calls on one instance must not
 * overlap, and setPacketSize must run before any image capture.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * nCancelFlag and isFuncTimeout are not declared here and come from IComm.
 */
public class HIDComm extends IComm {

	/**
	 *
	 * HID通讯类
	 */
	private final static String TAG = "HIDComm";
	/**
	 * Static, so setPacketSize on any instance changes the packet length for every instance; it
	 * also sets the alignment for the tail reads of an image.
	 */
	private static int PACKET_SIZE = 64;
	/**
	 * Largest single bulk read used while streaming image data.
	 */
	private static final int MAX_USBFS_BUFFER_SIZE = 16384; 	// bytes


	private UsbDeviceConnection mConn;
	private UsbEndpoint mInEndpoint;
	private UsbEndpoint mOutEndpoint;
	// 图像数据参数设置(152*200)
	private int mImgSize = 30400;
	/**
	 * These are defaults; spCmdDevFpHDR overwrites them from the device header, and spCmdDevImg
	 * may switch them to 256x360 at 500 DPI.
	 */
	private int mWidth = 152;
	private int mHeight = 200;
	private int mDPI = 363;

	// 命令发送
	private byte[] bSendBuf = null; // 固定1024字节
	/**
	 * Not read by the shown code; doCommand sends a fresh packet from getSendBytes instead.
	 */
	private int nSendDatLen = 0; // bSendBuf长度
	// 命令接收
	private byte[] bRecvBuf = null; // 固定1024字节
	/**
	 * Holds the requested length before a read, and recvCmd replaces it with the byte count
	 * actually received; getDevInfo and getDevSn use it as a copy length.
	 */
	private int nRecvDatLen = 0; // bRecvBuf长度

	// 接收图像数据包头
	private byte[] bImgHead;

	/**
	 * Allocated on the first capture at the header's size and reused afterwards, unless the
	 * 256x360 conversion replaces it.
	 */
	private byte[] bImg;   	//接收图像数据
	/**
	 * Set from the TCFP quality score on each capture and copied into results by getFeature.
	 */
	private int mQtyScore;

	// 仪器操作命令最大等待时间
	private int nTimeoutDoFeature = 18 * 1000; // 指纹特征提取等待时间(最大18s)
	/**
	 * Default timeout for the three-argument read, so for each command reply and image chunk.
	 */
	private int nTimeoutDoComm = 5 * 1000; // 指令传输超时时间5s
	private int nTimeoutDoTemplt = 8*4 * 1000; // 模板提取等待时间(最大32s)

	// 写超时4s
	private int mWriteTimeout = 4 * 1000;

	/**
	 * Stays null until setPacketSize runs; readReplyPacket reads into it.
	 */
	private byte[] bPacketBuf;
	private boolean isInitOk = false;

	/**
	 * 初始化USB连接
	 * @param conn				USB连接
	 * @param epIn 				in管道
	 * @param epOut				out管道
	 */
	public HIDComm(UsbDeviceConnection conn, UsbEndpoint epIn, UsbEndpoint epOut) {
		mConn = conn;
		mInEndpoint = epIn;
		mOutEndpoint = epOut;

		// Each reply is read into bRecvBuf at offset 0, so a requested length must stay within
		// these 1024 bytes.
		bSendBuf = new byte[1024];
		bRecvBuf = new byte[1024];
	}

	private void HexOut(String leading, byte[] buf, int start,int len) {
		Logs.HexOut(leading, buf, start, len);
	}

	/**
	 * 进行相关命令操作
	 * @param cmdCode	Byte3的命令值
	 * @return			write返回值
	 */
	private int doCommand(int cmdCode) {
		// Each call builds a new zeroed packet, so every byte after the command byte is 0. The
		// result is the bulkTransfer count, or a negative value on failure.
		byte[] buf = getSendBytes();
		buf[2] = (byte) cmdCode;
		int nRet = write(buf);
		HexOut(TAG, buf, 0, 64);
		TextHelpers.logInfo("nRet:", nRet, TAG);
		return nRet;
	}
	/**
	 * 提取特征
	 */
	private FingerResult getFeature() {
		Logs.d(TAG, "getFeature...");
		FingerResult fingerResult = new FingerResult();
		fingerResult.setStatus(0);
		int fptmpltlen;
		byte bFeature[] = new byte[512];  // 指纹特征
		int[] infoArray = new int[]{mWidth, mHeight, mDPI};

		if (FpConfig.isViewFeature()) {
			// The 28-byte header saved by spCmdDevFpHDR is placed before the image, so a
			// 30400-byte image is passed as 30428 bytes.
			int length = bImg.length + 28;
			byte[] singFeatureArray = new byte[length];
			System.arraycopy(bImgHead, 0, singFeatureArray, 0, 28);
			System.arraycopy(bImg, 0, singFeatureArray, 28, bImg.length);
			fptmpltlen = TCFP.getInstance().TCFP_FeatureExtract(bFeature, singFeatureArray, length, infoArray);
		} else {
			if (FpConfig.getFeatureType() == 16) {
				// Feature type 16 skips extraction, so the template becomes an empty array while
				// the image fields are still filled.
				fptmpltlen = 0;
			} else {
				fptmpltlen = TCFP.getInstance().TCFP_FeatureExtract(bFeature, bImg, bImg.length, infoArray);
			}
		}

		TextHelpers.logInfo("feature length:", fptmpltlen, TAG);
		if (fptmpltlen < 0) {
			Logs.i(TAG, "TCFP_FeatureExtract = " + fptmpltlen);
			return fingerResult.setStatus(-5);
		}
		// Only the bytes that TCFP reports are kept from the 512-byte scratch buffer.
		byte[] bReturnFeature = new byte[fptmpltlen];
		System.arraycopy(bFeature, 0, bReturnFeature, 0, fptmpltlen);
		fingerResult.setTemplate(bReturnFeature);

		FpImage fpImage = new FpImage();
		fingerResult.setRawBytes(bImg);
		// Uses the current dimensions, which may be the converted 256x360 values.
		fpImage.saveRawAsBmpBuf(bImg, mWidth, mHeight, mDPI);
		fingerResult.setImgBytes(fpImage.getBmpImgBuf());

		return fingerResult.setQtyScore(mQtyScore);
	}

	/**
	 * 加入命令头(Byte0:0x21 Byte1:版本号 Byte2：命令类型)
	 */
	private byte[] getSendBytes() {
		// A local array that hides the field; a new packet is returned on each call.
		byte[] bSendBuf = new byte[PACKET_SIZE];

		bSendBuf[0] = 0x21;
		bSendBuf[1] = 0x00;

		return bSendBuf;
	}

	/**
	 * 格式化两位数(不适用于两位以上的数字格式化）
	 * @param nInput 需要格式化的数字
	 * @return 格式化后的数字
	 */
	private String intFormateTwoStr(int nInput) {
		// Pads one-digit values, so 7 gives "07" and 12 stays "12".
		if (nInput < 10)
			return "0" + nInput;
		else
			return nInput + "";
	}

	private int readClear() {
		byte bufferClear[] = new byte[PACKET_SIZE];
		// One read with a 200 ms timeout; the data is discarded and only the count or error is
		// returned.
		int sz = read(bufferClear, 0, bufferClear.length, 200);
		return sz;
	}

	private int readReplyPacket() {
		// Needs setPacketSize to have run, because bPacketBuf is null until then.
		int sz = read(bPacketBuf, 0, PACKET_SIZE);
		if (sz < 0) {
			TextHelpers.logError("bPacketBuf ret:", sz, TAG);
			return -15;
		}
		HexOut(TAG, bPacketBuf, 0, 64);
		// The buffer is zeroed after logging, so the content of this reply is not kept.
		Arrays.fill(bPacketBuf, (byte)0X00);
		return sz;
	}

	private MsgCallback mCallback;

	private void sendMsg(int msg, FingerResult result) {
		// A null callback drops the message; tcEnroll is what sets it.
		if (mCallback != null) {
			mCallback.call(msg, result);
		}
	}

	/**
	 * 获取fp头数据
	 */
	private int spCmdDevFpHDR() {
		// Command 0 is the same byte that spCmdDevInfo sends; here its reply is read as the image
		// header.
		nRecvDatLen = PACKET_SIZE;
		int cmds = 0;
		byte byteFpSize[] = new byte[4];
		byte byteWidth[] = new byte[2];
		byte byteHeight[] = new byte[2];
		byte byteDPI[] = new byte[2];

		int nRet = doCommand(cmds);
		if (nRet < 0) {
			return -15;
		}

		int cmdRet = recvCmd();
		if (cmdRet < 0) {
			return -15;
		}
		bImgHead = new byte[28];
		// The 28 header bytes start at offset 20, so the width (26), height (28), DPI (30) and
		// size (40) fields all lie inside them.
		System.arraycopy(bRecvBuf, 20, bImgHead, 0, 28);
		// 获取图像数据参数设置
		System.arraycopy(bRecvBuf, 26, byteWidth, 0, byteWidth.length);
		System.arraycopy(bRecvBuf, 28, byteHeight, 0, byteHeight.length);
		System.arraycopy(bRecvBuf, 30, byteDPI, 0, byteDPI.length);
		System.arraycopy(bRecvBuf, 40, byteFpSize, 0, byteFpSize.length);

		mImgSize = FpCoder.fourByteToInt(byteFpSize);
		mWidth = FpCoder.twoByteToInt(byteWidth);
		mHeight = FpCoder.twoByteToInt(byteHeight);
		mDPI = FpCoder.twoByteToInt(byteDPI);

		TextHelpers.appendIntAndLogInfo(new StringBuilder("size:").append(mImgSize).append(" DPI:")
			.append(mDPI).append(" width:").append(mWidth).append(" height:"), mHeight, TAG);

		// 开辟图像数据缓冲区可能出现的异常
		if (mImgSize < 0 || mImgSize > 100000 || mWidth < 0 || mHeight < 0) {
			return -2;
		}

		return cmdRet;
	}

	/**
	 * 获取图片
	 */
	private int spCmdDevImg() {
		int nRet;
		if (spCmdDevFpHDR() < 0) {
			return -15;
		}
		if (bImg == null) {
			bImg = new byte[mImgSize];
		}
		nRecvDatLen = mImgSize;
		long start = System.currentTimeMillis();
		byte[] tempBuf;
		int len = MAX_USBFS_BUFFER_SIZE;
		int currentPos = 0;

		// send and recv command
		// 1.发送命令
		int cmd = 1;
		nRet = doCommand(cmd);
		if (nRet < 0) {
			return -15;
		}
		nRet = readReplyPacket();
		TextHelpers.logInfo("readReplyPacket1 nRet:", nRet, TAG);
		// A zero-length first reply gets exactly one more read before the chunks are read.
		if (nRet == 0) {
			// 如果第一次读取到0的话，再读第二次
			nRet = readReplyPacket();
			TextHelpers.logInfo("readReplyPacket2 nRet:", nRet, TAG);
		}
		if (nRet < 0) {
			return -15;
		}
		// 剩余读取长度按包大小对齐
		int packetSize = PACKET_SIZE;
		tempBuf = new byte[MAX_USBFS_BUFFER_SIZE];
		int readCount = 0;
		while (true) {
			// A read of 0 or less ends the loop; the check after the loop turns a short image into
			// -15.
			nRet = read(tempBuf, 0, len);
			if (nRet <= 0)
				break;

			int remain = nRet;
			// 超出图像大小的部分不拷贝
			if (currentPos + nRet > mImgSize) {
				remain = mImgSize - currentPos;
			}
			Logs.d(TAG, "remain:"+remain+", index:"+readCount);
			readCount ++;

			System.arraycopy(tempBuf, 0, bImg, currentPos, remain);

			// 最后不够一个USB传输的大小(MAX_USBFS_BUFFER_SIZE 16384)
			if (mImgSize - currentPos - nRet < MAX_USBFS_BUFFER_SIZE) {
				len = (int) (Math.ceil(1f * (mImgSize - currentPos - nRet)/packetSize) * packetSize);
				nRecvDatLen = mImgSize - currentPos - nRet;
			}
			currentPos += nRet;
			// 如果已经读够了图像的大小，就break
			if (currentPos >= mImgSize)
				break;
		}

		// 清空残留数据
		if (PACKET_SIZE != 512)
		{
			clear();
		}
		TextHelpers.logInfo("nRet:", nRet, TAG);
		if (nRet < 0 || currentPos < mImgSize) {
			return -15;
		}
		// With feature type 5, a 152x200 image is converted into a 256x360 buffer, and the
		// dimensions change so that scoring, extraction and the BMP use the new size.
		if (mWidth == 152 && mHeight == 200 && FpConfig.getFeatureType() == 5) {
			byte[] outBuffer = new byte[256 * 360];
			FpImage.doFpc2Ga(bImg, outBuffer);
			bImg = outBuffer;
			mWidth = 256;
			mHeight = 360;
			mDPI = 500;
		}

		long end = System.currentTimeMillis();
		Logs.e(TAG, "\u83b7\u53d6\u56fe\u50cf\u603bTime:" + (end - start) + "ms");
		{
			nRecvDatLen = currentPos;
			int tmpinfo[] = new int[3];
			tmpinfo[0] = mWidth;
			tmpinfo[1] = mHeight;
			tmpinfo[2] = mDPI;
			FpImage.setImageAttr(tmpinfo);
			int quality = TCFP.getInstance().TCFP_GetQualityScore(bImg, bImg.length,
					tmpinfo);
			Logs.i(TAG, "ImageSize:" + bImg.length + " score:" + quality);
			mQtyScore = quality;
			// When the view feature is off and the feature type is neither 5 nor 16, the capture
			// returns -5 unless the international feature is on and the quality is below 4.
			// Otherwise it returns -5 when the quality is below FpConfig.getQualityScore().
			// Callers retry on -5.
			if ((!FpConfig.isViewFeature()) && (FpConfig.getFeatureType() != 5) && (FpConfig.getFeatureType() != 16)
					? ((!FpConfig.isInternationalFeature()) || quality >= 4)
					: quality < FpConfig.getQualityScore())
				return -5;
		}
		// On success this is the byte count of the last image chunk read.
		return nRet;
	}

	/**
	 * 获取设备信息
	 */
	private int spCmdDevInfo() {
		int nRet;
		int cmds;
		nRecvDatLen = PACKET_SIZE;
		cmds = 0;
		nRet = doCommand(cmds);
		if (nRet < 0) {
			return -15;
		}
		// Leaves the reply in bRecvBuf, with nRecvDatLen set to the received count, for
		// getDevInfo.
		return recvCmd();
	}

	/**
	 * 获取设备SN
	 */
	private int spCmdDevSn() {
		int nRet;
		int cmds;
		nRecvDatLen = PACKET_SIZE;
		// Command 5 asks for the serial; getDevSn parses the reply.
		cmds = 5;
		nRet = doCommand(cmds);
		if (nRet < 0) {
			return -15;
		}
		return recvCmd();
	}

	/**
	 * 提示
	 * @param hint1
	 */
	private int spCmdHint(int hint1) {
		Logs.i(TAG, "spCmdHint...");
		int nRet;
		int cmds;
		nRecvDatLen = PACKET_SIZE;
		// Command 3. The packet carries no other data, so hint1 is not sent.
		cmds = 3;
		nRet = doCommand(cmds);
		if (nRet < 0) {
			return -15;
		}
		return recvCmd();

	}

	/**
	 * 获取压力值
	 */
	private int spCmdPres() {
		int nRet;
		int cmds;
		nRecvDatLen = PACKET_SIZE;
		cmds = 2;
		nRet = doCommand(cmds);
		if (nRet < 0) {
			return -15;
		}
		nRet = recvCmd();
		HexOut(TAG, bRecvBuf, 0, 64);
		TextHelpers.appendIntAndLogInfo( TextHelpers.concatStringIntString(
				"nRet:", nRet, " bRecvBuf[13]==0 ")
				.append(bRecvBuf[13] < 10).append(" bRecvBuf[13]="), bRecvBuf[13], TAG);
        int fz, mj, avg;
        // Masked so the three reply bytes are read as 0 to 255, not as signed bytes.
        fz = bRecvBuf[12] & 0xFF;
        mj = bRecvBuf[13] & 0xFF;
        avg = bRecvBuf[14] & 0xFF;
        Logs.d(TAG, "\u65b9\u5dee\uff1a" + fz + " \u9762\u79ef\u7387\uff1a" + mj + " \u5e73\u5747\u7070\u5ea6\uff1a" + avg);
		// An average below 124 turns a successful reply into -5.
		if (nRet >= 0) {
			//低压状态
			if (avg < 124) {
				return -5;
			}
		}
		return nRet;

	}
	public void clear() {
		int nRet;
		long start, end;
		// Reads packets with a 30 ms timeout until one returns 0 or an error, so a device that
		// keeps sending keeps the loop running.
		do {
			start = System.currentTimeMillis();
            byte Empty[] = new byte[PACKET_SIZE];
            nRet = read(Empty, 0, Empty.length, 30);
			end = System.currentTimeMillis();
			Logs.i(TAG, TextHelpers.concatStringIntString("clear:", nRet, " \u8017\u65f6\uff1a")
				.append(end - start).append("ms").toString());
		} while (nRet > 0);
	}
	/**
	 * 获取图像
	 * @param tmoutms  超时等待、单位毫秒
	 * @return   非负数表示采集成功；负数：错误代码
	 */
	public int devGetImg(int tmoutms) {
		Logs.d(TAG, "devGetImg Enter.");
		int ret = 0;
		boolean tmboot = false;
		isFuncTimeout(tmoutms);
		// tmboot keeps the last poll, so it is true only when the loop ended because the deadline
		// passed.
		while (!(tmboot = isFuncTimeout())) {
			if (nCancelFlag == 1) {
				nCancelFlag = 0;
				return -17;
			}
			if (isFuncTimeout()) {
				return -13;
			}
			ret = spCmdDevImg();
			if (ret < 0) {
				if (ret != -5) {
					// The deadline is set again with tmoutms before -15 is returned.
					isFuncTimeout(tmoutms);
					return -15;
				}
				continue;
			}
			TextHelpers.logInfo("devGetImg:", ret, TAG);
			break;
		}
		if (tmboot)
			return -13;
		// After a success the deadline is reset with 0.
		isFuncTimeout(0);
		return ret;
	}

	/**
	 * 获取设备信息
	 */
	public FingerResult getDevInfo() {
		Logs.i(TAG, "getDevInfo...");
		FingerResult result = new FingerResult(0);
		StringBuffer infobuf = new StringBuffer();
		int nRet = spCmdDevInfo();
		if (nRet < 0) {
			return result.setStatus(-15);
		}
		byte bData[] = new byte[nRecvDatLen];
		// Copies nRecvDatLen bytes from offset 12, so a 64-byte reply yields bytes 12 to 75 of
		// bRecvBuf.
		System.arraycopy(bRecvBuf, 12, bData, 0, nRecvDatLen);
		// firmware
		infobuf.append("v" + bData[0] + bData[1] + bData[2] + bData[3] + "-");
		// make date
		infobuf.append(bData[4] + intFormateTwoStr(bData[5]) + intFormateTwoStr(bData[6])
				+ intFormateTwoStr(bData[7]) + "-");
		// device type
		infobuf.append(new String(bData, 8, 2) + "-");
		// The two 2-byte fields are decoded as text with the platform charset; the next three
		// fields are 2-byte integers, the last two prefixed "w" and "h".
		infobuf.append(new String(bData, 10, 2) + "-");
		byte bstr[] = new byte[2];
		System.arraycopy(bData, 12, bstr, 0, 2);
		infobuf.append(FpCoder.twoByteToInt(bstr) + "-");
		bstr = new byte[2];
		System.arraycopy(bData, 14, bstr, 0, 2);
		infobuf.append("w" + FpCoder.twoByteToInt(bstr) + ".");
		bstr = new byte[2];
		System.arraycopy(bData, 16, bstr, 0, 2);
		infobuf.append("h" + FpCoder.twoByteToInt(bstr));
		result.setStatus(nRet);
		result.setResult(infobuf.toString());
		return result;
	}

	/**
	 * 获取设备内部序列号
	 */
	public FingerResult getDevSn() {
		Logs.i(TAG, "getDevSn...");
		FingerResult result = new FingerResult(0);
		int nRet = spCmdDevSn();
		if (nRet < 0) {
			return result.setStatus(-15);
		}
		byte bData[] = new byte[nRecvDatLen];
		// Copies nRecvDatLen - 12 bytes into a buffer of nRecvDatLen bytes. trim() then strips the
		// unused zero bytes at the end, along with any spaces.
		System.arraycopy(bRecvBuf, 12, bData, 0, nRecvDatLen - 12);
		String result2 = (new String(bData)).trim();
		result.setStatus(nRet);
		result.setResult(result2);
		return result;
	}

	/**
	 * 三次特征两两比对，全部通过后返回图像质量最高的特征
	 * @param fingerResult1  特征
	 * @param fingerResult2  特征
	 * @param fingerResult3  特征
	 * @return				FingerResult
	 */
	public FingerResult getFeatureTempletExtract(FingerResult fingerResult1,
												 FingerResult fingerResult2, FingerResult fingerResult3) {

		Logs.i(TAG, "getMatchScore = " + FpConfig.getMatchScore());
		byte[] bFingerFirst = fingerResult1.getTemplate();
		byte[] bFingerSecond = fingerResult2.getTemplate();
		byte[] bFingerThird = fingerResult3.getTemplate();
		int score1 = TCFP.getInstance().TCFP_FeatureMatch(bFingerFirst, bFingerFirst.length, bFingerSecond, bFingerSecond.length);
		if(score1 < FpConfig.getMatchScore()){
			Logs.e(TAG, "score1 = " + score1);
			return new FingerResult(-6);
		}
		int score2 = TCFP.getInstance().TCFP_FeatureMatch(bFingerFirst, bFingerFirst.length, bFingerThird, bFingerThird.length);
		if(score2 < FpConfig.getMatchScore()){
			Logs.e(TAG, "score2 = " + score2);
			return new FingerResult(-6);
		}
		int score3 = TCFP.getInstance().TCFP_FeatureMatch(bFingerSecond, bFingerSecond.length, bFingerThird, bFingerThird.length);
		if(score3 < FpConfig.getMatchScore()){
			Logs.e(TAG, "score3 = " + score3);
			return new FingerResult(-6);
		}
		fingerResult1.setScore(score1 + score2);
		fingerResult2.setScore(score1 + score3);
		fingerResult3.setScore(score2 + score3);


		ArrayList<FingerResult> list = new ArrayList<>();
		list.add(fingerResult1);
		list.add(fingerResult2);
		list.add(fingerResult3);
		Collections.sort(list, new Comparator<FingerResult>() {
			@Override
			public int compare(FingerResult fingerResult, FingerResult t1) {
				// Sorts by descending quality score. Collections.sort is stable, so on a tie the
				// earlier capture wins.
				return t1.getQtyScore() - fingerResult.getQtyScore();
			}
		});

		for (FingerResult result : list) {
			Logs.i(TAG, "score = " + result.getScore() + ", qtyScore = " + result.getQtyScore());
		}

		return list.get(0);
	}

	/**
	 *  获得读数据的长度
	 */
	public int getRecvDatLen() {
		return nRecvDatLen;
	}

	public byte[] getbRecvBuf() {
		return bRecvBuf;
	}

	/**
	 * 是否取消了命令
	 * @return	取消了：true	否：false
	 */
	@Override
	public boolean isCancel() {
		if (nCancelFlag == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 获取指纹头数据，判断设备是否连接
	 * @return	获取成功返回true，反之false
	 */
	public boolean isConnected() {
		// Success means the header command was sent and its reply passed the size checks.
		int nRet = spCmdDevFpHDR();
		return !(nRet < 0);
	}

	public boolean isInitOk() {
		return isInitOk;
	}

	@Override
	public int read(byte[] recvBuf, int offset, int len) {
		return read(recvBuf, offset, len, nTimeoutDoComm);
	}

	/**
	 * 接收命令帧
	 */
	public int recvCmd() {
		// The requested length is whatever the last sp command set, for example PACKET_SIZE.
		int nRet = read(bRecvBuf, 0, nRecvDatLen);
		TextHelpers.logInfo("read1 ret:", nRet, TAG);
		if (nRet < 0) {
			return -15;
		}
		nRecvDatLen = nRet;
		HexOut(TAG, bRecvBuf, 0, 64);
		return nRet;
	}

	/**
	 * 取消开关置1
	 */
	public void setCancel() {
		nCancelFlag = 1;
	}

	public void setInitOk(boolean isInitOk) {
		this.isInitOk = isInitOk;
	}
	public void setPacketSize(int packet) {
		// Writes the static field, so the new size applies to all instances; bPacketBuf is
		// reallocated to match.
		this.PACKET_SIZE = packet;
		bPacketBuf = new byte[PACKET_SIZE];
	}

	/**
	 * 获取指纹3次比对特征值后生成的模板
	 * @param tmoutms	超时等待、单位毫秒
	 * @return			模板
	 */
	public FingerResult tcEnroll(int tmoutms, MsgCallback callback) {
		FingerResult fingerResult1 = null, fingerResult2 = null, fingerResult3 = null;
		mCallback = callback;
		long start = System.currentTimeMillis();
		int sd = 0, ret = -5, count = 0;
		FingerResult result;
		if (!this.isInitOk) {
			return new FingerResult().setStatus(-19);
		}

		while (System.currentTimeMillis() - start <= tmoutms) {
			if (isCancel()) {
				nCancelFlag = 0;
				return new FingerResult(-17);
			}
			// After an accepted capture, ret is no longer -5. Each pass then sends -11 and
			// captures again until a capture returns -5, and only then asks for the next press.
			if (ret != -5 && sd == 0) {
				// 手指未移开，提示抬起手指
				sendMsg(-11, null);
				ret = spCmdDevImg();
				continue;
			}
			if (sd == 0)
				sendMsg(1, null);
			ret = spCmdDevImg();

			if (ret == -5) {
				sd = 0;
				continue;
			} else if (ret < 0) {
				return new FingerResult(-15);
			}

			if (FpConfig.isCheckFingerQty()) {
				// A nonzero check result is sent as the message and the capture is repeated. sd
				// stays nonzero, so message 1 and the -11 prompt are skipped until a capture
				// returns -5 or passes the check.
				sd = FpCoder.CuiMinCheckImage(bImg, mWidth, mHeight, mDPI);
				if (sd != 0) {
					sendMsg(sd, null);
					continue;
				}
			}
			result = getFeature();
			if (result.getStatus() >= 0) {
				spCmdHint(0);
				switch (count) {
				case 0:
					fingerResult1 = result;
					break;

				case 1:
					fingerResult2 = result;
					break;

				case 2:
					fingerResult3 = result;
					break;
				}
				count++;

				sendMsg(4, result);
				// This capture sets ret, so the next pass goes through the -11 branch unless it
				// returned -5.
				ret = spCmdDevImg();
				if (count > 2) {
					if (FpConfig.getFeatureType() == 5) {
						// For feature type 5 no merge is done; the best of the three captures is
						// returned.
						result = getFeatureTempletExtract(fingerResult1,
								fingerResult2, fingerResult3);
						return result;
					} else {
						// 模板合成
						byte bTemplate[] = new byte[512];// 指纹模板
						byte[] bFingerFirst = fingerResult1.getTemplate();
						byte[] bFingerSecond = fingerResult2.getTemplate();
						byte[] bFingerThird = fingerResult3.getTemplate();

						// Merges the three templates into one 512-byte scratch buffer; only the
						// reported length is copied into the third capture's result.
						int templetlen = TCFP.getInstance().TCFP_FeatureTemplateExtract(bFingerFirst,
								bFingerSecond, bFingerThird, bTemplate);
						TextHelpers.logInfo("\u5408\u6210\u6a21\u677f\uff1a", templetlen, TAG);
						if (templetlen < 0) {
							return new FingerResult(-6);
						}
						byte[] bReturnTemplate = new byte[templetlen];
						System.arraycopy(bTemplate, 0, bReturnTemplate, 0, templetlen);
						result.setTemplate(bReturnTemplate);
						return result;
					}
				}
			}
			else if (result.getStatus() == -17) {
				return new FingerResult(-17);
			} else if (result.getStatus() == -15) {
				Logs.e(TAG, "nRet:" + result.getStatus());
				return new FingerResult(-15);
			}
			else if(result.getStatus() == -5 || result.getStatus() == -13) {
				ret = -5;
				continue;
			}
			else {
				return new FingerResult(result.getStatus());
			}
		}
		return new FingerResult(-13);
	}

	/**
	 * 获取特征值
	 * @param tmoutms  超时毫秒
	 * @return 特征值
	 */
	public FingerResult tcGetFeature(int tmoutms) {
		Logs.d(TAG, "tcGetFeature Enter.");
		FingerResult result;
		FingerResult fingerResult = new FingerResult();
		isFuncTimeout(tmoutms);

		if (!isInitOk) {
			return fingerResult.setStatus(-19);
		}
		while (!isFuncTimeout()) {
			if (isCancel()) {
				nCancelFlag = 0;
				return new FingerResult(-17);
			}
			int imgErrCode = spCmdDevImg();

			if (imgErrCode == -5) {
				continue;
			} else if (imgErrCode < 0) {
				return new FingerResult(-15);
			}
			result = getFeature();
			if (result.getStatus() >= 0) {
				spCmdHint(0);
				return result;
			}
		}
		return new FingerResult(-13);
	}

	/**
	 * Returns the raw bytes and a BMP built from bImg; a negative devGetImg code becomes the
	 * status.
	 */
	public FingerResult tcGetImg(int tmoutms) {
		Logs.d(TAG, "tcGetImg Enter.");
		FingerResult fingerResult = new FingerResult();
		if (!isInitOk) {
			return fingerResult.setStatus(-19);
		}
        int iRet = devGetImg(tmoutms);
		if (iRet < 0) {
			return fingerResult.setStatus(iRet);
		}
        Logs.i(TAG, "tcGetImg:" + iRet);
		FpImage fpImage = new FpImage();
        fpImage.saveRawAsBmpBuf(bImg, mWidth, mHeight, mDPI);
        fingerResult.setRawBytes(bImg);
        fingerResult.setImgBytes(fpImage.getBmpImgBuf());
        fingerResult.setStatus(iRet);
		return fingerResult;
	}

	/**
	 * 发送提示命令
	 * @return null
	 */
	public FingerResult tcHint() {
		spCmdHint(0);
		return null;
	}
	public int tcIsPressed() {
		// Runs a full capture and returns its code, so -5 comes back when the capture is rejected.
		int iRet = spCmdDevImg();
		return iRet;
	}

	/**
	 *
	 * 通过usb端口写命令
	 * @param sendBuf 发送字节数组
	 */
	@Override
	public int write(byte[] sendBuf) {
		// Do a bulk transfer using the given timeout
		return mConn.bulkTransfer(mOutEndpoint, sendBuf, sendBuf.length, mWriteTimeout);
	}

	/**
	 *
	 * 通过usb端口读数据
	 * @param outBuf 	in数组
	 * @param nOffset	偏移量
	 * @param aLength	长度
	 * @param timeOut	超时长
	 * @return	返回接收字节数组的长度
	 */
	private int read(byte[] outBuf, int nOffset, int aLength, int timeOut) {
		// Do a bulk transfer using the given timeout (or indefinitely if timeOut is <= 0)
		return mConn.bulkTransfer(mInEndpoint, outBuf, aLength, timeOut);
	}
}
