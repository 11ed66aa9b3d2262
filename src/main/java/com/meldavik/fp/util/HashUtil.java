/*
 * Computes SHA-1 digests of a byte array, either as raw bytes or as an uppercase hexadecimal
 * string. Each call gets its own MessageDigest, so the two methods share no state.
 */
package com.meldavik.fp.util;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class HashUtil {
	/**
	 * @param context
	 * @param data
	 * @return 摘要值，发生异常时返回null
	 */
	public static byte[] SHA1Bin(Context context, byte[] data) {
		MessageDigest mda;
		try {
			mda = MessageDigest.getInstance("SHA1");
			return mda.digest(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null is reached only when the platform has no provider for the "SHA1" algorithm name.
		return null;
	}

	/**
	 * @param context
	 * @param data
	 * @return sha1摘要hex字符串，发生异常时返回空字符串
	 */
	public static String SHA1Hex(Context context, byte[] data) {
		MessageDigest mda;//获取SHA1
		try {
			mda = MessageDigest.getInstance("SHA1");
			byte[] dataJiaMi = mda.digest(data);
			StringBuffer buffer = new StringBuffer();
			// 字节数组转换为 十六进制 数 
			for (int i = 0; i < dataJiaMi.length; i++) {
				// Masking with 0xFF maps a negative byte to 0..255 so toHexString gives one or two
				// digits; byte -1 gives "ff", byte 10 gives "a", which the next branch pads to
				// "0A".
				String shaHex = Integer.toHexString(dataJiaMi[i] & 0xFF);
				if (shaHex.toUpperCase(Locale.US).length() == 1) {
					buffer.append("0");
				}
				buffer.append(shaHex.toUpperCase(Locale.US));
			}
			return buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}
