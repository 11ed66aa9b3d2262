/*
 * Android Service that opens the serial port when created and closes it when destroyed, acting as
 * the port's listener. Bound clients get a SerialBinder whose openDoor sends CMD_OPEN, and every
 * received string is broadcast with action ACTION_PORT_SCAN and the extra scan_content.
 */
package com.ralvefen.eboard.serial

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.rc.core.log.RcLog

class SerialPortService : Service(), OnSerialListener {

    companion object {
        const val ACTION_PORT_SCAN = "com.ralvefen.eboard.serial:PORT_SCAN"

    }

    /**
     * One binder is created lazily and returned to every bind.
     */
    private val mBinder: SerialBinder by lazy {
        SerialBinder()
    }
    private val mPortScanManager: SerialPortManager by lazy {
        SerialPortManager(this)
    }

    inner class SerialBinder : Binder() {

        fun openDoor() {
            mPortScanManager.sendHex(SerialPortManager.CMD_OPEN)
        }
    }

    override fun onCreate() {
        super.onCreate()
        mPortScanManager.connect(this)
    }

    override fun onConnected(success: Boolean, message: String?) {
        RcLog.info(
            "SerialPortService#onConnected() success=" + success + ", message=" + message
        )
    }

    /**
     * Called on the serial reader thread, so the broadcast is sent from there.
     */
    override fun onReceive(content: String) {
        RcLog.info("SerialPortService#onReceive() QRCode/IC content=" + content)
        val intent = Intent().apply {
            putExtra("scan_content", content)
            action = ACTION_PORT_SCAN
        }
        sendBroadcast(intent)
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    override fun onDestroy() {
        mPortScanManager.disconnect()
        super.onDestroy()
    }

}
