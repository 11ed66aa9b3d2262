/*
 * Callbacks reporting a download's percentage progress and its final outcome.
 */
package com.rc.httpcore.net

interface DownloadListener {
    fun onProgress(progress: Int)

    fun onSuccess()

    fun onFailed(errMsg: String?)

    fun onPaused()

    fun onCanceled()
}
