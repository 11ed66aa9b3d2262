/*
 * Downloads an update APK into the app's cache directory and passes it to ApkController.installAPK
 * as soon as the download succeeds. Progress, success and failure are forwarded to the optional
 * DownloadCallback, while pause and cancel events are ignored.
 */
package com.rc.core.util

import android.content.Context
import com.rc.core.log.RcLog
import com.rc.httpcore.net.DownloadListener
import com.rc.httpcore.net.DownloadTask
import java.io.File

class ApkUpdater(private val appContext: Context, private val applicationId: String,
        private val callback: DownloadCallback? = null) {

    fun downloadApk(downloadUrl: String) {
        val storeFile = appContext.cacheDir
        // A leftover file with this fixed name is deleted first. The same name is given to
        // DownloadTask below, so apkFile points at the newly downloaded file.
        val apkFile = File(storeFile, "laboratory-release.apk")
        if (apkFile.exists()) {
            apkFile.delete()
        }

        DownloadTask(object : DownloadListener {
            override fun onProgress(progress: Int) {
                RcLog.info("download apk, progress:$progress")
                callback?.onProgress(progress)
            }

            override fun onSuccess() {
                // The callback runs before installAPK, because that call may end the process.
                callback?.onSuccess(apkFile.path)
                ApkController.installAPK(apkFile, appContext, applicationId)
            }

            override fun onFailed(errMsg : String?) {
                callback?.onFailed(errMsg)
            }

            override fun onPaused() {

            }

            override fun onCanceled() {

            }

        }, storeFile.path, "laboratory-release.apk",
            mapOf("Accept-Encoding" to "identity")
        ).execute(downloadUrl)
    }

    interface DownloadCallback {
        fun onSuccess(apkFile: String)

        fun onFailed(errMsg: String?)

        fun onProgress(progress: Int)
    }
}
