/*
 * Starts SplashActivity once the device has finished booting; any other action, or a null context,
 * is ignored.
 */
package com.ralvefen.eboard.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralvefen.eboard.ui.SplashActivity

/**
 * 开机启动广播
 */
class BootBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_BOOT_COMPLETED == intent?.action && context != null) {
            //开机自动启动首页
            val intentStartMain = Intent(context, SplashActivity::class.java)
            // A receiver's context is not an activity, so starting one needs a new task.
            intentStartMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intentStartMain)
        }
    }
}
