/*
 * Plays bundled audio resources one at a time through one shared MediaPlayer, which needs init to
 * store a Context first.
 */
package com.ralvefen.eboard.iflytek

import android.content.Context
import android.media.MediaPlayer

object AudioPlayerManager {
    private var mAppContext: Context? = null
    private var mMediaPlayer: MediaPlayer? = null

    fun init(context: Context) {
        mAppContext = context
    }

    fun release() {
        mAppContext = null
        mMediaPlayer?.release()
    }

    fun speakVoice(resId: Int, listener: MediaPlayer.OnCompletionListener? = null) {
        mMediaPlayer?.release()
        // Without a stored Context the player stays null, so the calls that follow do nothing and
        // no sound plays.
        mMediaPlayer = mAppContext?.let { MediaPlayer.create(it, resId) }
        mMediaPlayer?.setOnCompletionListener(listener)
        mMediaPlayer?.start()
    }
}
