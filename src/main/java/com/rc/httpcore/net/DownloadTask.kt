/*
 * Downloads a URL into a file on a background thread, resuming from the file's existing length
 * with an HTTP Range request. doInBackground first asks for the full length, then streams the
 * remainder while publishing progress. It returns a TYPE_ code, which onPostExecute maps to one
 * listener callback. Pause and cancel only set flags that the copy loop checks between chunks.
 */
package com.rc.httpcore.net

import android.os.AsyncTask
import android.os.Environment
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile

@Suppress("DEPRECATION")
class DownloadTask constructor(
    private val listener: DownloadListener
    ,private val dlPath: String = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DOWNLOADS).path
    , private var fileName: String?
    , private val headers: Map<String, String>? = null
) : AsyncTask<String, Int, Int>() {
    /**
     * Highest percentage already reported; onProgressUpdate forwards only values above it, so
     * repeated percentages are dropped.
     */
    private var lastProgress = 0

    /**
     * Set by cancelDownload or pauseDownload and checked once per chunk read in doInBackground.
     */
    private var isCanceled = false
    private var isPaused = false

    companion object {
        const val TYPE_SUCCESS = 1
        const val TYPE_FAILED = 2
        const val TYPE_PAUSED = 3
        const val TYPE_CANCELED = 4
    }

    override fun doInBackground(vararg params: String?): Int {
        var inputStream: InputStream? = null
        var file: RandomAccessFile? = null
        var durFile: File? = null
        return try {
            var downloadSize = 0L
            val downloadUrl = params[0] ?: return TYPE_FAILED
            if(fileName.isNullOrEmpty()){
                fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"))
            }
            durFile = File(dlPath, fileName!!)
            // An existing file's length counts as bytes already downloaded and sets the resume
            // offset.
            if (durFile.exists()) {
                downloadSize = durFile.length()
            }
            val contentLength = getContentLength(downloadUrl)
            // Zero means the length request failed or the body was empty; a file already matching
            // the full length counts as complete without downloading.
            if (contentLength == 0L) {
                return TYPE_FAILED
            } else if (contentLength == downloadSize) {
                return TYPE_SUCCESS
            }
            val headerBuilder = Request.Builder()
            headers?.forEach { (key, value) -> headerBuilder.addHeader(key, value) }
            // Asks the server for bytes from the resume offset, for example bytes=500- after a
            // 500-byte partial file.
            val request = headerBuilder
                .addHeader("RANGE", "bytes=${downloadSize}-")
                .url(downloadUrl)
                .build()
            val response = OkHttpClient().newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                return TYPE_FAILED
            }
            val responseBody = response.body()!!
            inputStream = responseBody.byteStream()
            file = RandomAccessFile(durFile, "rw")
            // Writing starts at the resume offset, so new bytes append after the existing part.
            file.seek(downloadSize)
            var total = 0
            var len: Int
            val b = ByteArray(1024)
            len = inputStream.read(b)
            while (len != -1) {
                when {
                    // Pause and cancel return mid-stream; the finally block still closes the
                    // streams, leaving a paused file in place for a later resume.
                    isCanceled -> return TYPE_CANCELED
                    isPaused -> return TYPE_PAUSED
                    else -> {
                        total += len
                        file.write(b, 0, len)
                        // Progress counts resumed and new bytes against the full length: 500
                        // existing plus 250 new of 1000 gives 75.
                        val progress = ((total + downloadSize) * 100 / contentLength).toInt()
                        publishProgress(progress)
                    }
                }
                len = inputStream.read(b)
            }
            responseBody.close()
            TYPE_SUCCESS
        } catch (e: Exception) {
            e.printStackTrace()
            TYPE_FAILED
        } finally {
            try {
                inputStream?.close()
                file?.close()
                // Only a cancel removes the partial file; after a pause, its length becomes the
                // next run's offset.
                if (isCanceled && durFile != null) {
                    durFile.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPostExecute(status: Int?) {
        when (status) {
            TYPE_SUCCESS -> listener.onSuccess()
            TYPE_CANCELED -> listener.onCanceled()
            // Failures are reported with no message.
            TYPE_FAILED -> listener.onFailed(null)
            TYPE_PAUSED -> listener.onPaused()
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        val progress = values[0]
        if (progress != null && progress > lastProgress) {
            listener.onProgress(progress)
            lastProgress = progress
        }
    }

    private fun getContentLength(downloadUrl: String): Long {
        val headerBuilder = Request.Builder()
        headers?.forEach { (key, value) -> headerBuilder.addHeader(key, value) }
        val request= headerBuilder.url(downloadUrl).build()
        val response = OkHttpClient().newCall(request).execute()
        if (response.isSuccessful) {
            val contentLength = response.body()!!.contentLength()
            response.close()
            return contentLength
        }
        return 0L
    }

    fun cancelDownload() {
        isCanceled = true
    }

    fun pauseDownload() {
        isPaused = true
    }
}
