/*
 * Handles installing a downloaded APK and restarting the app afterwards. It uses a root shell when
 * one is available and otherwise hands the file to the system package installer. installAPK is the
 * entry point: it probes for root with isRootPermission and tries install. On success it restarts
 * a fixed splash activity, and on failure it falls back to installOnTask, which opens the
 * installer and kills this process. The two shell helpers share one pattern: write a command and
 * "exit" to su's stdin, wait for the shell, then treat the run as failed if stderr contains
 * "Failure". silentInstall only sends a broadcast and reports nothing back.
 */
package com.rc.core.util

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.rc.core.ui.ActivityCollector
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import kotlin.system.exitProcess

object ApkController {

    /**
     * Runs "pm install -r" (replace the installed app) under su. It returns false if joined stderr
     * contains "Failure" or any exception is thrown, for example when su is absent and exec throws
     * IOException. Any other stderr text still counts as success.
     */
    fun install(apkPath: String): Boolean {
        var process: Process? = null
        var os: DataOutputStream? = null
        var isError: BufferedReader? = null
        var errmsg = ""
        var result = true
        try {
            process = Runtime.getRuntime().exec("su")
            os = DataOutputStream(process.outputStream)
            os.write("pm install -r $apkPath\n".toByteArray(charset("utf-8")))
            os.flush()
            // The "exit" line ends the su shell. Without it waitFor would block, because stdin is
            // only closed in the finally block.
            os.writeBytes("exit\n")
            os.flush()

            process.waitFor()
            isError = BufferedReader(InputStreamReader(process.errorStream))
            var line: String?
            while (true) {
                line = isError.readLine()
                if (line == null) break
                // Lines are joined without separators, so the check below is a plain substring
                // match across the whole output.
                errmsg += line
            }
            if (errmsg.contains("Failure")) {
                result = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        } finally {
            try {
                os?.close()
            } catch (ioe: IOException) {
            }
            try {
                isError?.close()
            } catch (ioe: IOException) {
            }
        }
        return result
    }

    /**
     * If the root install succeeds, startApp ends this process, so nothing after it runs. A failed
     * root probe or a failed pm install both lead to the installer UI.
     */
    fun installAPK(apkFile: File, appContext: Context, applicationId: String) {
        if (isRootPermission()) {
            val apkPath = apkFile.path
            if (install(apkPath)) {
                startApp(appContext, applicationId, "com.ralvefen.eboard.ui.SplashActivity")
            } else {
                installOnTask(apkFile, appContext, applicationId)
            }
        } else {
            installOnTask(apkFile, appContext, applicationId)
        }
    }

    fun installOnTask(apkFile: File, appContext: Context, applicationId: String) {
        val intentApk = Intent()
        intentApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intentApk.action = Intent.ACTION_VIEW
        if (apkFile.exists()) {
            val parentFlie = apkFile.parentFile
            DeviceUtils.promotePermission(parentFlie!!.path)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intentApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intentApk.setDataAndType(
                        FileProvider.getUriForFile(appContext, "$applicationId.fileprovider", apkFile),
                        "application/vnd.android.package-archive")
            } else {
                intentApk.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
            }
            appContext.startActivity(intentApk)
            // After the installer activity is started in its own task, every activity known to
            // ActivityCollector is finished and this process kills itself.
            ActivityCollector.finishAll()
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    // Root is assumed when su can list /data/data and the listing shows a system package
    @SuppressLint("SdCardPath")
    fun isRootPermission(): Boolean {
        // The process is never waited on. Reading stdout until EOF relies on the "exit" line
        // ending the shell. Only IOException is caught, and it yields false, for example when su
        // cannot be executed.
        var isRoot = false
        val command = "ls /data/data/"
        try {
            val process = Runtime.getRuntime().exec("su")
            val os = DataOutputStream(process.outputStream)
            os.writeBytes(command + "\n")
            os.writeBytes("exit\n")
            os.flush()

            val br = BufferedReader(InputStreamReader(process.inputStream))
            val sb = StringBuilder()
            var line: String?
            line = br.readLine()
            while (line != null) {
                sb.append(line)
                sb.append(System.getProperty("line.separator"))
                line = br.readLine()
            }
            val result = sb.toString()
            if (result.contains("com.android.phone")) {
                isRoot = true
            }
        } catch (e: IOException) {
        }
        return isRoot
    }

    /**
     * Sends a broadcast with a custom action, the APK path as "uri", a fixed component and
     * autoStart as "enable". It returns at once and learns nothing about whether anything
     * installed.
     */
    fun silentInstall(context: Context, apkPath: String, autoStart: Boolean = true) {
        val intent1 = Intent()
        intent1.action = "android.intent.action.installslient"
        intent1.putExtra("uri", apkPath)
        intent1.putExtra("component", "com.ralvefen.eboard/com.ralvefen.eboard.ui.SplashActivity")
        intent1.putExtra("enable", autoStart)
        context.sendBroadcast(intent1)
    }

    /**
     * makeRestartActivityTask starts the component as the root of a cleared task. exitProcess(0)
     * then ends this process, so callers never continue past this call.
     */
    fun startApp(appContext: Context, pkg: String, cls: String) {
        appContext.startActivity(
                Intent.makeRestartActivityTask(ComponentName(pkg, cls)))
        exitProcess(0)
    }

    /**
     * The shell sleeps 120 seconds before "am start", and waitFor blocks the calling thread for at
     * least that long. Success is judged by the same "Failure" rule as install.
     */
    fun startApp(packageName: String, activityName: String): Boolean {
        var process: Process? = null
        var os: DataOutputStream? = null
        var isError: BufferedReader? = null
        var errmsg = ""
        var result = true
        try {
            process = Runtime.getRuntime().exec("su")
            os = DataOutputStream(process.outputStream)
            os.write("sleep 120; am start -n $packageName/$activityName\n"
                    .toByteArray(charset("utf-8")))
            os.flush()
            os.writeBytes("exit\n")
            os.flush()
            process.waitFor()
            isError = BufferedReader(InputStreamReader(process.errorStream))
            var line: String?
            while (true) {
                line = isError.readLine()
                if (line == null) break
                errmsg += line
            }
            if (errmsg.contains("Failure")) {
                result = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        } finally {
            try {
                os?.close()
            } catch (ioe: IOException) {
            }
            try {
                isError?.close()
            } catch (ioe: IOException) {
            }
        }
        return result
    }
}
