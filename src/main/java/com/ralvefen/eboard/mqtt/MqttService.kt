/*
 * Bound service that hands out one lazily created MqttBinder on every onBind, letting a client
 * drive MqttManager.instance; onDestroy calls the same release as releaseMqtt, so the manager is
 * released even if the client never calls it.
 */
package com.ralvefen.eboard.mqtt

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.ralvefen.eboard.common.CommonUtils

class MqttService : Service() {

    private val mBinder:MqttBinder by lazy {
        MqttBinder(this)
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }


    class MqttBinder(val context: Context): Binder() {

        /**
         * Passes the application context, not the stored context, and calls connect straight after
         * initialisation.
         */
        fun initMqtt(subId: String) {
            MqttManager.instance.initMqtt(subId, CommonUtils.getAndroidId(), context.applicationContext)
            MqttManager.instance.connect()
        }

        fun releaseMqtt() {
            MqttManager.instance.release()
        }
    }

    override fun onDestroy() {
        MqttManager.instance.release()
        super.onDestroy()
    }


}
