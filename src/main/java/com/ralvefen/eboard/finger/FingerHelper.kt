/*
 * Connects a screen's lifecycle to FingerService and passes the service's local broadcasts on to
 * an OnFingerListener. As a lifecycle observer, it binds the service on create and unbinds on
 * destroy, and keeps the returned binder for verify, lazyVerify and enroll. Between resume and
 * pause it holds a local broadcast receiver that turns the four finger actions into listener
 * calls, so results that arrive while paused are not delivered. A successful match restarts
 * verification when the listener asks for it.
 */
package com.ralvefen.eboard.finger

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.meldavik.fp.client.Callback
import com.rc.core.log.RcLog
import com.rc.httpcore.vo.response.UserFingerVo

class FingerHelper(
    private val listener: OnFingerListener? = null,
) : LifecycleEventObserver {
    /**
     * Stays null until the service connects, so verify, lazyVerify and enroll do nothing if called
     * earlier.
     */
    private var mFingerBinder: FingerService.FingerBinder? = null
    /**
     * Non-null only while a receiver is registered; it guards against registering twice and tells
     * onPause what to remove.
     */
    private var mFingerBroadcastReceiver: BroadcastReceiver? = null

    private val mFingerConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast succeeds only when FingerService hands back its own FingerBinder in this
            // process.
            mFingerBinder = service as FingerService.FingerBinder
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    private fun onCreate(context: Context) {
        val intent = Intent(context, FingerService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not already running, so no separate
        // startService call is needed.
        context.bindService(intent, mFingerConnection, Context.BIND_AUTO_CREATE)
    }

    private fun onDestroy(context: Context) {
        context.unbindService(mFingerConnection)
    }

    private fun onPause(context: Context) {
        mFingerBroadcastReceiver?.let {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
        }
        // Clearing the field lets the next onResume register a new receiver.
        mFingerBroadcastReceiver = null
    }

    private fun onResume(context: Context) {
        registerFingerBroadcastReceiver(context)
    }

    private fun registerFingerBroadcastReceiver(context: Context) {
        if (mFingerBroadcastReceiver != null) {
            return
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("com.ralvefen.eboard.finger:TOAST")
        intentFilter.addAction("com.ralvefen.eboard.finger:MATCH_SUCCESS")
        intentFilter.addAction("com.ralvefen.eboard.finger:MATCH_FAILURE")
        intentFilter.addAction("com.ralvefen.eboard.finger:MATCH_LOOP")

        mFingerBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "com.ralvefen.eboard.finger:MATCH_LOOP" -> {
                        RcLog.info("[finger] FingerHelper#onReceive() MATCH_LOOP")
                        listener?.loopMatch()
                    }

                    "com.ralvefen.eboard.finger:MATCH_SUCCESS" -> {
                        // Because of the !!, a MATCH_SUCCESS broadcast without a data extra throws
                        // inside onReceive.
                        val data = intent.getParcelableExtra<UserFingerVo>("data")!!
                        RcLog.info("[finger] FingerHelper#onReceive() MATCH_SUCCESS data=$data")

                        // Only an explicit true from the listener starts another verify; false, or
                        // no listener at all, leaves verification stopped.
                        if (listener?.onMatchSuccess(data) == true) {
                            verify()
                        }
                    }

                    "com.ralvefen.eboard.finger:MATCH_FAILURE" -> {
                        val message = intent.getStringExtra("message")!!
                        RcLog.info("[finger] FingerHelper#onReceive() MATCH_FAILURE message=$message")
                        listener?.onMatchFailure(message)
                    }

                    "com.ralvefen.eboard.finger:TOAST" -> {
                        val message = intent.getStringExtra("message")!!
                        RcLog.info("[finger] FingerHelper#onReceive() TOAST message=$message")
                        listener?.showToast(message)
                    }
                }
            }
        }

        LocalBroadcastManager.getInstance(context).registerReceiver(mFingerBroadcastReceiver!!, intentFilter)
    }

    fun verify() {
        mFingerBinder?.verify()
    }

    fun lazyVerify() {
        mFingerBinder?.lazyVerify()
    }

    /**
     * timeout defaults to 30_000 and is passed to the binder unchanged.
     */
    fun enroll(callback: Callback, timeout: Int = 30_000) {
        mFingerBinder?.enroll(callback, timeout)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // A Fragment is mapped to its host activity, so binding and broadcast registration use the
        // activity as context; an owner of any other type makes the whole event a no-op.
        val context = when (source) {
            is AppCompatActivity -> {
                source
            }

            is Fragment -> {
                source.requireActivity()
            }

            else -> {
                return
            }
        }

        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                onCreate(context)
            }

            Lifecycle.Event.ON_DESTROY -> {
                onDestroy(context)
            }

            Lifecycle.Event.ON_PAUSE -> {
                onPause(context)
            }

            Lifecycle.Event.ON_RESUME -> {
                onResume(context)
            }

            else -> {

            }
        }
    }
}
