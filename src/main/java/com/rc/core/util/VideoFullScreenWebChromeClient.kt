/*
 * Shows the page's full-screen custom view inside the given FrameLayout and removes it again on
 * hide. Only one custom view is held at a time: a second show request is refused by telling its
 * callback that the view is hidden.
 */
package com.rc.core.util

import android.view.View
import android.widget.FrameLayout
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient

class VideoFullScreenWebChromeClient(
    private val fullScreen: FrameLayout
) : WebChromeClient() {

    private var mCustomView: View? = null
    private var mCustomViewCallback: IX5WebChromeClient.CustomViewCallback? = null

    override fun onHideCustomView() {
        super.onHideCustomView()
        // Ignores hide calls when nothing is shown, so the stored callback is not notified twice.
        if (mCustomView == null) return
        mCustomView?.visibility = View.GONE
        fullScreen.removeView(mCustomView)
        mCustomView = null
        // The callback is notified only after the view has been detached and the field cleared.
        mCustomViewCallback?.onCustomViewHidden()
    }

    override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        if (mCustomView != null) {
            callback?.onCustomViewHidden()
            return
        }
        mCustomView = view
        mCustomView?.visibility = View.VISIBLE
        mCustomViewCallback = callback
        fullScreen.addView(mCustomView)
        fullScreen.visibility = View.VISIBLE
    }
}
