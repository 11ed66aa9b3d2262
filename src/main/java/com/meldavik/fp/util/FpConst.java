/*
 * Holds the integer codes shared by the fingerprint layer, grouped by name prefix: command
 * identifiers for several device protocols, status and error codes, message and progress codes,
 * and a header value. It also holds static helpers that work on raw byte buffers. ConvertID2
 * copies a 512-byte record into a new buffer with a tag byte and a one-byte sum, and can first
 * mirror its point records through FlipID2. crc8 drives crc8b over a buffer to build an 8-bit
 * reflected CRC. All fields and methods are static, and no mutable state is kept between calls.
 */
package com.meldavik.fp.util;

public class FpConst {
    /**
     * The DOG_ codes continue the negative numbering after TCY_FILE (-18) and stop before
     * TCY_NOT_EXISTS (-22), so they don't overlap the TCY_ error codes.
     */
    public static final int DOG_NONE = -19;
    public static final int DOG_TMOT = -20;
    public static final int DOG_BIND = -21;

	public static final int COM_HDR = 0x7e;
	public static final int HID_RIMG = 0x01;
	public static final int HID_PRES = 0x02;
	public static final int HID_CTRL = 0x03;
	public static final int HID_RDSN = 0x05;
	public static final int HID_WTSN = 0x06;
	public static final int HID_RFLS = 0x07;
	public static final int HID_WFLS = 0x08;
	public static final int HID_RREG = 0x09;
	public static final int HID_WREG = 0x0a;
	public static final int HID_TEST = 0x0b;

	public static final int HID_VRSN = 0;

	/**
	 * ICBC_CMD_ values reuse numbers from other groups (ICBC_CMD_DEVICE_INIT and HID_IDC_INIT are
	 * both 0x01), so a value only names a command together with its prefix group.
	 */
	public static final int ICBC_CMD_DEVICE_INIT 			= 0x01;
	public static final int ICBC_CMD_DEVICE_FORMAT 			= 0x02;
	public static final int ICBC_CMD_GET_DEVICE_INFO		= 0x03;
	public static final int ICBC_CMD_GET_DEVICE_ID			= 0x04;
	public static final int ICBC_CMD_SET_DMK				= 0x05;
	public static final int ICBC_CMD_SET_WORK_KEY			= 0x06;
	public static final int ICBC_CMD_GET_KEY_INFO			= 0x07;
	public static final int ICBC_CMD_SET_SM2				= 0x09;

	public static final int ICBC_CMD_WR_EXFLASH             = 0x20;
	public static final int ICBC_CMD_ERASE_EXFLASH          = 0x22;
	public static final int ICBC_CMD_RD_EXFLASH             = 0x21;
	public static final int ICBC_CMD_HINT                   = 0x23;

	public static final int ICBC_CMD_FIRMWARE_DOWNLOAD      = 0x30;
	public static final int ICBC_CMD_FIRMWARE_CHK           = 0x31;

	public static final int ICBC_CMD_GET_IMAGE				= 0x10;
	public static final int ICBC_CMD_DO_FEATURE				= 0x11;
	public static final int ICBC_CMD_DO_TEMPLATE			= 0x12;
	public static final int ICBC_CMD_DO_FEATURE_2			= 0x13;
	public static final int ICBC_CMD_GET_IMAGE_SM2			= 0x17;
	public static final int ICBC_CMD_DO_FEATURE_1_SM2		= 0x18;
	public static final int ICBC_CMD_DO_FEATURE_2_SM2		= 0x19;
	public static final int ICBC_CMD_DO_TEMPLET_SM2			= 0x1A;
	public static final int ICBC_CMD_GET_IMAGE_BUF          = 0x14;
	public static final int ICBC_CMD_TOUCH_TEST             = 0x15;
	public static final int ICBC_CMD_IMAGE_QUALITY          = 0x16;

	public static final int ICBC_CMD_AMEND_BAUDRATE         = 0x24;
	public static final int ICBC_CMD_CRYFIRMW_DOWNLOAD      = 0x77;

	public static final int ICBC_CMD_GET_KEY                = 0xF3;

	public static final int ICBC_CMD_HARD_TEST              = 0xF4;
	public static final int ICBC_CMD_BOOTLOAD               = 0xF0;
	public static final int ICBC_CMD_DEVTYPE                = 0x25;

    public static final int ICBC_CMD_SET_DFK                = 0xF1;
    public static final int ICBC_CMD_SET_DEVICE_ID          = 0xF2;
	public static final int HID_BOOT = 4;

	/**
	 * Several HID_IDC_ values equal ICBC_CMD_ values (0x01, 0x03, 0x04, 0x10, 0x13, 0x14, 0x15),
	 * so a single switch over constants from both groups would not compile because of duplicate
	 * case labels.
	 */
	public static final int HID_IDC_INIT =0x01;
	public static final int HID_IDC_INFO =0x03;
	public static final int HID_IDC_ID =0x04;

	public static final int HID_IDC_IMG =0x10;
	public static final int HID_IDC_FEA =0x13;

	public static final int HID_IDC_FEA_IMG =0x14;

	public static final int HID_IDC_IS_PRESS =0x15;

	public static final int HID_IDC_DEV_SEARCH = 0x18;

	public static final int HID_IDC_USER_DELETE =0x19;

	public static final int HID_IDC_LED = 0x23;

	public static final int HID_IDC_REGISTER = 0x21;
    public static final int HID_IDC_REGISTER_IN_DEV = 0x22;
	public static final int HID_IDC_MATCH_1 = 0x45;

	public static final int HID_IDC_MATCH_2 = 0x46;

	public static final int HID_IDC_MATCH_1_ENCRYPT =0x47;
	public static final int HID_IDC_MATCH_2_ENCRYPT =0x48;

	public static final int HID_IDC_ENCRYPT_DATA = 0x52;

	public static final int HID_IDC_DECRYPT_DATA = 0x53;

	public static final int HID_IDC_MAIN_KEY = 0x40;
	public static final int HID_IDC_WORK_KEY = 0x42;

	public static final int HID_IDC_IS_KEY_EXIST=0x25;

	public static final int HID_IDC_BAUDRATE=0x24;

	public static final int HID_IDC_COS_UPDATE = 0x31;
	public static final int HID_IDC_COS_DOWN =0x30;

	public static final int HID_IDC_HINT=0x44;
	public static final int HID_IDC_GET_FINGER_DATA = 0x20;
	public static final int HID_IDC_GET_SECRET = 0x41;
	public static final int HID_IDC_FEA_IMG_COMPRESS = 0x51;
	public static final int HID_IDC_DECOMPRESS_DATA = 0x55;
	public static final int HID_IDC_FEA_ENCRY = 0x50;

	public static final int LSB_LINK = 0x00;
	public static final int LSB_INFO = 0x01;
	public static final int LSB_CTRL = 0x0f;
	public static final int LSB_DITO = 0x14;
	public static final int LSB_SCFG = 0x13;
	public static final int LSB_RREG = 0x15;
	public static final int LSB_RDSN = 0x07;
	public static final int LSB_WRSN = 0x06;
	public static final int LSB_CAPT = 0x22;
	public static final int LSB_BIN = 0x62;
	public static final int LSB_SPT = 0x73;
	public static final int LSB_MNUT = 0x23;

	/**
	 * LSE_ codes are non-negative byte values, 0x00 to 0x0e plus LSE_BUSY at 0xff, while the TCY_
	 * codes with the same suffixes are zero or negative (LSE_NOFP is 6, TCY_NOFP is -5), so the
	 * two sets can't be compared directly.
	 */
	public static final int LSE_SUCC = 0x00;
	public static final int LSE_FAIL = 0x01;
	public static final int LSE_ERRO = 0x02;
	public static final int LSE_TMOT = 0x03;
	public static final int LSE_NODV = 0x04;
	public static final int LSE_FLSH = 0x05;
	public static final int LSE_NOFP = 0x06;
	public static final int LSE_NOSM = 0x07;
	public static final int LSE_NOMT = 0x08;
	public static final int LSE_EPLB = 0x09;
	public static final int LSE_TOLV = 0x0a;
	public static final int LSE_NMEM = 0x0b;
	public static final int LSE_NSUP = 0x0c;
	public static final int LSE_LESS = 0x0d;
	public static final int LSE_CNCL = 0x0e;
	public static final int LSE_BUSY = 0xff;

	//Host to Device
	public static final int CMD_NONE		= 0x00;
	public static final int CMD_RESET 		= 0x01;	// Reset
	public static final int CMD_GETSN 		= 0x02;
	public static final int CMD_SETSN 		= 0x03;
	public static final int CMD_SETENROLL 	= 0x04;
	public static final int CMD_SETVERIFY 	= 0x05;
	public static final int CMD_SETTEMPLATE	= 0x06;
	public static final int CMD_SETDELETE	= 0x08;
	public static final int CMD_GETTEMPLATE	= 0x17;
	public static final int CMD_GETCOUNT	= 0x18;
	public static final int CMD_GETBAUD 	= 0x14;	// GetBaudrate
	/**
	 * Shares its value 0x01 with CMD_RESET, so the two can't both be case labels in one switch.
	 */
	public static final int CMD_SETBAUD		= 0x01;	// SetBaudrate
	public static final int CMD_GETSLEVEL   = 0x15;
	public static final int CMD_SETSLEVEL	= 0x02;
	public static final int CMD_GETUID		= 0x1d;

	/**
	 * The R-named codes in this block carry bit 15 (0x8000) on top of a low byte, for example
	 * CMD_RSRMU 0x80F2 next to CMD_WSRMU 0xF3, so they need 16 bits, unlike the byte-sized CMD_
	 * values.
	 */
	public static final int CMD_MAXLB		= 0x80F5;
	public static final int CMD_MSRMU		= 0x80F4; 	//mean SRMU
	public static final int CMD_WSRMU		= 0xf3;
	public static final int CMD_RSRMU		= 0x80F2;
	public static final int CMD_WFLMU		= 0xf1;
	public static final int CMD_RFLMU		= 0x80F0;
	public static final int CMD_SUBCT	= 246;	// Test subsidiary function
	public static final int CMD_WTREG = 87; 	//WT = H57
	public static final int CMD_RDREG = 82; 		//RD = H52
	public static final int CMD_FPHDR	= 9;		// Get FW version, serial etc
	public static final int CMD_BOOTL	= 7;			// Boot Loader
	public static final int CMD_HINTS = 8;			//Hints
	public static final int CMD_LNKOK = 0;			//link ok

	public static final int CMD_WRFLS = 6;			// Write Flash
	public static final int CMD_RDFLS = 5;// Read Flash
	public static final int CMD_SETENROLLIMAGECOUNT = 0x0c;
	public static final int CMD_QUERYTEMPLATE = 0x13;

	public static final int CMD_WRSPEC = 12;	//WRSP = H0C
	public static final int CMD_RDSPEC = 11;	//RDSP = H0B
	public static final int CMD_RDIMG	= 4;			// Read current image
	/**
	 * 33016 is 0x80F8, the same bit-15 pattern as CMD_RSRMU, while WR_DEVSN 249 is 0xF9.
	 */
	public static final int RD_DEVSN	=33016;		// Read Device SN
	public static final int WR_DEVSN	=249;		// Write Device SN
	public static final int WR_FLSPG	=250;		// Write flash 256-byte page
	public static final int HRD_TEST	=247;		// Hard Test

        // return Err
	public static final int TCY_SUCC = 0;				// Successful
	public static final int TCY_FAIL = -1;				// Fail
	public static final int TCY_ERRO = -2;				// Error
	public static final int TCY_PARA = -3;				// Parameter error
	public static final int TCY_EMPT = -4;				// Empty template
	public static final int TCY_NOFP = -5;				// No Finger print
	public static final int TCY_NSAM = -6;				// No same finger
	public static final int TCY_NMAT = -7;				// No matching finger
	public static final int TCY_NMEM = -8;				// No enough memory current memory or finger id
	public static final int TCY_FLSH = -9;				// Flash error (read/write)
	public static final int TCY_NODV = -10;				// No device
	public static final int TCY_TOLV = -11;				// Too low version
	public static final int TCY_NSUP = -12;				// Not support
	public static final int TCY_TMOT = -13;				// Time out
	public static final int TCY_BUSY = -14;				// Device is busy, host need resend this command later
	public static final int TCY_NLNK = -15;				// No link
	public static final int TCY_LESS = -16;				// KB index less
	public static final int TCY_CNCL = -17;				// Cancel operation
	public static final int TCY_FILE = -18;				// File error
    public static final int TCY_NOT_EXISTS = -22;             //file not exists

    /**
     * These codes form their own band from -201 to -206, apart from the -1 to -22 TCY_ errors and
     * the -100 to -104 RET_ codes.
     */
    public static final int TCY_TOO_LEFT = -201;
    public static final int TCY_TOO_RIGHT = -202;
    public static final int TCY_TOO_UP = -203;
    public static final int TCY_TOO_DOWN = -204;
    public static final int TCY_TOO_WET = -205;
    public static final int TCY_TOO_DRY = -206;

	public static final int LSR_SPEC = 0x00;
	public static final int LSR_BAUD = 0x62;
	public static final int LSR_INFO = 0x61;
	public static final int LSR_REGI = 0x63;
	public static final int LSR_VERI = 0x64;
	public static final int LSR_FLSR = 0x65;
	public static final int LSR_LINK = 0x68;
	public static final int LSR_STEP = 0x69;
	public static final int LSR_HINT = 0x6a;
	public static final int LSR_FCFG = 0x6b;
	public static final int LSR_RREG = 0x6c;
	public static final int LSR_RSTX = 0x75;
	public static final int LSR_CTRL = 0x74;
	public static final int LSR_DITO = 0x67;
	public static final int LSR_CBRT = 0x76;
	public static final int LSR_LOAD = 0x72;
	public static final int LSR_HARD = 0x73;
	public static final int LSR_SCFG = 0x71;
	public static final int LSR_SPT = 0x53;
	public static final int LSR_BIN = 0x42;
	public static final int LSR_CAPT = 0x80;
	public static final int LSR_PIMG = 0x81;
	public static final int LSR_MNUT = 0x82;
	public static final int LSR_MTCH = 0x83;

	public static final int LSR_OPAY = 0x92; //open a port
	public static final int LSR_RXGT = 0x91; //rx get
	public static final int LSR_STRS = 0x93;//reset device
	public static final int LSR_KBUF = 0x95;
	public static final int LSR_KBGN = 0x94;
	public static final int LSR_AES = 0xA0;//aes

	public static final int RET_IMAGE_ERROR = -101;// get image error
	public static final int RET_NO_CONNECTION = -100;// no connection
	public static final int RET_TIMEOUT = -102;
	public static final int RET_CANCEL = -103;
	public static final int RET_LINK = -104;

	/**
	 * Unlike the RET_ codes just above, these are positive, so the sign tells the two sets apart.
	 */
	public static final int RET_GETBAUD       = 0x28;
	public static final int RET_SETBAUD       = 0x27;
	public static final int RET_SETTEMPLATE   = 0x29;
	public static final int RET_GETTEMPLATE   = 0x2a;
	public static final int RET_SETDELETE     = 0x2d;
	public static final int RET_SETVERIFY     = 0x2e;
	public static final int RET_SETENROLL     = 0x2f;
	public static final int RET_SETSLEVEL     = 0x2c;
	public static final int RET_GETSLEVEL     = 0x34;
	public static final int RET_GETUID        = 0x41;
	public static final int RET_QUERYTEMPLATE = 0x32;
	public static final int RET_IMAGEPARAM    = 0x38;
	public static final int RET_IMAGELINE     = 0x39;
	public static final int RET_GETCOUNT      = 0x31;
	public static final int RET_GETVTEMPLATE  = 0x50;
	public static final int RET_SETENROLLIMAGECOUNT = 0x40;

	public static final int MSG_SUCCESS = 0;
	public static final int MSG_FAILURE = 1;
	public static final int MSG_INVALID_VALUE = 2;
	public static final int MSG_ERROR = 4;
	public static final int MSG_ENROLL_START = 5;
	public static final int MSG_VERIFY_START = 6;
	public static final int MSG_BADIMAGE = 7;
	public static final int MSG_MOREIMAGE = 8;
	public static final int MSG_NOTEXIST = 9;
	public static final int MSG_CAPTUREIMAGE = 10;
	public static final int MSG_SENSOR_FAILURE = 11;
	public static final int MSG_DETECTIMAGE = 12;
    public static final int MSG_NOT_SUPPORTED_PARAM = 19;
    public static final int MSG_MEMORY_ERROR = 20;

	/**
	 * These progress codes are positive, while the TCY_ error codes are negative and TCY_SUCC is
	 * 0, so the sign tells them apart.
	 */
	public static final int TCY_CAPTUREIMAGE = 1;
	public static final int TCY_ENROLL_START = 2;
	public static final int TCY_MOREIMAGE = 3;
	public static final int TCY_GETIMAGE = 4;
	public static final int TCY_VERIFY_START = 6;

	/**
	 * Builds a 514-byte result: a tag byte 0x01, a one-byte wrapping sum, and then the first 512
	 * bytes of x, mirrored per m. x must hold at least 512 bytes, otherwise arraycopy throws;
	 * bytes past 512 are ignored. Example: a payload of 512 bytes all equal to 0x01 sums to 512,
	 * which wraps to 0, so r[1] is 0.
	 */
	public static byte[] ConvertID2(byte[] x, int m)
    {
        int i;
        byte[] r = new byte[512+2];
        byte s;

        // Copying to offset 2 leaves room for the two header bytes, and it leaves x unchanged,
        // because the flip then works on the copy.
        System.arraycopy(x, 0, r, 2, 512);
        // FlipID2 runs on r, so its offsets 21 and 31 fall at positions 19 and 29 of x. It must
        // run before the sum so that r[1] covers the flipped bytes. Swapping the order would give
        // the sum of the unflipped bytes.
        FlipID2(r, m);
        r[0] = 0x01;
        for(i=0, s=0; i<512; i++)
            s = (byte)(s+r[i+2]);
        r[1] = s;
        return r;
    }

    /**
     * Mirrors each 4-byte point record in place. Bit 0 of m flips y and reflects the angle, and
     * bit 1 flips x and reflects the angle. It returns 1 on every path.
     */
    public static int FlipID2(byte[] t, int m)
    {
        int w, x, y, z, a;

        // Only m == 0 leaves t untouched. An m such as 4, with neither low bit set, still walks
        // the records and rewrites byte z+3 with its top six bits set to 1.
        if(m == 0)      // no flip
            return 1;
        // minutiae count at byte 21, 4-byte records start at byte 31
        w = t[21];
        for(int i=0; i<w; i++){
            z = 31 + i*4;
            y = t[z] & 0xff;
            // 9-bit values: low bytes at z+1 / z+2, high bits in z+3 (bit 0 / bit 1)
            x = (t[z+3] & 1)*256 + (t[z+1] & 0xff);
            a = (((t[z+3] & 0xff) >> 1) & 1)*256 + (t[z+2] & 0xff);
            // Bit 0 example: y=10 becomes 245, and a=200 becomes -20, which the +360 wraps to 340.
            if(((m >> 0) & 1) != 0){
                y = 255 - y;
                a = 180 - a;
                if(a < 0)
                    a += 360;
            }
            // Bit 1 example: x=100 becomes 259, and a=0 becomes 360, which still fits the 9-bit
            // field. With both bits set, a=30 becomes 150 and then 210.
            if(((m >> 1) & 1) != 0){
                x = 359 - x;
                a = 360 - a;
                if(a < 0)
                    a += 360;
            }
            t[z] = (byte)y;
            t[z+1] = (byte)(x & 0xff);
            t[z+2] = (byte)(a & 0xff);
            // Packs bit 8 of x into bit 0 and bit 8 of a into bit 1, and replaces the old upper
            // six bits with ones. Example: x=300 and a=270 give 0x01 | 0x02 | 0xfc = 0xFF.
            t[z+3] = (byte)((((a >> 8) & 1) << 1) | ((x >> 8) & 1) | 0xfc);
        }
        return 1;
    }

    /**
     * Starts from 0 and folds in s[0] up to s[n-1] one byte at a time through crc8b. When n <= 0
     * it returns 0, and when n exceeds s.length it throws. Example: the single byte 0x01 yields
     * 0x5E.
     */
    public static byte crc8(byte[] s, int n)
    {
        byte a;
        int i;

        for(a=0, i=0; n>0; n--)
            a = crc8b(s[i++], a);
        return a;
    }

    /**
     * One CRC step: XORs the data byte into the running value, then does eight right shifts,
     * XOR-ing in 0x8c whenever the bit shifted out is 1.
     */
    public static byte crc8b(byte s, byte c)
    {
        byte a;
        int  i;

        a = (byte)(s ^ c);
        for(i=0; i<8; i++)
            a = (byte)((a & 1) != 0 ? (((a & 0xff)>>>1) ^ 0x8c) : ((a & 0xff)>>>1));
        return a;
    }
}
