/*
 * Stateless device and app helpers: density-based unit conversion, reading the serial property,
 * the app's own version, a shell chmod, and a grid column count from screen width. Each call reads
 * fresh values from the given Context or the system, and nothing is cached.
 */
package com.rc.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import java.io.IOException
import kotlin.math.roundToInt

object DeviceUtils {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val metrics = context.resources.displayMetrics
        val scale = metrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    @SuppressLint("PrivateApi")
    fun getAndroidSN(defSN: String = "NULL"): String {
        var serialNumber: String = defSN
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java, String::class.java)
            serialNumber = get.invoke(c, "ro.serialno", serialNumber) as? String ?: serialNumber
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return serialNumber
    }

    fun getVersionCode(context: Context): Int {
        return try {
            // -1 signals that the app's own package could not be found.
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        }
    }

    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    fun promotePermission(filePath: String) {
        // exec starts the process and returns at once; the exit status is never read.
        val command = "chmod 755 $filePath"
        val runtime = Runtime.getRuntime()
        try {
            runtime.exec(command)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun spanCount(context: Context, gridExpectedSize: Int, offset: Int, horizontalSpacing: Int): Int {
        val metrics = context.resources.displayMetrics
        // Counts how many cells of gridExpectedSize plus spacing fit in the width minus offset,
        // adding one spacing back in. For example, width 1080, offset 0, spacing 10 and size 200
        // give 1090 / 210 ≈ 5.19, which rounds to 5.
        val columnCount = ((metrics.widthPixels - offset + horizontalSpacing) / (gridExpectedSize + horizontalSpacing).toFloat()).roundToInt()
        // Narrow widths that round to zero columns still get one column.
        return if (columnCount == 0) {
            1
        } else {
            columnCount
        }
    }
}
