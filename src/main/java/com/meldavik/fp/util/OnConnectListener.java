/*
 * Reports a connected fingerprint client, or a failure type and message.
 */
package com.meldavik.fp.util;

import com.meldavik.fp.client.TcFingerClient;

public interface OnConnectListener {
    public void onConnected(TcFingerClient fingerClient);
    public void onConnectFailed(int errType, String errMsg);
}
