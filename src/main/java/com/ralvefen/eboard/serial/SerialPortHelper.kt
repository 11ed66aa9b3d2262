package com.ralvefen.eboard.serial

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.KeyEvent

import com.rc.core.log.RcLog

/**
 * A screen's link to the card/QR readers and the door: binds SerialPortService (door commands),
 * receives its PORT_SCAN broadcasts while the screen is resumed, and collects the key events of
 * keyboard-wedge scanners. Every scan goes to listener.dispatchScanEvent.
 */
class SerialPortHelper(
    private val activity: Activity,
    private val listener: OnSerialScanListener? = null
) {

    companion object {
        /** A keyboard-wedge scan without ENTER ends after this idle gap. */
        private const val MESSAGE_DELAY = 200L

        private const val EXTRA_SCAN_CONTENT = "scan_content"
    }

    /**
     * Null until bound and again after unbinding or a disconnect; openDoor does nothing then.
     */
    private var mSerialBinder: SerialPortService.SerialBinder? = null

    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder of another type leaves it null, yet the listener is still told.
            mSerialBinder = service as? SerialPortService.SerialBinder
            listener?.onServiceConnected()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mSerialBinder = null
        }
    }

    private val mScanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val content = intent?.getStringExtra(EXTRA_SCAN_CONTENT)
            if (!content.isNullOrEmpty()) {
                listener?.dispatchScanEvent(OnSerialScanListener.ScanType.SERIAL_PORT, content)
            }
        }
    }

    private val mKeyContent = StringBuilder()
    /**
     * Main looper, so the finishing runnable always runs on the main thread.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Hands whatever the scanner typed to the listener as one scan, then empties the buffer.
     */
    private val mScanningFinishedRunnable = Runnable {
        if (mKeyContent.isNotEmpty()) {
            val content = mKeyContent.toString()
            mKeyContent.clear()
            listener?.dispatchScanEvent(OnSerialScanListener.ScanType.KEY_EVENT, content)
        }
    }

    fun bindService() {
        activity.bindService(
            Intent(activity, SerialPortService::class.java), mServiceConnection, Context.BIND_AUTO_CREATE
        )
    }

    fun unbindService() {
        // Android throws IllegalArgumentException when this connection is not bound, so call it
        // only after bindService.
        activity.unbindService(mServiceConnection)
        mSerialBinder = null
    }

    /**
     * Sends the open command through the service; does nothing until the service is bound.
     */
    fun openDoor() {
        RcLog.info("SerialPortHelper#openDoor() bound=" + (mSerialBinder != null))
        mSerialBinder?.openDoor()
    }

    fun onResume() {
        val filter = IntentFilter(SerialPortService.ACTION_PORT_SCAN)
        // The export flag exists from Android 13; RECEIVER_NOT_EXPORTED takes broadcasts only from
        // this app, such as the service's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(mScanReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(mScanReceiver, filter)
        }
    }

    fun onPause() {
        // Android throws when the receiver is not registered, so this must pair with onResume.
        activity.unregisterReceiver(mScanReceiver)
    }

    /**
     * Collects the characters of key-down events. ENTER ends the scan at once; otherwise the scan
     * ends when no key has come for MESSAGE_DELAY.
     */
    fun dispatchKeyEvent(event: KeyEvent?) {
        if (event == null || event.action != KeyEvent.ACTION_DOWN) {
            return
        }
        // Every key-down restarts the idle timer.
        mHandler.removeCallbacks(mScanningFinishedRunnable)
        if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
            // Runs at once on this thread, handing over the buffer without waiting.
            mScanningFinishedRunnable.run()
            return
        }
        val unicodeChar = event.unicodeChar
        // Keys without a character, such as SHIFT, add nothing but still restart the timer.
        // Example: "1", "2", "3" then ENTER gives one scan "123".
        if (unicodeChar != 0) {
            mKeyContent.append(unicodeChar.toChar())
        }
        mHandler.postDelayed(mScanningFinishedRunnable, MESSAGE_DELAY)
    }
}
