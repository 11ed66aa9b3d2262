package com.ralvefen.eboard.serial

/**
 * Callbacks of SerialPortManager: the result of opening the port, and each chunk read from it
 * (as a hex string).
 */
interface OnSerialListener {

    /**
     * message is nullable, so it may be absent on either outcome.
     */
    fun onConnected(success: Boolean, message: String?)

    fun onReceive(content: String)
}
