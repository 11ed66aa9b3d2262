/*
 * Reports whether the device's active network is connected, using the deprecated NetworkInfo API;
 * a missing connectivity service counts as offline.
 */
package com.ralvefen.eboard.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络工具类
 */
object NetworkUtils {

    /**
     * True when the active network is connected.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val networkInfo = manager.activeNetworkInfo
        // When there is no active network, this is null and the result is false.
        return networkInfo != null && networkInfo.isConnected
    }
}
