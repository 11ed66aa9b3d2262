/*
 * Sends a heartbeat in a loop while the service lives. Two seconds after onCreate, the service
 * runs itself as a Runnable and calls ApiRepository.heartbeat with the Android ID. On success or
 * error alike, it posts itself again 30 seconds later, and onDestroy ends the loop.
 */
package com.ralvefen.eboard.ui

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import com.ralvefen.eboard.common.CommonUtils
import com.rc.httpcore.client.ApiRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class HeartService : Service(), Runnable {

    private var mCompositeDisposable: CompositeDisposable? = null

    /**
     * Creates the composite lazily, and every round adds one more disposable that stays until
     * clearDisposable runs.
     */
    private fun addDisposable(disposable: Disposable) {
        var os = mCompositeDisposable
        if (os == null) os = CompositeDisposable()
        if (!os.isDisposed) os.add(disposable)
        mCompositeDisposable = os
    }

    private fun clearDisposable() {
        val os = mCompositeDisposable
        os?.clear()
        mCompositeDisposable = null
    }

    private val mHandler = Handler()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        mHandler.removeCallbacks(this)
        mHandler.postDelayed(this, 2 * 1000)
    }

    override fun onDestroy() {
        // Disposing the in-flight call first stops its callback from posting another round after
        // the handler is emptied.
        clearDisposable()
        mHandler.removeCallbacks(this)
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun run() {
        val disposable = ApiRepository.heartbeat(
            CommonUtils.getAndroidId()
        ).subscribe(
            { mHandler.postDelayed(this@HeartService, 30 * 1000) },
            { mHandler.postDelayed(this@HeartService, 30 * 1000) }
        )
        addDisposable(disposable)
    }
}
