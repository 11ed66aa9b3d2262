/*
 * Wraps a click callback and drops any click that comes within one second of the previous one.
 * Both onClick and dispatchFastClick go through isFastClick, which shares the last-click time.
 */
package com.rc.core.util

import android.view.View

class FastClickDelegate(private val listener: ((view: View?) -> Unit)?) : View.OnClickListener {

    companion object {
        private const val FAST_CLICK_DELAY_TIME = 1000
    }

    private var mLastClickTime: Long = 1

    private fun isFastClick(): Boolean {
        val time = System.currentTimeMillis()
        // The stored time updates even for dropped clicks, so tapping faster than once a second
        // keeps every tap after the first suppressed.
        val diff = time - mLastClickTime <= FAST_CLICK_DELAY_TIME
        mLastClickTime = time
        return diff
    }

    fun dispatchFastClick(v: View? = null) {
        if (!isFastClick()) {
            listener?.invoke(v)
        }
    }

    override fun onClick(v: View?) {
        dispatchFastClick(v)
    }
}
