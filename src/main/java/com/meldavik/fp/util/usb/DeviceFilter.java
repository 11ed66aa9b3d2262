package com.meldavik.fp.util.usb;

import android.hardware.usb.UsbDevice;

/**
 * Matches a USB device by vendor id, product id and device class; -1 in a field matches any
 * value. isExclude turns a match into a rejection in the device lists.
 */
public class DeviceFilter {
    private final int mVendorId;
    private final int mProductId;
    private final int mClass;
    public boolean isExclude;

    public DeviceFilter(int vendorId, int productId, int clasz, boolean exclude) {
        mVendorId = vendorId;
        mProductId = productId;
        mClass = clasz;
        isExclude = exclude;
    }

    /**
     * All set fields must match; (0x1234, -1, -1, false) matches any device of that vendor.
     * isExclude is not read here.
     */
    public boolean matches(UsbDevice device) {
        if (mVendorId != -1 && device.getVendorId() != mVendorId) return false;
        if (mProductId != -1 && device.getProductId() != mProductId) return false;
        return mClass == -1 || device.getDeviceClass() == mClass;
    }
}
