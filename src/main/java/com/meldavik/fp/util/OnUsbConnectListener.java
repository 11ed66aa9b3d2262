/*
 * Extends the connect callback with USB attach, detach and disconnect hooks that do nothing by
 * default.
 */
package com.meldavik.fp.util;

import android.hardware.usb.UsbDevice;

public abstract class OnUsbConnectListener implements OnConnectListener {
    public void onAttach(UsbDevice usbDevice) {

    }
    public void onDettach(UsbDevice usbDevice) {

    }
    public void onDisconnected() {

    }
}
