/*
 * Bound service that plays audio through one lazily created MediaPlayer, either streaming from a
 * URL through the binder's startPlayer or after downloading an mp3 into the cache directory. Each
 * playback path resets the player, sets a source and prepares asynchronously, then starts playback
 * once the player is prepared. The binder forwards release and startPlayer to the service, and
 * onDestroy releases the shared player.
 */
package com.ralvefen.eboard.mqtt

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import com.rc.httpcore.net.DownloadListener
import com.rc.httpcore.net.DownloadTask
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class AudioService : Service() {

    private val mMediaPlayer: MediaPlayer by lazy {
        MediaPlayer()
    }

    /**
     * 释放音频服务
     */
    private fun release() = mMediaPlayer.release()

    /**
     * 准备音频资源并播放
     */
    @Throws(IOException::class)
    private fun startPlayer(url: String) {
        // Reset returns the reused player to its idle state so that a new data source can be set.
        mMediaPlayer.reset()
        mMediaPlayer.setDataSource(url)
        mMediaPlayer.setOnErrorListener { _, _, _ ->
            false
        }
        mMediaPlayer.setOnPreparedListener {
            mMediaPlayer.start()
        }
        mMediaPlayer.prepareAsync()
    }

    /**
     * 下载mp3文件并播放
     * @param downloadUrl String mp3文件下载链接
     */
    fun downloadMp3File(downloadUrl: String) {
        // The download always targets the same cache file name, so any earlier copy is removed
        // first.
        val file = File(cacheDir, "aaa.mp3")
        if (file.exists()) {
            file.delete()
        }
        val downloadTask = DownloadTask(object : DownloadListener {
            override fun onProgress(progress: Int) {
            }

            override fun onSuccess() {
                mMediaPlayer.reset()

                val fis = FileInputStream(file)
                // Playback reads through this stream's file descriptor, which is set only after
                // the download has finished.
                mMediaPlayer.setDataSource(fis.fd)
                mMediaPlayer.setOnErrorListener { _, _, _ ->
                    false
                }
                mMediaPlayer.setOnPreparedListener {
                    mMediaPlayer.start()
                }
                mMediaPlayer.prepareAsync()
            }

            override fun onFailed(errMsg: String?) {
            }

            override fun onPaused() {
            }

            override fun onCanceled() {
            }
        }, cacheDir.path, "aaa.mp3", mapOf(Pair("Accept-Encoding", "identity")))
        downloadTask.execute(downloadUrl)
    }

    inner class AudioBinder : Binder() {
        /**
         * 释放音频服务
         */
        fun release() {
            this@AudioService.release()
        }

        /**
         * 准备音频资源并播放
         */
        @Throws(IOException::class)
        fun startPlayer(url: String) {
            this@AudioService.startPlayer(url)
        }
    }

    private val mBinder by lazy {
        AudioBinder()
    }

    override fun onBind(intent: Intent?): IBinder = mBinder

    override fun onDestroy() {
        mMediaPlayer.release()
        super.onDestroy()
    }
}
