/*
 * Opens a serial port from the saved config, reads it on a background thread and passes each
 * received chunk to an OnSerialListener as a hex string; it also writes commands to the port.
 * connect must come first, since it sets the streams and starts the ReadThread, while disconnect
 * interrupts that thread and closes the port.
 */
package com.ralvefen.eboard.serial

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.ralvefen.eboard.sp.PortDevicesSp
import com.rc.core.log.RcLog

import meldavik_serialport_api.SerialPort

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidParameterException

class SerialPortManager(private val listener: OnSerialListener? = null) {

    companion object {
        private const val MESSAGE_DELAY = 200L

        const val CMD_OPEN = "AA02000055"
        const val CMD_ALWAYS_OPEN = "AA03000055"
        const val CMD_ALWAYS_CLOSE = "AA04000055"

        const val PATH = "/dev/ttyS3"
        const val BAUD_RATE = 9600 //波特率
    }

    private var mSerialPort: SerialPort? = null
    private var mInputStream: InputStream? = null
    private var mOutputStream: OutputStream? = null
    private var mReadThread: ReadThread? = null
    private var mKeyContent = StringBuilder()
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val mScanningFishedRunnable: Runnable =
        Runnable {
            if (mKeyContent.isNotEmpty()) {
                listener?.onReceive(mKeyContent.toString())
            }
            mKeyContent.clear()
        }

    class ReadThread(
        private val inputStream: InputStream?,
        private val callback: ((buffer: ByteArray, size: Int) -> Unit)? = null
    ) :
        Thread() {

        /**
         * Polls available() rather than blocking in read(), so an interrupt from disconnect is
         * seen on the next pass; the loop spins without sleeping while no data waits.
         */
        override fun run() {
            while (!isInterrupted) {
                var size: Int
                try {
                    val stream = inputStream ?: return
                    if (stream.available() > 0) {
                        // A fresh 512-byte buffer is made for each read, so the callback may keep
                        // it; only the first size bytes are valid.
                        val buffer = ByteArray(64 * 8)
                        size = stream.read(buffer)
                        if (size > 0) {
                            // Hand the received bytes to the callback
                            callback?.invoke(buffer, size)
                        }
                    }
                } catch (e: IOException) {
                    // Any read failure ends the thread for good, and only a new connect starts
                    // reading again.
                    e.printStackTrace()
                    return
                }
            }
        }
    }

    /**
     * Runs on ReadThread, so listener.onReceive is called off the main thread; only the first size
     * bytes are converted and logged.
     */
    private fun onDataReceived(buffer: ByteArray, size: Int) {
        val bufferStr = HexDump.toHexString(buffer, length = size)
        RcLog.info(
            "SerialPortManager#onDataReceived() "
                    + "PORT buffer=" + bufferStr + ", size=" + size
        )
        listener?.onReceive(bufferStr)
    }

    fun connect(context: Context) {
        try {
            val config = PortDevicesSp.loadConfig(context)
            // Path and baud rate come from the saved config, not from the PATH and BAUD_RATE
            // constants.
            mSerialPort = SerialPort(File(config.path), config.baudRate, 0)
            mInputStream = mSerialPort?.inputStream
            mOutputStream = mSerialPort?.outputStream

            // Success is reported before the reader thread starts.
            listener?.onConnected(true, "path:" + config.path + ", baudRate:" + config.baudRate + " connected.")

            /* Create a receiving thread */
            mReadThread = ReadThread(mInputStream) { buffer, size -> onDataReceived(buffer, size) }
            mReadThread!!.start()

        } catch (e: SecurityException) {
            // Each failure maps to one onConnected(false, ...) message; Exception is caught last
            // so the narrower cases match first.
            listener?.onConnected(false, "You do not have read/write permission to the serial port.")
        } catch (e: IOException) {
            listener?.onConnected(false, "The serial port can not be opened for an unknown reason.")
        } catch (e: InvalidParameterException) {
            listener?.onConnected(false, "Please configure your serial port first.")
        } catch (e: Exception) {
            listener?.onConnected(false, "connect port fail, 未知异常.")
        }
    }

    fun disconnect() {
        mReadThread?.interrupt()
        mReadThread = null
        mSerialPort?.close()
        mSerialPort = null
    }

    /**
     * Does nothing while no output stream is held, and any exception is printed and swallowed, so
     * callers get no sign that a write failed.
     */
    fun send(cmd: ByteArray) {
        try {
            RcLog.info(
                "SerialPortManager#send() cmd=" + HexDump.toHexString(cmd)
            )
            if (mOutputStream != null) {
                mOutputStream!!.write(cmd)
                mOutputStream!!.flush()
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Converts the hex text with HexDump and hands it to send, so the same failure handling
     * applies.
     */
    fun sendHex(sHex: String) {
        send(HexDump.hexStringToByteArray(sHex))
    }

}
