/*
 * Registers itself as the process-wide uncaught-exception handler and keeps a crash report.
 * initCrash must run first: it stores the context and the previous default handler. On a crash,
 * uncaughtException collects the app version and every Build field into the shared infos map. It
 * formats the throwable with its cause chain and saves the report to SharedPreferences and to
 * error.log in the cache directory. It then waits three seconds and passes the exception to the
 * previous handler.
 */
package com.rc.core.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

object CrashHandler : Thread.UncaughtExceptionHandler {

    private const val TAG = "LAB_Crash"

    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null
    private var mContext: Context? = null
    /**
     * The map is never cleared, so keys are overwritten on each crash. HashMap order makes the
     * report's key lines unordered.
     */
    private val infos = HashMap<String, String?>()

    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    private fun collectDeviceInfo(ctx: Context) {
        try {
            val pm = ctx.packageManager
            val pi = pm.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)
            val versionName = pi.versionName ?: "null"
            val versionCode = pi.versionCode.toString()
            infos["versionName"] = versionName
            infos["versionCode"] = versionCode
        } catch (e: PackageManager.NameNotFoundException) {
        }

        // Reads every static field of Build through reflection, where field[null] reads a static
        // value. Fields that throw on access or toString are skipped silently.
        val fields = Build::class.java.declaredFields
        for (field in fields) {
            try {
                field.isAccessible = true
                infos[field.name] = field[null].toString()
                val str = field.name + " : " + field[null]
            } catch (e: Exception) {
            }

        }
    }

    private fun handleException(ex: Throwable?): Boolean {
        // Only a null throwable gives false. Without a context nothing is collected or saved, but
        // true is still returned.
        if (ex == null) {
            return false
        }
        mContext?.apply {
            collectDeviceInfo(this)
        }
        val crashError = readThrowableInfo(ex)
        crashError?.apply {
            mContext?.apply {
                saveCrashInfo2File(crashError, cacheDir)
            }
        }
        return true
    }

    private fun readThrowableInfo(ex: Throwable): String? {
        val writer = StringWriter()
        var printer: PrintWriter? = null
        var strerr: String? = null
        try {
            printer = PrintWriter(writer)
            ex.printStackTrace(printer)
            // After the main trace, the loop walks the cause chain and prints each cause's own
            // full trace.
            var cause: Throwable? = ex.cause
            while (cause != null) {
                cause.printStackTrace(printer)
                cause = cause.cause
            }
            strerr = writer.toString()
        } catch (e: Exception) {
        } finally {
            printer?.close()
            try {
                writer.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return strerr
    }

    /**
     * Layout: a timestamp line, then one "key = value" line per infos entry, then the trace and
     * three newlines. The string "error.log" is returned even when the file write is skipped.
     */
    private fun saveCrashInfo2File(error: String?, cacheDir: File): String? {
        val time = formatter.format(Date())
        val sb = StringBuffer()
        sb.append("$time\n")
        for (entry in infos.entries) {
            val key = entry.key
            val value = entry.value
            sb.append("$key = $value \n")
        }

        // 保存文件
        var fos: FileOutputStream? = null
        try {
            sb.append(error).append("\n\n\n")
            // Saved to SharedPreferences before the storage check, so this copy exists even when
            // error.log is not written.
            saveErrorLogToSp(sb.toString())
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val file = File(cacheDir, "error.log")
                if (!file.exists()) {
                    file.createNewFile()
                }
                // FileOutputStream without append replaces the previous file, so only the latest
                // crash remains.
                fos = FileOutputStream(file)
                fos.write(sb.toString().toByteArray())
                fos.close()
            }
            return "error.log"
        } catch (e: Exception) {
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return null
    }

    private fun saveErrorLogToSp(errorInfo: String) {
        mContext?.apply {
            val sp = getSharedPreferences("error-log", Context.MODE_PRIVATE)
            // A single key is used, so each crash replaces the previous entry.
            sp.edit().putString("error", errorInfo).apply()
        }
    }

    /**
     * The stored context is held for the rest of the process and is used for all later collection
     * and saving.
     */
    fun initCrash(context: Context) {
        mContext = context
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler?.uncaughtException(thread, ex)
        } else {
            try {
                Thread.sleep(3000)
            } catch (e: InterruptedException) {
            }
            // Initialised again in one process, the handler is its own default and is not called twice.
            mDefaultHandler?.takeIf { it !== this }?.uncaughtException(thread, ex)
        }
    }
}
