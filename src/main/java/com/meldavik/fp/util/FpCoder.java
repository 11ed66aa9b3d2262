package com.meldavik.fp.util;

import android.graphics.Bitmap;
import android.util.Base64;

import app.misc.TextHelpers;

public class FpCoder {

	private static final String TAG = "FpCoder";

	/**
	 * <p>名称： int </p>
	 * <p>描述：中心值检测range</p>
	 * @param	imgData
	 * @param 	width
	 * @param 	height
	 * @param 	range
	 * @return
	 *
	 */
	public static int CuiMinCheckImage(byte[] imgData, int width, int height, int range)
	{
		// Each one-element array is an out-parameter that SsBaryCentre fills in place, so all
		// three must be non-null here.
		int nCx[] = { 0 };
		int nCy[] = { 0 };
		int mAve[] = { 0 };
		// The range argument becomes SsBaryCentre's sample size, which sets the averaging window.
		// For example, range 500 gives a half-size of 15 and a 31x31 window.
		SsBaryCentre(imgData, width, height, range, nCx, nCy, mAve);
		TextHelpers.appendIntAndLogInfo(TextHelpers.newBuilderFrom("nCx: "), nCx[0], TAG);
		// The centroid must lie within getDx() of the horizontal midpoint. With width 256 and the
		// default dx of 30, nCx must be in 98..158 or the method returns -201 or -202.
		if (nCx[0] < width / 2 - FpConfig.getDx()) {
			return -201;
		}
		if (nCx[0] > width / 2 + FpConfig.getDx()) {
			return -202;
		}
		// The vertical check works the same way with getDy(). With height 360 and the default dy
		// of 40, nCy must be in 140..220.
		if (nCy[0] < height / 2 - FpConfig.getDy()) {
			return -203;
		}
		if (nCy[0] > height / 2 + FpConfig.getDy()) {
			return -204;
		}
		// Brightness is checked only after the position checks pass, so an off-centre image
		// reports a position code even if it is also too dark or too bright.
		TextHelpers.appendIntAndLogInfo(TextHelpers.newBuilderFrom("mAve: "), mAve[0], TAG);
		// A lower mean gray value means a darker image. Below getWet() returns -205 and above
		// getDry() returns -206; with the defaults, 100..200 passes.
		if (mAve[0] < FpConfig.getWet()) {
			return -205;
		}
		if (mAve[0] > FpConfig.getDry()) {
			return -206;
		}
		return 0x00;
	}

	/**
	 * <p>名称： int </p>
	 * <p>描述：byte 转int</p>
	 * @param	bytes
	 * @return
	 *
	 */
	public static int Byte2Int(byte[] bytes) {
		// This reads a 16-bit value with the high byte at index 9 and the low byte at index 10, so
		// the array needs at least 11 bytes. Bytes {...,0x01,0x2C} at 9..10 give 300.
		int nLow = (int) bytes[10] & 0xFF;
		int nHight = (int) bytes[9] << 8 & 0xFF00;
		return nHight | nLow;
	}

	/**
	 * <p>名称： byte[] </p>
	 * <p>描述：base64 解码</p>
	 * @param	input
	 * @param 	ichr
	 * @return
	 *
	 */
	public static byte[] DecodeB64(String input, int ichr) {
		// Only the input string is decoded; ichr does not affect the result.
		return Base64.decode(input, Base64.NO_WRAP);
	}

	/**
	 * <p>名称： byte[] </p>
	 * <p>描述：X30解码</p>
	 * @param	src
	 * @param 	srcOff
	 * @param 	srcLen
	 * @return
	 *
	 */
	public static byte[] DecodeX30(byte[] src, int srcOff, int srcLen) {
		// Each output byte takes the low nibbles of two input bytes, high nibble first. An odd
		// srcLen drops the last input byte, and "3A" as 0x33,0x41 decodes to 0x31.
		int dstLen = srcLen / 2;
		byte dst[] = new byte[dstLen];
		for (int i = 0; i < dstLen; i++) {
			int index = i * 2 + srcOff;
			dst[i] = (byte) (((src[index] & 0x0F) << 4 & 0xF0) | ((src[index + 1] & 0x0F) & 0x0F));
		}
		return dst;
	}

	/**
	 * <p>名称： byte[] </p>
	 * <p>描述：base64编码</p>
	 * @param	p_OutData
	 * @param 	nOutLen
	 * @return
	 *
	 */
	public static byte[] EncodeB64(byte[] p_OutData, int nOutLen) {
		return Base64.encode(p_OutData, 0, nOutLen, Base64.NO_WRAP);
	}

	/**
	 * <p>名称： byte[] </p>
	 * <p>描述：X30编码</p>
	 * @param	src
	 * @param 	srcOff
	 * @param 	srcLen
	 * @return
	 *
	 */
	public static byte[] EncodeX30(byte[] src, int srcOff, int srcLen) {
		// Each byte becomes two bytes, each 0x30 plus one nibble with the high nibble first, so
		// 0x5F encodes to 0x35,0x3F. The output is always twice srcLen.
		byte dst[] = new byte[srcLen * 2];
		for (int i = 0; i < srcLen; i++) {
			// The & 0x0F after >>> 4 removes the sign bits that a negative byte carries when
			// widened to int.
			dst[i * 2] = (byte) (((src[i + srcOff] >>> 4) & 0x0F) | (byte) 0x30);
			dst[i * 2 + 1] = (byte) ((src[i + srcOff] & 0x0F) | (byte) 0x30);
		}
		return dst;
	}

	/**
	 * <p>名称： void </p>
	 * <p>描述：获得重心</p>
	 * @param	TmpImg
	 * @param 	nImgWidth
	 * @param 	nImgHeight
	 * @param 	nSamplePN
	 * @param 	nCx /* 
	 * - imgData中心点坐标<br>
	 * @param 	nCy /* 
	 * - imgData中心点坐标<br>
	 * @param 	nAverage /* 
	 * - imgData中心点周围区域的平均灰度值
	 *
	 */
	public static void SsBaryCentre(byte[] TmpImg, int nImgWidth, int nImgHeight, int nSamplePN,
			int[] nCx, int[] nCy, int[] nAverage) {
		double dSumMass, dSumX, dSumY;
		int nPele;
		int i, j;
		int k = 0;

		// This working copy lets the later window copy overwrite it without changing the caller's
		// image.
		byte[] imgData = new byte[TmpImg.length];
		System.arraycopy(TmpImg, 0, imgData, 0, TmpImg.length);
		// The window half-size is nSamplePN*30/500, using integer division, so any nSamplePN below
		// 17 gives 0 and a 1x1 window.
		int nSize = nSamplePN * 30 / 500;
		int nPSize;
		nPSize = (nSize * 2 + 1) * (nSize * 2 + 1);

		// On a non-positive size the method returns before writing any output, so the caller's
		// arrays keep their prior values.
		if ((nImgWidth < 1) || (nImgHeight < 1)) {
			return;
		}
		dSumMass = dSumX = dSumY = 0.0;
		k = 0;
		// The image is read row-major as width*height one-byte gray pixels, so TmpImg must hold at
		// least that many bytes.
		for (i = 0; i < nImgHeight; i++) {
			for (j = 0; j < nImgWidth; j++) {
				// Darker pixels weigh more (255 minus gray), so the centroid follows the dark
				// ridges rather than the white background.
				nPele = 0xff - (imgData[k] & 0xff);
				dSumMass += nPele;
				dSumX += nPele * j;
				dSumY += nPele * i;

				k++;
			}
		}

		int nCenterX, nCenterY;

		// An all-white image has zero mass, so the centre falls back to the geometric middle
		// instead of dividing by zero.
		if (dSumMass != 0.0) {
			nCenterX = (int) (dSumX / dSumMass);
			nCenterY = (int) (dSumY / dSumMass);
		} else {
			nCenterX = nImgWidth / 2;
			nCenterY = nImgHeight / 2;
		}

		Logs.d(TAG, "nCx: " + nCenterX);
		Logs.d(TAG, "nCy: " + nCenterY);

		if (nCx != null) {
			nCx[0] = nCenterX;
		}
		if (nCy != null) {
			nCy[0] = nCenterY;
		}
		if (nAverage != null) {

			// The centre is clamped so the (2*nSize+1) window stays inside the image. The clamped
			// values only feed the average; nCx and nCy have already been stored unclamped.
			if (nCenterX < nSize) {
				nCenterX = nSize;
			}
			if (nCenterX >= nImgWidth - nSize) {
				nCenterX = nImgWidth - nSize - 1;
			}
			if (nCenterY < nSize) {
				nCenterY = nSize;
			}
			if (nCenterY >= nImgHeight - nSize) {
				nCenterY = nImgHeight - nSize - 1;
			}

			nPele = 0;
			// k is the offset of the window's top-left pixel. The copy shifts the image so that
			// the window starts at index 0 of imgData.
			k = nCenterX - nSize + (nCenterY - nSize) * nImgWidth;
			System.arraycopy(TmpImg, k, imgData, 0, TmpImg.length - k);
			k = 0;
			for (i = 0; i < (nSize * 2 + 1); i++) {
				for (j = 0; j < (nSize * 2 + 1); j++) {
					nPele += (imgData[k++] & 0xFF);
				}
				// 跳到下一行窗口起点
				k += nImgWidth - (nSize * 2 + 1);
			}

			// This is the integer mean gray value over the window. For example, 961 pixels summing
			// to 144150 give 150.
			nAverage[0] = nPele / nPSize;
		}
	}

	/**
	 * <p>名称： static int </p>
	 * <p>描述：异或校验</p>
	 * @param	pData
	 * @param 	nOff
	 * @param 	nLen
	 * @return
	 *
	 */
	public static int XorChk(byte[] pData, int nOff, int nLen) {
		// This XORs nLen bytes starting at nOff, giving a value in 0..255. For example,
		// {0x01,0x02,0x03} gives 0.
		int chk;
		int nXor = 0;
		for (chk = 0; chk < nLen; chk++) {
			nXor = nXor ^ ((int) pData[nOff + chk] & 0xFF);
		}
		return nXor;

	}

	/**
	 * <p>名称： String </p>
	 * <p>描述：byte 转字符串</p>
	 * @param	b1
	 * @return
	 *
	 */
	public static String byte2String(byte b1) {
		byte[] bs = { b1 };
		return byte2String(bs, 0, 1);
	}

	/**
	 * <p>名称： String </p>
	 * <p>描述：byte 转16进制 字符串</p>
	 * @param	b
	 * @return
	 *
	 */
	public static String bytesToHexString(byte[] b) {
		// Each byte becomes exactly two lowercase hex digits, zero-padded. A null or empty array
		// returns null, not "".
		StringBuilder stringBuilder = new StringBuilder("");
		if (b == null || b.length <= 0) {
			return null;
		}
		for (int i = 0; i < b.length; i++) {
			int v = b[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * <p>名称： int </p>
	 * <p>描述：4byte转int</p>
	 * @param	bytes /* 
	 * - 存储顺序高位在前
	 * @return
	 *
	 */
	public static int fourByteToInt(byte[] bytes)// 存储顺序高位在前
	{
		// Byte 0 is the least significant byte, so {0x01,0,0,0} gives 1. Each mask strips the sign
		// extension from the widened byte.
		return ((((int) bytes[3] << 24) & 0xFF000000)
				+ (((int) bytes[2] << 16) & 0x00FF0000)
				+ (((int) bytes[1] << 8) & 0x0000FF00)
				+ (((int) bytes[0]) & 0x000000FF)
		);
	}

	/**
	 * <p>名称： int </p>
	 * <p>描述：4byte转int</p>
	 * @param	bytes /* 
	 * - 读取顺序高位在前
	 * @return
	 *
	 */
	public static int fourByteToIntBig(byte[] bytes)// 读取顺序高位在前
	{
		// Byte 0 is the most significant byte, so {0,0,0,0x01} gives 1.
		return ((((int) bytes[0] << 24) & 0xFF000000)
				+ (((int) bytes[1] << 16) & 0x00FF0000)
				+ (((int) bytes[2] << 8) & 0x0000FF00)
				+ (((int) bytes[3]) & 0x000000FF)
		);
	}
	/**
	 * 获取红色透明的Bitmap
	 *
	 * @param bitmap
	 * @return
	 */
	public static Bitmap getRedTransparentBitmap(Bitmap bitmap) {
		Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = copyBitmap.getWidth(), h = copyBitmap.getHeight();
		int[] pix = new int[w * h];
		copyBitmap.getPixels(pix, 0, copyBitmap.getWidth(), 0, 0, copyBitmap.getWidth(), copyBitmap.getHeight());
		for (int i = 0; i < pix.length; i++) {
			// A pixel counts as dark only when both its blue and green channels are at most 0xEE.
			if ((pix[i] & 0xff) <= 0xee && (pix[i] & 0xff00) <= 0xee00) {
				// Subtracting blue shifted into the alpha byte makes a darker pixel more opaque.
				// With blue 0x20, the result is 0xDFFF0000.
				pix[i] = 0xffff0000 - (pix[i] << 24);
			} else {
				// The red channel is kept with alpha 0, so these pixels are fully transparent.
				pix[i] = (pix[i] & 0x00ff0000) | 0x00000000;
			}
		}
		return Bitmap.createBitmap(pix, copyBitmap.getWidth(), copyBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	}
	/**
	 * 将图像变成透明度模式.
	 *
	 * @param bitmap 原始图像.
	 * @param color 着色颜色.
	 * @return 透明处理后的图像
	 */
	public static Bitmap getTransparentBitmap(Bitmap bitmap, int color) {
		Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true); //建立新缓冲区.
		int w = copyBitmap.getWidth(), h = copyBitmap.getHeight();
		int[] pix = new int[w * h];
		copyBitmap.getPixels(pix, 0, copyBitmap.getWidth(), 0, 0, copyBitmap.getWidth(), copyBitmap.getHeight());
		for (int i = 0; i < pix.length; i++) {
			//较暗的像素着色，其余像素变为透明
			if ((pix[i] & 0xff) <= 0xee && (pix[i] & 0xff00) <= 0xee00) {
				// The blue value moves into the alpha position and is subtracted from color, so
				// the alpha byte of color sets the maximum opacity.
				pix[i] = color - (pix[i] << 24);
			} else {
				pix[i] = (pix[i] & 0x00ff0000) | 0x00000000;
			}
		}
		return Bitmap.createBitmap(pix, copyBitmap.getWidth(), copyBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	}
	/**
	 * <p>名称： byte[] </p>
	 * <p>描述：字符串转byte[]</p>
	 * @param	hexString
	 * @return
	 *
	 */
	public static byte[] hexStringToBytes(String hexString) {
		// A null or blank string gives an empty array. An odd trailing character is ignored, and a
		// non-hex pair throws NumberFormatException.
		if (hexString == null || hexString.trim().equals("")) {
			return new byte[0];
		}
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length() / 2; i++) {
			String subStrig = hexString.substring(i * 2, i * 2 + 2);
			bytes[i] = (byte) Integer.parseInt(subStrig, 16);
		}
		return bytes;
	}

	/**
	 * <p>名称： int </p>
	 * <p>描述：2byte 转int</p>
	 * @param	bytes /* 
	 * - 存储顺序高位在前
	 * @return
	 *
	 */
	public static int twoByteToInt(byte[] bytes)// 存储顺序高位在前
	{
		// Byte 0 is the low byte, so {0x2C,0x01} gives 300.
		return (int) ((((int) bytes[1] << 8) & 0xFF00) + ((int) bytes[0] & 0xFF));
	}

	/**
	 * <p>名称： int </p>
	 * <p>描述：2byte 转int</p>
	 * @param	bytes /* 
	 * - 读取顺序高位在前
	 * @return
	 *
	 */
	public static int twoByteToIntBig(byte[] bytes)// 读取顺序高位在前
	{
		// Byte 0 is the high byte, so {0x01,0x2C} gives 300.
		return (int) ((((int) bytes[0] << 8) & 0xFF00) + ((int) bytes[1] & 0xFF));
	}

	/**
	 * <p>名称： String </p>
	 * <p>描述：byte 转 字符串</p>
	 * @param	byte1
	 * @param 	off
	 * @param 	len
	 * @return
	 *
	 */
	public static String byte2String(byte byte1[], int off, int len) {
		String str = "";
		for (int i = off; i < off + len; i++) {
			String tmpStr;
			// Adding 256 maps a negative byte to 0..255, so -1 becomes "ff".
			if (byte1[i] < 0) {
				tmpStr = Integer.toHexString(256 + byte1[i]);
			} else {
				tmpStr = Integer.toHexString(byte1[i]);
			}
			if (tmpStr.length() == 1) {
				tmpStr = TextHelpers.concatStrings("0", tmpStr);
			}
			str = TextHelpers.concatThreeStrings(str, tmpStr, "");
		}
		return str;
	}

	/**
	 * <p>名称： byte[] </p>
	 * <p>描述：int 转byte[]</p>
	 * @param	nNum
	 * @return
	 *
	 */
	public static byte[] Int2Byte(int nNum) {
		byte[] bRet = new byte[4];
		// This is big-endian order, so 300 becomes {0,0,0x01,0x2C}. It matches intTo4ByteBig.
		bRet[3] = (byte) (nNum & 0xFF);

		bRet[2] = (byte) ((nNum >> 8) & 0xFF);

		bRet[1] = (byte) ((nNum >> 16) & 0xFF);

		bRet[0] = (byte) ((nNum >>> 24) & 0xFF);

		return bRet;
	}

	/**
	 * <p>名称： byte[] </p>
	 * <p>描述：转成2byte 存储顺序高位在前</p>
	 * @param	value
	 * @return
	 *
	 */
	public static byte[] intTo2Byte(int value) {
		byte[] src = new byte[2];
		// Little-endian: 300 becomes {0x2C,0x01}. Bits above 16 are dropped.
		src[0] = (byte) (value >> 0 & 0xFF);
		src[1] = (byte) (value >> 8 & 0xFF);
		return src;
	}

	/**
	 * <p>名称： byte[] </p>
	 * <p>描述：转成2byte 读取顺序高位在前</p>
	 * @param	value
	 * @return
	 *
	 */
	public static byte[] intTo2ByteBig(int value) {
		byte[] src = new byte[2];
		// Big-endian: 300 becomes {0x01,0x2C}. Bits above 16 are dropped.
		src[1] = (byte) (value >> 0 & 0xFF);
		src[0] = (byte) (value >> 8 & 0xFF);
		return src;
	}

	/**
	 * <p>名称： byte[] </p>
	 * <p>描述：转成4byte 存储顺序高位在前</p>
	 * @param	value
	 * @return
	 *
	 */
	public static byte[] intTo4Byte(int value) {
		byte[] src = new byte[4];
		// Little-endian: 300 becomes {0x2C,0x01,0,0}. The result round-trips with fourByteToInt.
		src[3] = (byte) (value >> 24 & 0xFF);
		src[2] = (byte) (value >> 16 & 0xFF);
		src[1] = (byte) (value >> 8 & 0xFF);
		src[0] = (byte) (value >> 0 & 0xFF);
		return src;
	}

	/**
	 * <p>名称： byte[] </p>
	 * <p>描述：转成4byte 读取顺序高位在前</p>
	 * @param	value
	 * @return
	 *
	 */
	public static byte[] intTo4ByteBig(int value) {
		byte[] src = new byte[4];
		// Big-endian: 300 becomes {0,0,0x01,0x2C}. The result round-trips with fourByteToIntBig.
		src[0] = (byte) (value >> 24 & 0xFF);
		src[1] = (byte) (value >> 16 & 0xFF);
		src[2] = (byte) (value >> 8 & 0xFF);
		src[3] = (byte) (value >> 0 & 0xFF);
		return src;
	}

}
