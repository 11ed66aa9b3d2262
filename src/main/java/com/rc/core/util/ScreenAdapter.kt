/*
 * Rescales each activity's display metrics so that the screen width spans 1080 density-independent
 * units, and can put the original values back. initAppDensity must run first, with the
 * Application: it captures the original density and scaled density and keeps the scaled density
 * current when the font scale changes. setCustomDensity derives the adapted metrics from the
 * captured width and writes them into the activity's metrics, while resetAppDensity writes the
 * captured values back. Both paths push the resulting dpi into Bitmap's default density through
 * reflection and update densityScale.
 */
package com.rc.core.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics

object ScreenAdapter {

    private const val DEFAULT_WIDTH = 1080
    /**
     * Stays 0 until initAppDensity runs; the zero check there keeps the callbacks from being
     * registered a second time.
     */
    private var appDensity = 0.0f
    private var appScaledDensity = 0.0f
    private var barHeight: Int = 0
    private var appDisplayMetrics: DisplayMetrics? = null
    /**
     * Original density divided by the adapted density, or 1 when the original metrics are in use.
     */
    var densityScale = 1f
        private set

    private fun getStatusBarHeight(context: Context): Int {
        val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Looks up the system status bar dimension and falls back to 0 when the resource id is not
        // found.
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    @SuppressLint("SoonBlockedPrivateApi")
    private fun setBitmapDefaultDensity(defaultDensity: Int) {
        try {
            val clazz = Class.forName("android.graphics.Bitmap")
            val field = clazz.getDeclaredField("sDefaultDensity")
            field.isAccessible = true
            // Static field, so the receiver is null; any reflection failure is printed and
            // ignored.
            field[null] = defaultDensity
            field.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initAppDensity(application: Application) {
        appDisplayMetrics = application.resources.displayMetrics
        barHeight = getStatusBarHeight(application)
        if (appDensity == 0.0f) {
            appDensity = appDisplayMetrics!!.density
            appScaledDensity = appDisplayMetrics!!.scaledDensity
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    if (newConfig.fontScale > 0) {
                        appScaledDensity = application.resources.displayMetrics.scaledDensity
                    }
                }

                override fun onLowMemory() {

                }
            })
        }
    }

    fun resetAppDensity(activity: Activity) {
        activity.resources.displayMetrics.apply {
            density = appDensity
            scaledDensity = appScaledDensity
            // 160 is the baseline dpi of density 1.0, so density 3.0 gives 480.
            densityDpi = (appDensity * 160).toInt()
            densityScale = 1f
            setBitmapDefaultDensity(densityDpi)
        }
    }

    fun setCustomDensity(activity: Activity) {
        // Calling this before initAppDensity throws on the null metrics. Example: width 1440 px
        // gives 1440/1080 = 1.333 and dpi 213.
        val targetDensity: Float = appDisplayMetrics!!.widthPixels * 1.0f / DEFAULT_WIDTH
        // Keeps the user's font-scale ratio; if scaledDensity is 1.15 times density, the adapted
        // scaled density is 1.333 × 1.15.
        val targetScaledDensity: Float = targetDensity * (appScaledDensity / appDensity)
        val targetDensityDpi = (160 * targetDensity).toInt()
        activity.resources.displayMetrics.apply {
            density = targetDensity
            scaledDensity = targetScaledDensity
            densityDpi = targetDensityDpi
            // Example: original density 4.0 and adapted 1.333 give densityScale 3.0.
            densityScale = appDensity / targetDensity
            setBitmapDefaultDensity(densityDpi)
        }
    }
}
