/*
 * Turns a throwable into stack-trace text and writes it, headed by the current local time, to a
 * log file named after that time. handleException drives the flow: readThrowableInfo renders the
 * trace, then saveCrashInfo2File writes it into the external storage root. No state is kept
 * between calls.
 */
package com.rc.core.util

import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CrashHelper {

    private const val TAG = "LAB_Crash"

    /**
     * Prints the throwable's trace into a StringWriter, then walks the cause chain and prints each
     * cause as well. Returns null if printing throws, because info is only set after the loop
     * ends.
     */
    private fun readThrowableInfo(ex: Throwable): String? {
        var info: String? = null
        var writer: Writer? = null
        var printer: PrintWriter? = null
        try {
            writer = StringWriter()
            printer = PrintWriter(writer)
            ex.printStackTrace(printer)
            var cause = ex.cause
            while (cause != null) {
                cause.printStackTrace(printer)
                cause = cause.cause
            }
            info = writer?.toString()
        } catch (e: Exception) {
        } finally {
            // Closing the PrintWriter also closes the StringWriter beneath it. Closing a
            // StringWriter has no effect, so the second close changes nothing.
            printer?.close()
            if (writer != null) {
                try {
                    writer.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return info
    }

    /**
     * Returns false only for a null throwable. It returns true in every other case, even when the
     * trace could not be read or the file could not be written.
     */
    fun handleException(ex: Throwable?): Boolean {
        if (ex == null) {
            return false
        }
        val info = readThrowableInfo(ex)
        if (info != null) {
            saveCrashInfo2File(info, Environment.getExternalStorageDirectory())
        }
        return true
    }

    fun saveCrashInfo2File(error: String, cacheDir: File): String? {
        var fos: FileOutputStream? = null
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val datetime = format.format(calendar.time)
        val sb = StringBuffer()
        sb.append(datetime + "\n")
        // The name is "error-" plus the same yyyy-MM-dd HH:mm:ss stamp written on the first line.
        // FileOutputStream truncates, so two crashes in the same second write to one file.
        val fileName = "" + "error-" + datetime + ".log"
        try {
            sb.append(error).append("\n\n\n")
            // Nothing is written unless external storage is mounted, yet the file name is still
            // returned. Null comes back only when creating or writing the file throws.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val file = File(cacheDir, fileName)
                if (!file.exists()) {
                    file.createNewFile()
                }
                fos = FileOutputStream(file)
                fos.write(sb.toString().toByteArray())
                // fos stays non-null after this close, so finally closes it a second time.
                fos.close()
            }
            return fileName
        } catch (e: Exception) {
            return null
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }
}
