/*
 * Stores a serial-port path and baud rate for each PortDevicesType in one private
 * SharedPreferences file. Each key is the enum name plus a suffix, so SCAN uses SCAN_path and
 * SCAN_baud_rate. Both saveConfig overloads end in the one that writes those keys, and loadConfig
 * reads them back.
 */
package com.ralvefen.eboard.sp

import android.content.Context

object PortDevicesSp {

    private const val SP_NAME = "port_devices_sp"
    private const val KEY_PATH = "_path"
    private const val KEY_BAUD_RATE = "_baud_rate"

    fun loadConfig(
        context: Context,
        type: PortDevicesType = PortDevicesType.SCAN,
        defPath: String = "/dev/ttyS3",
        defBaudRate: Int = 9600
    ): PortDevicesConfig {
        // A missing key yields its default, and any exception while reading returns both defaults
        // together.
        return try {
            val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val path = sp.getString(type.name + KEY_PATH, defPath)!!
            val baudRate = sp.getInt(type.name + KEY_BAUD_RATE, defBaudRate)
            PortDevicesConfig(path, baudRate)
        } catch (e: Exception) {
            e.printStackTrace()
            PortDevicesConfig(defPath, defBaudRate)
        }
    }

    fun saveConfig(
        context: Context,
        config: PortDevicesConfig,
        type: PortDevicesType = PortDevicesType.SCAN
    ) {
        saveConfig(context, config.path, config.baudRate, type)
    }

    fun saveConfig(
        context: Context,
        path: String,
        baudRate: Int,
        type: PortDevicesType = PortDevicesType.SCAN
    ) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(type.name + KEY_PATH, path)
            .putInt(type.name + KEY_BAUD_RATE, baudRate)
            .apply()
    }

}
