/*
 * Holds the fingerprint settings as static fields with getters and setters, plus the constants
 * those settings take. The fields are shared by every caller in the process, and nothing here
 * synchronises them. The centroid check in FpCoder reads getDx, getDy, getWet and getDry on each
 * call, so changes apply to the next image. setFeatureType is the one setter that does more than
 * store: it also pushes the type into two external FPConfig classes. getBaud(int) and
 * getSecurityLevel turn stored codes into a rate and a float.
 */
package com.meldavik.fp.util;

import app.misc.TextHelpers;

import com.techshino.fingerprint.FPConfig;

/**
 * <p>描述： 配置</p>
 *	
 */
public class FpConfig {

	/**
	 * Used only as the log tag in setFeatureType.
	 */
	private static final String TAG = "FpConfig";

	private static boolean isVerifyDownload = false;
	private static boolean isEnrollDownload = false;
	/**
	 * Defaults to 0, which equals FEATURE_TYPE_BASE64, so isViewFeature returns true before any
	 * setter runs. The external FPConfig classes are only updated once setFeatureType is called.
	 */
	private static int featureType;

	/**
	 * 是否需要检测手指数量
	 */
	private static boolean isCheckFingerQty = false;

	/**
	 * 是否需要大图
	 */
	private static boolean isBigPic = false;

	/**
	 * 图片类型
	 */
	private static int sImageType;

	/**
	 * 安全等级
	 */
	private static int sLevel;

	/**
	 * Holds a BAUD_ code, not a rate: getBaud() returns 5 by default, and getBaud(getBaud()) turns
	 * that into 115200.
	 */
	private static int sBaud = FpConfig.BAUD_5;
	/**
	 * sDry and sWet bound the mean grey level of the window around the centroid in
	 * FpCoder.CuiMinCheckImage. A mean below sWet returns -205 and one above sDry returns -206, so
	 * with 100 and 200 a mean of 150 passes.
	 */
	private static int sDry = 200;
	/**
	 * sDx and sDy are the largest distance the centroid may sit from the image centre. For a width
	 * of 256 and sDx 30, the x centroid must lie between 98 and 158, or the check returns -201 or
	 * -202.
	 */
	private static int sDx = 30;
	private static int sDy = 40;
	/**
	 * Both scores are only stored and returned here; nothing in this file reads them.
	 */
	private static int sMatchScore = 40;
	private static int sQualityScore = 40;
	private static int sWet = 100;

	public static int getBaud() {
		return sBaud;
	}

	public static int getDry() {
		return sDry;
	}

	public static int getDx() {
		return sDx;
	}

	public static int getDy() {
		return sDy;
	}

	public static int getFeatureType() {
		return featureType;
	}

	public static int getImageType() {
		return sImageType;
	}

	public static int getLevel() {
		return sLevel;
	}

	public static int getMatchScore() {
		return sMatchScore;
	}

	public static int getQualityScore() {
		return sQualityScore;
	}

	public static int getWet() {
		return sWet;
	}

	public static boolean isBigPic() {
		return isBigPic;
	}

	public static boolean isCheckFingerQty() {
		return isCheckFingerQty;
	}

	public static boolean isEnrollDownload() {
		return isEnrollDownload;
	}

	/**
	 * Only the four TC codes 0x0C to 0x0F count here; the plain international codes 0x08 to 0x0B
	 * return false.
	 */
	public static boolean isInternationalFeature() {
		return featureType == FEATURE_INTERNATIONAL_TC_ISO_19794_2_2005
				|| featureType == FEATURE_INTERNATIONAL_TC_INCITS_378_2004
				|| featureType == FEATURE_INTERNATIONAL_TC_INCITS_378_2009
				|| featureType == FEATURE_INTERNATIONAL_TC_ISO_19794_2_2011;
	}

	public static boolean isVerifyDownload() {
		return isVerifyDownload;
	}

	/**
	 * Eight types qualify. TCSY, GA, V500_GA and every international code return false.
	 */
	public static boolean isViewFeature() {
		return (featureType == FEATURE_TYPE_0x30
				|| featureType == FEATURE_TYPE_BASE64
				|| featureType == FEATURE_TYPE_0x30_BASE64
				|| featureType == FEATURE_TYPE_BIN
				|| featureType == FEATURE_TYPE_ISO
				|| featureType == FEATURE_TYPE_OLDBASE64
				|| featureType == FEATURE_TYPE_363_500
				|| featureType == FEATURE_TYPE_NEWBASE64
		);
	}

	/**
	 * Any int is stored unchecked; getBaud(int) maps codes it does not know to 115200.
	 */
	public static void setBaud(int baud) {
		sBaud = baud;
	}

	public static void setBigPic(boolean isBigPic) {
		FpConfig.isBigPic = isBigPic;
	}

	public static void setCheckFingerQty(boolean isCheckFingerQty) {
		FpConfig.isCheckFingerQty = isCheckFingerQty;
	}

	public static void setDry(int dry) {
		sDry = dry;
	}

	public static void setDx(int dx) {
		sDx = dx;
	}

	public static void setDy(int dy) {
		sDy = dy;
	}

	public static void setEnrollDownload(boolean isEnrollDownload) {
		FpConfig.isEnrollDownload = isEnrollDownload;
	}

	/**
	 * The raw type goes to FPConfig unchanged, but cn.meldavik.fingerprint.FPConfig receives a
	 * translated code. Every type without a case, including 0x30_BASE64, ISO and BASE64, maps to
	 * 15.
	 */
	public static void setFeatureType(int featureType) {
		TextHelpers.logInfo("featureType:", featureType, TAG);
		FpConfig.featureType = featureType;
		FPConfig.setFeatureType(featureType);
		// The switch picks the code for the second FPConfig. For example, FEATURE_TYPE_GA (0x05)
		// sends 1, while FEATURE_TYPE_TCSY (0x10) has no case and sends 15.
		switch (featureType) {
			case FEATURE_TYPE_0x30:
				cn.meldavik.fingerprint.FPConfig.setFeatureType(0x02000000);
				break;
			case FEATURE_TYPE_BIN:
				cn.meldavik.fingerprint.FPConfig.setFeatureType(0);
				break;
			case FEATURE_TYPE_OLDBASE64:
				cn.meldavik.fingerprint.FPConfig.setFeatureType(0x01000009);
				break;
			case FEATURE_TYPE_GA:
				cn.meldavik.fingerprint.FPConfig.setFeatureType(1);
				break;
			case FEATURE_TYPE_363_500:
				cn.meldavik.fingerprint.FPConfig.setFeatureType(0x80);
				break;
			case FEATURE_TYPE_NEWBASE64:
				cn.meldavik.fingerprint.FPConfig.setFeatureType(0x01000000);
				break;
			case FEATURE_INTERNATIONAL_TC_ISO_19794_2_2005:
				cn.meldavik.fingerprint.FPConfig.setFeatureType(4);
				break;
			case FEATURE_INTERNATIONAL_TC_INCITS_378_2004:
				cn.meldavik.fingerprint.FPConfig.setFeatureType(5);
				break;
			case FEATURE_INTERNATIONAL_TC_INCITS_378_2009:
				cn.meldavik.fingerprint.FPConfig.setFeatureType(6);
				break;
			case FEATURE_INTERNATIONAL_TC_ISO_19794_2_2011:
				cn.meldavik.fingerprint.FPConfig.setFeatureType(7);
				break;
			default:
				cn.meldavik.fingerprint.FPConfig.setFeatureType(15);
				break;
		}
	}

	/**
	 * <p>名称： void </p>
	 * <p>描述：设置图片类型</p>
	 * @param	imageType
	 *
	 */
	public static void setImageType(int imageType) {
		// Every value other than IMAGE_BIG, including unknown or negative ones, is stored as
		// IMAGE_SMALL. Together with the default of 0, getImageType can return only 0 or 1.
		if (imageType == IMAGE_BIG) {
			sImageType = IMAGE_BIG;
		} else if (imageType == IMAGE_SMALL) {
			sImageType = IMAGE_SMALL;
		} else {
			sImageType = IMAGE_SMALL;
		}
	}

	/**
	 * Stored unchecked; getSecurityLevel treats unlisted levels like LEVEL_0.
	 */
	public static void setLevel(int level) {
		sLevel = level;
	}

	public static void setMatchScore(int score) {
		sMatchScore = score;
	}

	public static void setQualityScore(int score) {
		sQualityScore = score;
	}

	public static void setVerifyDownload(boolean isVerifyDownload) {
		FpConfig.isVerifyDownload = isVerifyDownload;
	}

	public static void setWet(int wet) {
		sWet = wet;
	}

	public static int getBaud(int baudNo) {
		// Starting at 115200 makes BAUD_5 and any unknown code give the same rate. For example,
		// BAUD_2 gives 19200.
		int nBaud = 115200;
		switch (baudNo) {
			case BAUD_0:
				nBaud = 2400;
				break;
			case BAUD_1:
				nBaud = 9600;
				break;
			case BAUD_2:
				nBaud = 19200;
				break;
			case BAUD_3:
				nBaud = 38400;
				break;
			case BAUD_4:
				nBaud = 57600;
				break;
			case BAUD_5:
				nBaud = 115200;
				break;
			default:
				break;
		}
		return nBaud;
	}

	/**
	 * Reads the level passed in, not sLevel, so callers pass getLevel() themselves.
	 */
	public static float getSecurityLevel(int level) {
		// Each level divides the value by ten: LEVEL_0 gives 0.01 and LEVEL_3 gives 0.00001.
		// Levels with no case keep 0.01.
		float nSecutrityLevel = 0.01f;
		switch (level) {
			case LEVEL_0:
				nSecutrityLevel = 0.01f;
				break;
			case LEVEL_1:
				nSecutrityLevel = 0.001f;
				break;
			case LEVEL_2:
				nSecutrityLevel = 0.0001f;
				break;
			case LEVEL_3:
				nSecutrityLevel = 0.00001f;
				break;
			case LEVEL_4:
				nSecutrityLevel = 0.000001f;
				break;
		}
		return nSecutrityLevel;
	}

	/**
	 * These codes are the inputs getBaud(int) accepts, and sBaud holds one of them.
	 */
	public static final int BAUD_0 = 0x0000;
	public static final int BAUD_1 = 0x0001;
	public static final int BAUD_2 = 0x0002;
	public static final int BAUD_3 = 0x0003;
	public static final int BAUD_4 = 0x0004;
	public static final int BAUD_5 = 0x0005;

	public static final int LEVEL_0 = 0x0000;
	public static final int LEVEL_1 = 0x0001;
	public static final int LEVEL_2 = 0x0002;
	public static final int LEVEL_3 = 0x0003;
	public static final int LEVEL_4 = 0x0004;

	// 命令码
	public static final int T_VERSION = 0X0000;// 获取版本（额外）
	/**
	 * The command codes run in sequence from 0x00 to 0x27 without gaps.
	 */
	public static final int T_SUMREGS = 0X0001;// 读校验和寄存器（额外）
	public static final int T_USEPORT = 0X0002;// 读串口号寄存器（额外）
	public static final int T_UPROTOC = 0X0003;// 读上位机协议号寄存器（额外）
	public static final int T_CPROTOC = 0X0004;// 读/写串口协议类型寄存器（额外）
	public static final int T_DEVREGS = 0X0005;// 读设备号寄存器（额外）
	public static final int T_REGTMOT = 0X0006;// 读/写连接超时寄存器（额外）
	public static final int T_VERTMOT = 0X0007;// 读/写图像超时寄存器（额外）
	public static final int T_RMUTFMT = 0X0008;// 读图像格式（额外）
	public static final int T_RIMGFMT = 0X0009;// 读指纹图像（额外）
	public static final int T_REGTEST = 0X000A;// 读尺寸寄存器（额外）
	public static final int T_NOCLOSE = 0X000B;// 读/写指纹库容量寄存器（额外）
	public static final int T_SNAPFRQ = 0X000C;// 读/写成像频率寄存器
	public static final int T_LEAVEUP = 0X000D;// 读/写采图时主副板通信间隔寄存器
	public static final int T_SUCCDLY = 0X000E;// 读/写采图成功时主副板通信延时寄存器
	public static final int T_FAILDLY = 0X000F;// 读/写采图失败时主副板通信延时寄存器
	public static final int T_SHOWREG = 0X0010;// 显示寄存器参数
	public static final int T_SHOWVER = 0X0011;// 显示设备/固件版本号
	public static final int T_COMBAUD = 0X0012;// 读/写串口波特率
	public static final int T_COMSPED = 0X0013;// 波特率设置完毕
	public static final int T_COMSPLT = 0X0014;// 端口设置完毕
	public static final int T_COMIMGS = 0X0015;
	public static final int T_CPREFIX = 0X0016;// 命令头
	public static final int T_CSUFFIX = 0X0017;// 命令尾
	public static final int T_CALLBCK = 0X0018;// 只用于USB找当前正在使用的设备，并扫描下支持其它端口
	public static final int T_CALLPAR = 0X0019;// Get All Parameter
	public static final int T_STBWAIT = 0X001A;// 开机等待时间
	public static final int T_SYNSAMT = 0X001B; // same threshold
	public static final int T_VARIANC = 0X001C; // Model ver
	public static final int T_GODAREA = 0X001D;
	public static final int T_RMVBLCK = 0X001E;
	public static final int T_TPLMINS = 0X001F;
	public static final int T_FPCPREP = 0X0020;

	public static final int T_CHKSAME = 0X0021;

	// 同图自学习参数
	public static final int T_SAFLVL1 = 0X0022;// 安全级别阈值1
	public static final int T_SAFLVL2 = 0X0023;// 安全级别阈值2
	public static final int T_SAFLVL3 = 0X0024;// 安全级别阈值3
	public static final int T_SAFLVL4 = 0X0025;// 安全级别阈值4
	public static final int T_SAFLVL5 = 0X0026;// 安全级别阈值5
	public static final int T_LSNTMOT = 0X0027;// 同图特征监听时间寄存器

	// 特征类型
	public static final int FEATURE_TYPE_TCSY = 0x0010; // 私有小图
	/**
	 * The values are not in declaration order, and 0x00 is FEATURE_TYPE_BASE64, the default of
	 * featureType.
	 */
	public static final int FEATURE_TYPE_0x30 = 0x01; //  红底私有大图
	public static final int FEATURE_TYPE_0x30_BASE64 = 0x11; // 透明私有大图
	public static final int FEATURE_TYPE_363_500 = 0x12;
	public static final int FEATURE_TYPE_NEWBASE64 = 0x13;
	public static final int FEATURE_TYPE_GA = 0x05; // 公安部
	public static final int FEATURE_TYPE_BASE64 = 0x00;// 私有内部算法
	public static final int FEATURE_TYPE_ISO = 0x03;// ISO17794/ISO19794r2-2005
	public static final int FEATURE_TYPE_BIN = 0x02;// byte类型特征
	public static final int FEATURE_TYPE_OLDBASE64 = 0x04;// 旧私有算法
	public static final int FEATURE_TYPE_V500_GA = 0x06;

	/**
	 * None of the codes 0x07 to 0x0B has a case in setFeatureType, so each maps to 15 there.
	 */
	public static final int FEATURE_INTERNATIONAL_ISO_19794_2_2005 = 0x08;// 标准
	public static final int FEATURE_INTERNATIONAL_PROPRIETARY_FORMAT = 0x07;// 私有透明模式
	public static final int FEATURE_INTERNATIONAL_INCITS_378_2004 = 0x09;
	public static final int FEATURE_INTERNATIONAL_INCITS_378_2009 = 0x0A;
	public static final int FEATURE_INTERNATIONAL_ISO_19794_2_2011 = 0x0B;
	public static final int FEATURE_INTERNATIONAL_TC_ISO_19794_2_2005 = 0x0C;
	public static final int FEATURE_INTERNATIONAL_TC_INCITS_378_2004 = 0x0D;
	public static final int FEATURE_INTERNATIONAL_TC_INCITS_378_2009 = 0x0E;
	public static final int FEATURE_INTERNATIONAL_TC_ISO_19794_2_2011 = 0x0F;

	/**
	 * IMAGE_SMALL is 0, the default value of sImageType.
	 */
	public static final int IMAGE_BIG = 0x0001;
	public static final int IMAGE_SMALL = 0x0000;

	/**
	 * TMAX_REGS and T_LINKDEV share the value 0x50.
	 */
	public static final int TMAX_REGS = 0X0050;
	/**
	 * 0x28 is one past T_LSNTMOT, the last command code.
	 */
	public static final int TSUM_REGS = 0X0028;
	public static final int T_LINKDEV = 0X0050;

}
