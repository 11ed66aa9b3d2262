package com.ralvefen.eboard.serial

/**
 * Callbacks of SerialPortHelper. Both have empty default bodies, so a screen overrides only what
 * it uses.
 */
interface OnSerialScanListener {

    /**
     * Where a scan came from.
     */
    enum class ScanType {
        /** Card/QR content read from the serial port by SerialPortService (a hex string). */
        SERIAL_PORT,

        /** Content typed by a keyboard-wedge (USB HID) scanner, as the characters it typed. */
        KEY_EVENT
    }

    /**
     * SerialPortService is bound; its binder can now open the door.
     */
    fun onServiceConnected() {}

    /**
     * SerialPortHelper calls this only with non-empty content, for either scan type.
     */
    fun dispatchScanEvent(type: ScanType, content: String) {}
}
