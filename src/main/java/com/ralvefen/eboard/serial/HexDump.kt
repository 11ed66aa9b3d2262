package com.ralvefen.eboard.serial

/**
 * Hex conversions for the serial port: received bytes to an upper-case hex string, and command
 * strings such as "AA02000055" back to bytes.
 */
object HexDump {

    private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

    fun toHexString(array: ByteArray, offset: Int = 0, length: Int = array.size): String {
        val buf = CharArray(length * 2)
        var j = 0
        for (i in offset until offset + length) {
            val b = array[i].toInt()
            // ushr and the mask keep a negative byte to two digits: -85 becomes "AB".
            buf[j++] = HEX_DIGITS[(b ushr 4) and 0x0F]
            buf[j++] = HEX_DIGITS[b and 0x0F]
        }
        return String(buf)
    }

    fun hexStringToByteArray(s: String): ByteArray {
        // An odd trailing character is dropped: "AA0" gives one byte, 0xAA.
        val data = ByteArray(s.length / 2)
        for (i in data.indices) {
            data[i] = ((Character.digit(s[i * 2], 16) shl 4) + Character.digit(s[i * 2 + 1], 16)).toByte()
        }
        return data
    }
}
