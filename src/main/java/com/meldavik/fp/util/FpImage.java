/*
 * Converts and processes 8-bit grayscale images held as byte arrays, one byte per pixel in
 * row-major order. WSQ data is decoded to raw buffers and encoded from them through the TCFP
 * singleton, using an attribute array kept in static state. setImageAttr must supply that array
 * before the one-argument codec overloads are used. Raw buffers can be resampled with fixed-point
 * bilinear interpolation into a GAI_WIDE-wide frame, remapped through a brightness/contrast table,
 * or stretched and smoothed. deepenBMP chains bmpToRaw, fprEnhanceWg and saveRawAsBmpBuf, and
 * saveRawAsBmpBuf leaves its result in mBmpImgBuf and mOpBmpImgLen rather than returning it.
 */
package com.meldavik.fp.util;

import app.misc.TextHelpers;

import cn.meldavik.fingerprint.TCFP;

import java.util.Arrays;

public class FpImage {
	public static final int GAI_WIDE = 256;
	public static final int GAI_HIGH = 360;
	public static final int GAI_DPIX = 508;
	public static final int FPC_WIDE = 152;
	public static final int FPC_HIGH = 200;
	public static final int DFT_BRCT = 128;
	public static final int GAI_DPI	 = 500;
	private static final int FPC_DPI	= 363;
	private static final int ADD_WIDE = 208;
	private static final int ADD_HIGH = 275;
	private static final int ADD_DPI = 500;
	private static final int ADD_OFS_X = 24;
	private static final int ADD_OFS_Y = 42;
	public static final int[] ADD_x = {
			0,	0,	1,	2,	2,	3,	4,	5,	5,	6,	7,	7,	8,	9,	10,	10,
			11,	12,	13,	13,	14,	15,	15,	16,	17,	18,	18,	19,	20,	21,	21,	22,
			23,	23,	24,	25,	26,	26,	27,	28,	29,	29,	30,	31,	31,	32,	33,	34,
			34,	35,	36,	37,	37,	38,	39,	39,	40,	41,	42,	42,	43,	44,	45,	45,
			46,	47,	47,	48,	49,	50,	50,	51,	52,	52,	53,	54,	55,	55,	56,	57,
			58,	58,	59,	60,	60,	61,	62,	63,	63,	64,	65,	66,	66,	67,	68,	68,
			69,	70,	71,	71,	72,	73,	74,	74,	75,	76,	76,	77,	78,	79,	79,	80,
			81,	82,	82,	83,	84,	84,	85,	86,	87,	87,	88,	89,	90,	90,	91,	92,
			92,	93,	94,	95,	95,	96,	97,	98,	98,	99,	100,100,101,102,103,103,
			104,105,105,106,107,108,108,109,110,111,111,112,113,113,114,115,116,116,
			117,118,119,119,120,121,121,122,123,124,124,125,126,127,127,128,129,129,
			130,131,132,132,133,134,135,135,136,137,137,138,139,140,140,141,142,143,
			143,144,145,145,146,147,148,148,149,150
	};
	public static final int[] ADD_y = {
			0,		0,		152,	304,	304,	456,	608,	760,	760,	912,
			1064,	1064,	1216,	1368,	1520,	1520,	1672,	1824,	1976,	1976,
			2128,	2280,	2280,	2432,	2584,	2736,	2736,	2888,	3040,	3192,
			3192,	3344,	3496,	3496,	3648,	3800,	3952,	3952,	4104,	4256,
			4408,	4408,	4560,	4712,	4712,	4864,	5016,	5168,	5168,	5320,
			5472,	5624,	5624,	5776,	5928,	5928,	6080,	6232,	6384,	6384,
			6536,	6688,	6840,	6840,	6992,	7144,	7144,	7296,	7448,	7600,
			7600,	7752,	7904,	7904,	8056,	8208,	8360,	8360,	8512,	8664,
			8816,	8816,	8968,	9120,	9120,	9272,	9424,	9576,	9576,	9728,
			9880,	10032,	10032,	10184,	10336,	10336,	10488,	10640,	10792,	10792,
			10944,	11096,	11248,	11248,	11400,	11552,	11552,	11704,	11856,	12008,
			12008,	12160,	12312,	12464,	12464,	12616,	12768,	12768,	12920,	13072,
			13224,	13224,	13376,	13528,	13680,	13680,	13832,	13984,	13984,	14136,
			14288,	14440,	14440,	14592,	14744,	14896,	14896,	15048,	15200,	15200,
			15352,	15504,	15656,	15656,	15808,	15960,	15960,	16112,	16264,	16416,
			16416,	16568,	16720,	16872,	16872,	17024,	17176,	17176,	17328,	17480,
			17632,	17632,	17784,	17936,	18088,	18088,	18240,	18392,	18392,	18544,
			18696,	18848,	18848,	19000,	19152,	19304,	19304,	19456,	19608,	19608,
			19760,	19912,	20064,	20064,	20216,	20368,	20520,	20520,	20672,	20824,
			20824,	20976,	21128,	21280,	21280,	21432,	21584,	21736,	21736,	21888,
			22040,	22040,	22192,	22344,	22496,	22496,	22648,	22800,	22952,	22952,
			23104,	23256,	23256,	23408,	23560,	23712,	23712,	23864,	24016,	24016,
			24168,	24320,	24472,	24472,	24624,	24776,	24928,	24928,	25080,	25232,
			25232,	25384,	25536,	25688,	25688,	25840,	25992,	26144,	26144,	26296,
			26448,	26448,	26600,	26752,	26904,	26904,	27056,	27208,	27360,	27360,
			27512,	27664,	27664,	27816,	27968,	28120,	28120,	28272,	28424,	28576,
			28576,	28728,	28880,	28880,	29032,	29184,	29336,	29336,	29488,	29640,
			29792,	29792,	29944,	30096,	30096
	};

	public static final int[] ADD_dd = {
			0,		743,	462,	182,	925,	645,	364,	83,		827,	546,
			266,	1009,	729,	448,	167,	911,	630,	350,	69,		813,
			532,	251,	995,	714,	434,	153,	897,	616,	335,	55,
			798,	518,	237,	980,	700,	419,	139,	882,	602,	321,
			40,		784,	503,	223,	966,	686,	405,	124,	868,	587,
			307,	26,		770,	489,	208,	952,	671,	391,	110,	854,
			573,	292,	12,		755,	475,	194,	937,	657,	376,	96,
			839,	559,	278,	1021,	741,	460,	180,	923,	643,	362,
			81,		825,	544,	264,	1007,	727,	446,	165,	909,	628,
			348,	67,		811,	530,	249,	993,	712,	432,	151,	894,
			614,	333,	53,		796,	516,	235,	978,	698,	417,	137,
			880,	600,	319,	38,		782,	501,	221,	964,	684,	403,
			122,	866,	585,	305,	24,		768,	487,	206,	950,	669,
			389,	108,	851,	571,	290,	10,		753,	473,	192,	935,
			655,	374,	94,		837,	557,	276,	1019,	739,	458,	178,
			921,	641,	360,	79,		823,	542,	262,	1005,	724,	444,
			163,	907,	626,	346,	65,		808,	528,	247,	991,	710,
			430,	149,	892,	612,	331,	51,		794,	514,	233,	976,
			696,	415,	135,	878,	598,	317,	36,		780,	499,	219,
			962,	681,	401,	120,	864,	583,	303,	22,		765,	485,
			204,	948,	667,	387,	106,	849,	569,	288,	8,		751,
			471,	190,	933,	653,	372,	92,		835,	555,	274,	1017,	737,
			456,	176,	919,	638,	358,	77,		821,	540,	260,	1003,	722,
			442,	161,	905,	624,	344,	63,		806,	526,	245,	989,
			708,	428,	147,	890,	610,	329,	49,		792,	512,	231,
			974,	694,	413,	133,	876,	595,	315,	34,		778,
			497,	217,	960,	679,	399,	118,	862,	581,	301,	20,		763,
			483,	202,	946
	};
	
	/**
	 * Shared by the one-argument wsq2RAW and raw2WSQ overloads. It stays null until setImageAttr
	 * is called, and while it is null both of those overloads return null.
	 */
	private static int[] sImageAttr;
	/**
	 * Fixed-point scale for doFpc2Ga: each ADD_dd weight is applied after a shift of BIL_MUL bits
	 * (x1024). Two such blends scale the result by 2^20, which is BIL_DIV. BIL_HLF is half of
	 * 2^20, so adding it before the final shift rounds to nearest instead of truncating.
	 */
	private static final int BIL_MUL= 10;
	private static final int BIL_DIV= 20;
	private static final int BIL_HLF= (1 << (BIL_DIV - 1));
	
	private static final String TAG = FpImage.class.getSimpleName();
	public static int sImgWidth;
	public static int sImgHeight;

	/**
	 * Filled by saveRawAsBmpBuf with exactly mOpBmpImgLen bytes: the 14-byte file header, the
	 * 40-byte info header, the 1024-byte palette, then the pixel rows.
	 */
	public byte[] mBmpImgBuf;
	public long mOpBmpImgLen = 1;

	/**
	 * These header classes only hold field values. saveRawAsBmpBuf writes each field by hand at
	 * fixed offsets with int2byte/short2byte, so the Java field types and declaration order do not
	 * decide the byte layout.
	 */
	public class BITMAPFILEHEADER {
		public short 		bfType; 
		public int 		bfSize;  
		public short 		bfReserved1;
		public short 		bfReserved2;
		public int 		bfOffBits; 
	}

	//BITMAPINFOHEADER 40
	public class BITMAPINFOHEADER {
		public int 		biSize;  
		public int		biWidth;   
		public int		biHeight;  
		public short 		biPlanes; 
		public short 		biBitCount; 
		public int 		biCompression; 
		public int 		biSizeImage; 
		public long		biXPelsPerMeter;  
		public long		biYPelsPerMeter;  
		public int 		biClrUsed; 
		public int 		biClrImportant; 
	}

	public class RGBQUAD {
		public byte 	rgbBlue; 
		public byte 	rgbGreen;  
		public byte 	rgbRed;  
		public byte 	rgbReserved;  
	}

	public static byte[] wsq2RAW(byte[] wsq){
		return wsq2RAW(wsq, sImageAttr);
	}

	/**
	 * The output buffer is GAI_WIDE*GAI_HIGH (256*360 = 92160) bytes. Only a negative decoder
	 * result counts as failure.
	 */
	public static byte[] wsq2RAW(byte[] wsq, int[] attr){
		if(wsq == null) return null;
		if (attr == null)return null;
        byte[] raw = new byte[92160];
        byte[] work= new byte[256];
		int rawSize = TCFP.getInstance().TCFP_Decompress(wsq,wsq.length,raw,attr, work);
		if(rawSize < 0){
			TextHelpers.logError("rawSize error:", rawSize, "FpImage");
			return null;
		}
		// The whole 92160-byte buffer is returned even if the decoder reported fewer bytes;
		// rawSize is not passed back.
		return raw;
	}

	public static byte[] raw2WSQ(byte[] raw){
		return raw2WSQ(raw, sImageAttr);
	}

	public static byte[] raw2WSQ(byte[] raw, int[] attr){
		if(raw == null) return null;
		if (attr == null)return null;
        // The output buffer is a fixed 20480 bytes. The returned array keeps that full length, and
        // the encoded size wsqSize is not passed back.
        byte[] wsq = new byte[20480];
        byte[] work= new byte[256];
		int wsqSize = TCFP.getInstance().TCFP_Compress(raw, raw.length, attr, wsq, (byte)1, 5, work);
		if(wsqSize < 0){
			TextHelpers.logError("wsqSize error:", wsqSize, "FpImage");
			return null;
		}
		return wsq;
	}

	/**
	 * Keeps the given array reference itself for later one-argument wsq2RAW/raw2WSQ calls.
	 */
	public static void setImageAttr(int[] attr){
		sImageAttr = attr;
	}

	/**
	 * 得到改变的亮度对比度的映射表.
	 */
	public static byte[] getReBrightContrastTbl(int bright, int contrast){
		int iv;
		int i;
		byte[] arry = new byte[256];
		// Contrast maps linearly to an angle in degrees: 0 gives 1, 128 gives 45, 256 gives 89.
		// The tangent of that angle is the slope of the mapping line.
		double a=45+(contrast-128)*1.0/128.0*44;
		double rad = Math.tan(a/180*3.1415926);
		// k runs from -1 at bright 0, through 0 at 128, to 1 at 256. The line passes through input
		// (1-k)*128 at output (1+k)*128.
		double k = (bright-128)*1.0/128.0;
		for( i=0;i<256;i++ )
		{
			// Example: bright 192, contrast 128 gives k=0.5 and a slope near 1, so iv is about
			// i+128. Input 0 maps to about 128, and inputs from 128 up clamp to 255. With both at
			// 128 the table stays close to identity.
			iv = (int)((i - (1-k)*128)*rad+(1+k)*128);
			if( iv<0 ) iv = 0;
			else if( iv>255 ) iv = 255;
			arry[i] = (byte)iv;
		}
		return arry;
	}
	
	// Gray : 0-255
	// Thres: 0-255
	public static void grayThresh(byte[] pImage, int iWidth, int iHeight, int iThres)
	{
		int ib;

		int old;
		int slen = iWidth * iHeight;
		// Pixels are read from a copy, although each output index k equals the input index i.
		byte [] spImg = new byte[iWidth * iHeight];
		System.arraycopy(pImage, 0, spImg,  0, spImg.length);
		for(int  i=0,  k=0;  i<slen;  i++,k++ )
		{
			old = (spImg[i] & 0x00ff);
			// Example: old 255 gives ib 0 and output 255. Old 131 gives ib 248 and output 7. Old
			// 130 or lower gives ib of 250 or more and output 0. So 131..255 is stretched to
			// 2*old-255 and everything darker goes to 0.
			ib = (255 - old) * 2;
			if( ib<250 && ib>=0 )
				pImage[k] = (byte)((255 - ib) & 0x00ff) ;
			else
				pImage[k] = (byte)0;
		}
	}

	/**
	 * Rewrites image in place through a lookup table such as one from getReBrightContrastTbl. arry
	 * must have 256 entries, because the mask turns each signed byte into an index 0..255.
	 */
	public static void changeBrightContrast(byte[] image,byte[] arry ){
		for( int i=0;i<image.length;i++)
		{
			image[i] = arry[image[i] & 0xff];
		}
	}

	// 3x3 smoothing of the inner pixels; skinType selects the kernel
	public static void SmoothSimImage(byte[] pImage, int iWidth, int iHeight, int skinType)
	{
		int k, l, iIndex2, iCount, iSum;
		int  uStart=0, uEnd=0;
		int uCtSz;
		byte [] spImg = new byte[iHeight*iWidth];

		// Neighbours are read from this unmodified copy, so pixels already smoothed in this pass
		// do not feed into later ones.
		System.arraycopy(pImage, 0, spImg,  0, spImg.length);

		uCtSz = 1;

		int j;
		switch ( skinType )
		{
		case 1:
			// scLow $ $10 $ 000002 ;
			iCount = 2;
			k= uCtSz;
			l= k+1;
			// uEnd starts at pixel (row 1, column 1), with uStart directly above it and iIndex2
			// directly below. Border rows and columns are never written, and nothing is written
			// when the width or height is below 3.
			uEnd= iWidth+k;
			iIndex2= uEnd+iWidth;
			uStart= uEnd-iWidth;

			for(j = 1; j < iHeight-1; j++ )
			{
				for(int i = 1; i < iWidth-1; i++ )
				{
					// Kernel weights 1,2,1 / 2,4,2 / 1,2,1 sum to 16. Bytes are masked to 0..255,
					// as in case 3.
					iSum = 	(spImg[uStart-1] & 0xff) +
							(spImg[uStart] & 0xff) * iCount + (spImg[uStart+1] & 0xff) +
							(spImg[uEnd-1] & 0xff) * iCount + (spImg[uEnd] & 0xff) * (iCount<<1) + (spImg[uEnd+1] & 0xff) * iCount +
							(spImg[iIndex2-1] & 0xff) + (spImg[iIndex2] & 0xff) * iCount + (spImg[iIndex2+1] & 0xff);
					pImage[uEnd] = (byte)((iSum/16)  &  0xff);
					uStart++;
					uEnd++;
					iIndex2++;
				}
				// After iWidth-2 steps each pointer sits on the last column of its row; adding 2
				// skips that column and column 0 of the next row.
				uStart+=l;
				uEnd+=l;
				iIndex2+=l;
			}
			break;
		case 2:
			// Weights are 1 at the corners, 4 at the edges and 12 at the centre: 4+16+12 = 32,
			// matching the divide by 32.
			iCount = 4;
			k= uCtSz;
			l= k+1;
			uEnd= iWidth+k;
			iIndex2= uEnd+iWidth;
			uStart= uEnd-iWidth;

			for(j = 1; j < iHeight-1; j++ )
			{
				for(int i = 1; i < iWidth-1; i++ )
				{
					iSum = 	(spImg[uStart-1] & 0xff) +
							(spImg[uStart] & 0xff) * iCount + (spImg[uStart+1] & 0xff) +
							(spImg[uEnd-1] & 0xff) * iCount + (spImg[uEnd] & 0xff) * (iCount*3) + (spImg[uEnd+1] & 0xff) * iCount +
							(spImg[iIndex2-1] & 0xff) + (spImg[iIndex2] & 0xff) * iCount + (spImg[iIndex2+1] & 0xff);
					pImage[uEnd] = (byte)((iSum/32)  &  0xff);
					uStart++;
					uEnd++;
					iIndex2++;
				}
				uStart+=l;
				uEnd+=l;
				iIndex2+=l;
			}
			break;
		case 3:
			// scStrong $ $5c $ 000007 ;
			iCount = 7;
			k= uCtSz;
			l= k+1;
			uEnd= iWidth+k;
			iIndex2= uEnd+iWidth;
			uStart= uEnd-iWidth;

			for(j = 1; j < iHeight-1; j++ )
			{
				for(int i = 1; i < iWidth-1; i++ )
				{
					// Weights are 1 at the corners, 8 at the edges and 7*13+1 = 92 at the centre:
					// 4+32+92 = 128, matching the shift by 7. The shift binds before the mask.
					iSum = 	(spImg[uStart-1] & 0xff) +
							(spImg[uStart]& 0xff) * (1+iCount) + (spImg[uStart+1]& 0xff) +
							(spImg[uEnd-1]& 0xff) * (1+iCount) + (spImg[uEnd]& 0xff) * (iCount * 13 + 1) + (spImg[uEnd+1]& 0xff) * (1+iCount) +
							(spImg[iIndex2-1]& 0xff) + (spImg[iIndex2]& 0xff) * (1+iCount) + (spImg[iIndex2+1]& 0xff);
					pImage[uEnd]  = (byte)(iSum >>7 &  0xff);
					uStart++;
					uEnd++;
					iIndex2++;
				}
				uStart+=l;
				uEnd+=l;
				iIndex2+=l;
			}
		default:
			break;
		}
	}

	/**
	 * Returns -1 for a null image, otherwise 1 after changing pImage in place. The stretch runs
	 * first, so the smoothing softens the hard cut that grayThresh leaves at 130/131.
	 */
	public static int fprEnhanceWg(byte[] pImage, int iWidth, int iHeight)
	{

		if( pImage==null )
			return -1;

		grayThresh(pImage,iWidth,iHeight,255);

		SmoothSimImage(pImage, iWidth, iHeight, 3);

		return 1;
	}

	/**
	 * Returns -3 for a null BMP, a BMP shorter than header plus wide*high pixels, or a pRaw that
	 * is null or too small, and 0 on success. Rows are taken as exactly wide bytes with no
	 * padding.
	 */
	public static int bmpToRaw(byte[] bmpBuf, int wide, int high, byte[] pRaw)
	{
		byte[] pImage;

		if( bmpBuf==null )
			return -3;

		if( bmpBuf.length < (54 + 256*4 + wide*high) )
			return -3;
		else if( pRaw==null || pRaw.length<(wide * high) )
			return -3;

		pImage = new byte[wide*high];

		// The pixel offset is fixed at 1078 bytes (54 header plus a 256-entry palette); the
		// header's own data offset is not read.
		final int BmpHeadLen = 54 + 256 * 4;
		System.arraycopy(bmpBuf, BmpHeadLen, pImage,  0, pImage.length);
		for( int i=0;i<high;i++ )
		{
			// BMP rows run bottom-up, so BMP row i becomes raw row high-1-i; with high 360, row 0
			// goes to row 359.
			System.arraycopy(pImage, i*wide, pRaw, (high-i-1)*wide, wide);
		}
		return 0;
	}

	// bilinear resampling of the FPC image into the centered GAI frame
	public static void doFpc2Ga(byte[] pImg,byte[]  pGai)
	{
		int  offsetX, offsetY;
		int i,j;
		int grayVal;

		int sLK_dd;
		int  sgVal, uRowSt,uColSt,uStart2;
        int  iADD_y;

		int iWord4k,iWord8k,iBldY;
		int iRaw1,iRaw2;

		// Pixels outside the written block stay 0xff.
		Arrays.fill(pGai, (byte) 0xff);
		// The written block is ADD_HIGH rows by ADD_WIDE columns, starting at row ADD_OFS_Y and
		// column ADD_OFS_X of a GAI_WIDE stride. pGai must hold at least GAI_WIDE*(42+275) = 81152
		// bytes.
		offsetY = GAI_WIDE * ADD_OFS_Y;
		for(i=0;i<ADD_HIGH;i++)
		{
			// ADD_y supplies the source row start offset and ADD_dd the matching vertical weight.
			// The same ADD_dd table also gives the horizontal weight for column j.
			uRowSt = ADD_y[i];
			iADD_y	= ADD_dd[i];
			offsetX = ADD_OFS_X;
			uStart2	= offsetX + offsetY;
			for(j=0;j<ADD_WIDE;j++)
			{
				uColSt = ADD_x[j];
				iBldY	= ADD_dd[j];
				sgVal	= uRowSt + uColSt;
				// Source bytes are masked to 0..255, so gray values above 127 stay positive in
				// the interpolation.
				grayVal	= pImg[sgVal] & 0xff;
				// Horizontal blend of the upper pair of neighbours, scaled by 1024: gray*1024 +
				// (right-left)*weight.
				iRaw1 = ((pImg[sgVal+1] & 0xff) - grayVal) * iBldY;
				iRaw1 = (grayVal << BIL_MUL) + iRaw1;
				sgVal += FPC_WIDE;
				grayVal= pImg[sgVal] & 0xff;
				iRaw2 = ((pImg[sgVal+1] & 0xff) - grayVal) * iBldY;
				// The lower row gets the same blend, and iRaw2 keeps only its difference from the
				// upper blend, so one multiply by the vertical weight does the second
				// interpolation.
				iRaw2 = (grayVal << BIL_MUL) + iRaw2 - iRaw1;
				iWord4k   = iRaw1 << BIL_MUL;
				iWord8k   = iRaw2 * iADD_y;
				// Addition binds tighter than >>, so the rounding half is added to the full
				// 2^20-scaled sum before the shift.
				sLK_dd	= iWord4k + iWord8k + BIL_HLF >> BIL_DIV;
				pGai[uStart2] = (byte)sLK_dd;
				uStart2++;
			}
			offsetY += GAI_WIDE;
		}
	}

	public byte[] getBmpImgBuf() {
		return mBmpImgBuf;
	}

	public void setBmpImgBuf(byte[] bmpImgBuf) {
		this.mBmpImgBuf = bmpImgBuf;
	}

	public long getOpBmpImgLen() {
		return mOpBmpImgLen;
	}

	public void setOpBmpImgLen(long opBmpImgLen) {
		this.mOpBmpImgLen = opBmpImgLen;
	}

	/**
	 * Little-endian: 0x12345678 gives 78 56 34 12. short2byte and long2byte use the same order
	 * over 2 and 8 bytes.
	 */
	public static byte[] int2byte(int res) {
		byte[] targets = new byte[4];

		targets[0] = (byte) (res & 0xff);
		targets[1] = (byte) ((res >> 8) & 0xff);
		targets[2] = (byte) ((res >> 16) & 0xff);
		targets[3] = (byte) (res >>> 24);
		return targets;
	}

	public static byte[] short2byte(short res) {
		byte[] targets = new byte[2];
		targets[0] = (byte) (res & 0xff);
		targets[1] = (byte) ((res >> 8) & 0xff);
		return targets;
	}

	public static byte[] long2byte(long res) {
		byte[] buffer = new byte[8];
		for (int i = 0; i < 8; i++) {
			int offset = i * 8;
			buffer[i] = (byte) ((res >> offset) & 0xff);
		}
		return buffer;
	}

	// 4个byte转i
	public static int byteArrayToInt(byte[] b) {
		// Inverse of int2byte over the first four bytes of b, least significant byte first; b
		// needs at least 4 bytes.
		return b[0] & 0xFF | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16
				| (b[3] & 0xFF) << 24;
	}

	/**
	 * Builds an 8-bit grayscale BMP from a top-down raw buffer of wide*high bytes, stores it in
	 * mBmpImgBuf and mOpBmpImgLen, and always returns 0.
	 */
	public int saveRawAsBmpBuf(byte[] rawbuff, int wide, int high, int dpi) {
		// 构造数据文件头
		BITMAPFILEHEADER bitmapfileheader = new BITMAPFILEHEADER();
		// 构造信息头
		BITMAPINFOHEADER bitmapinfoHeader = new BITMAPINFOHEADER();
		Logs.v("SaveRawAsBmp--\n");
		// Width and height are rounded down to multiples of 4 so 8-bit rows need no padding:
		// 254x362 becomes 252x360, while 256x360 stays the same.
		int dwWide = wide - wide % 4;
		int dwHigh = high - high % 4;

		TextHelpers.appendIntAndLogInfo(new StringBuilder().append("dwWide:").append(dwWide).append(" dwHigh:")
				.append(dwHigh).append(" dwSize:"), (dwWide * dwHigh), TAG);

		int dwSize = dwWide * dwHigh;
		// Sized from rawbuff.length, but only the first bfSize bytes are copied out at the end.
		byte[] temp_data = new byte[14 + 40 + 256 * 4 + rawbuff.length];
		bitmapfileheader.bfType = 0x4D42;
		bitmapfileheader.bfOffBits = 14 + 40 + 256 * 4;
		// Example: 256x360 gives 92160 + 1078 = 93238 bytes.
		bitmapfileheader.bfSize = dwSize + bitmapfileheader.bfOffBits;
		bitmapfileheader.bfReserved2 = 0;
		bitmapfileheader.bfReserved1 = 0;

		bitmapinfoHeader.biSize = 0x28;
		bitmapinfoHeader.biWidth = dwWide;
		bitmapinfoHeader.biHeight = dwHigh;
		bitmapinfoHeader.biPlanes = 1;
		bitmapinfoHeader.biBitCount = 8;
		bitmapinfoHeader.biCompression = 0;
		bitmapinfoHeader.biSizeImage = dwSize;
		// Dots per inch to pixels per metre: 500*1000/25.4 truncates to 19685.
		bitmapinfoHeader.biXPelsPerMeter = (long) (dpi * (1000) / (2.54 * 10));
		bitmapinfoHeader.biYPelsPerMeter = (long) (dpi * (1000) / (2.54 * 10));
		bitmapinfoHeader.biClrUsed = 0;
		bitmapinfoHeader.biClrImportant = 0;

		System.arraycopy(short2byte((short) 0x4D42), 0, temp_data, 0, 2);
		System.arraycopy(int2byte(bitmapfileheader.bfSize), 0, temp_data, 2, 4);
		System.arraycopy(short2byte(bitmapfileheader.bfReserved1), 0, temp_data, 6, 2);
		System.arraycopy(short2byte(bitmapfileheader.bfReserved2), 0, temp_data, 8, 2);
		System.arraycopy(int2byte((int) bitmapfileheader.bfOffBits), 0,
				temp_data, 10, 4);

		System.arraycopy(int2byte(bitmapinfoHeader.biSize), 0, temp_data, 14, 4);
		System.arraycopy(int2byte(bitmapinfoHeader.biWidth), 0, temp_data, 18, 4);
		System.arraycopy(int2byte(bitmapinfoHeader.biHeight), 0, temp_data, 22, 4);
		System.arraycopy(short2byte(bitmapinfoHeader.biPlanes), 0, temp_data, 26, 2);
		System.arraycopy(short2byte(bitmapinfoHeader.biBitCount), 0, temp_data, 28, 2);
		System.arraycopy(int2byte(bitmapinfoHeader.biCompression), 0, temp_data, 30, 4);
		System.arraycopy(int2byte(bitmapinfoHeader.biSizeImage), 0, temp_data, 34, 4);
		Logs.v("SaveRawAsBmp--1.1\n");
		System.arraycopy(int2byte((int) bitmapinfoHeader.biXPelsPerMeter), 0,
				temp_data, 38, 4);
		System.arraycopy(int2byte((int) bitmapinfoHeader.biYPelsPerMeter), 0,
				temp_data, 42, 4);
		System.arraycopy(int2byte(bitmapinfoHeader.biClrUsed), 0, temp_data, 46, 4);
		System.arraycopy(int2byte(bitmapinfoHeader.biClrImportant), 0,
				temp_data, 50, 4);
		Logs.v("SaveRawAsBmp--2\n");
		// 调色板
		for (int i = 0; i < 256; i++) {
			// Palette entry i is blue=green=red=i with a zero reserved byte, so pixel value i
			// shows as gray level i.
			temp_data[54 + 4 * i] = (byte) i;
			temp_data[54 + 4 * i + 1] = (byte) i;
			temp_data[54 + 4 * i + 2] = (byte) i;
			temp_data[54 + 4 * i + 3] = (byte) 0;
		}

		for (int i = 0; i < dwHigh; i++) {
			// Output row i comes from source row high-1-i, giving the bottom-up order. When high
			// is not a multiple of 4, the top high%4 source rows are dropped, and in every row
			// only the leftmost dwWide bytes are kept.
			System.arraycopy(rawbuff, wide * high - wide * (i + 1),
					temp_data, 14 + 40 + 256 * 4 + i * dwWide, dwWide);

		}

		// The instance fields are replaced on each call, so the result must be read before calling
		// again on the same object.
		mOpBmpImgLen = bitmapfileheader.bfSize;
		Logs.v("opBmpImgLen = " + mOpBmpImgLen);
		mBmpImgBuf = new byte[(int)mOpBmpImgLen];
		System.arraycopy(temp_data, 0, mBmpImgBuf, 0, (int)mOpBmpImgLen);
		return 0;
	}

	public static byte[] deepenBMP(byte[] data){
		if(data == null) return null;
		// Width and height are read little-endian from offsets 18 and 22, the biWidth and biHeight
		// slots written by saveRawAsBmpBuf.
		int offset = 18;
		int bmpLen = data.length;
		if(bmpLen < 54 + 256 * 4) return null;
		
		byte[] buf = new byte[4];
		System.arraycopy(data, offset, buf, 0, buf.length);
		int width = byteArrayToInt(buf);
		offset = 22;
		System.arraycopy(data, offset, buf, 0, buf.length);
		int height = byteArrayToInt(buf);
		
		int dataLen = width * height;
		Logs.i(TAG, "bmp width = " + width + ", height = " + height);
		// Rejects data too short for the fixed 1078-byte header plus width*height pixels.
		if(bmpLen < (54 + 256 * 4 + dataLen)) return null;
		byte[] rawDate = new byte[dataLen];
		// The bmpToRaw result is not checked; the length checks above already cover its -3 cases
		// for a non-null buffer.
		bmpToRaw(data, width, height,rawDate);
		fprEnhanceWg(rawDate,width, height);
		FpImage image = new FpImage();
		// Re-encoded at 500 dpi whatever the input header said; the output can be smaller when the
		// width or height is not a multiple of 4.
		image.saveRawAsBmpBuf(rawDate, width, height, 500);
		return image.getBmpImgBuf();
	}
}
