/*
 * Configures a WebView and installs client wrappers that drive a ProgressBar and forward selected
 * callbacks to optional proxies. initWebView applies the settings, then attaches MyWebViewClient
 * and MyWebChromeClient. Page starts reset the bar, progress reports flow through the chrome
 * client into ProgressHelper's animator, and URL overrides, custom-view events and file-chooser
 * requests go to the proxies when they are given. A VideoFullScreenWebChromeClient fits the chrome
 * proxy's type.
 */
package com.rc.core.util

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ProgressBar
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class WebViewHelper(
    private val webView: WebView,
    private val progressBar: ProgressBar
) {

    /**
     * Created on first access, which is the chrome client setup inside initWebView.
     */
    private val mProgressHelper by lazy {
        ProgressHelper(progressBar)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(
        webViewClientProxy: WebViewClient? = null,
        webChromeClientProxy: WebChromeClient? = null
    ) {
        webView.settings.apply {

            allowContentAccess = true
            allowFileAccess = true
            // File content may load, but file URLs may not read other files or cross origins.
            setAllowFileAccessFromFileURLs(false)
            setAllowUniversalAccessFromFileURLs(false)

            loadWithOverviewMode = true
            defaultTextEncodingName = "utf-8"
            setSupportZoom(true)

            javaScriptEnabled = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The setting is applied only on Android O and later.
                safeBrowsingEnabled = false
            }

            useWideViewPort = true
            savePassword = false

            // Appends a suffix to the default user agent instead of replacing it.
            userAgentString = "${userAgentString}; MYAPP"
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            domStorageEnabled = true
            // Every load goes to the network and ignores the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        webView.apply {
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            webViewClient = MyWebViewClient(progressBar, webView, webViewClientProxy)
            webChromeClient = MyWebChromeClient(mProgressHelper, webChromeClientProxy)
        }

    }

    class ProgressHelper(
        val progressBar: ProgressBar
    ) {
        /**
         * A single animator is reused for every update, so a new target replaces the animation in
         * progress.
         */
        private val animator = ValueAnimator()

        init {
            animator.apply {
                duration = 500
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    val int = it.animatedValue as Int
                    progressBar.progress = int
                    // The bar is hidden from 99 upward and shown again for any lower value.
                    if (int >= 99) {
                        progressBar.visibility = View.GONE
                    } else {
                        progressBar.visibility = View.VISIBLE
                    }
                }
            }
        }

        fun setProgress(progress: Int) {
            // A lower value marks a new load; e.g. bar at 80 and update 10 cancels the animator
            // and animates 0→10.
            if (progressBar.progress > progress) {
                animator.cancel()
                progressBar.progress = 0
            }
            if (!animator.isRunning) {
                animator.setIntValues(progressBar.progress, progress)
                animator.start()
            } else {
                // Restarts from the value on screen rather than the last target; animating 20→60
                // and showing 35, an update to 70 runs 35→70.
                val preValue = animator.animatedValue as Int
                animator.cancel()
                animator.setIntValues(preValue, progress)
                animator.start()
            }
        }
    }

    class MyWebViewClient(
        val progressBar: ProgressBar,
        val webView: WebView,
        val proxy: WebViewClient? = null
    ) : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.progress = 0
        }

        override fun onReceivedSslError(
            view: WebView?,
            sslErrorHandler: SslErrorHandler?,
            error: SslError?
        ) {
            // Cancels the load instead of proceeding, then forbids mixed content on the helper's
            // own WebView, not the view parameter.
            sslErrorHandler?.cancel()
            val settings: WebSettings = webView.settings
            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // The proxy gets the String overload; a null request becomes the text "null".
            return if (proxy != null) {
                proxy.shouldOverrideUrlLoading(
                    view,
                    request?.url.toString()
                )
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    class MyWebChromeClient(
        val progressHelper: ProgressHelper,
        val proxy: WebChromeClient? = null
    ) : WebChromeClient() {

        override fun onHideCustomView() {
            super.onHideCustomView()
            proxy?.onHideCustomView()
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // Progress goes only to the helper, without the superclass call.
            progressHelper.setProgress(newProgress)
        }

        override fun onShowCustomView(
            view: View?,
            customViewCallback: IX5WebChromeClient.CustomViewCallback?
        ) {
            super.onShowCustomView(view, customViewCallback)
            // The proxy runs after the superclass, so it receives the same view and callback.
            proxy?.onShowCustomView(view, customViewCallback)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // The proxy's result decides whether the file chooser counts as handled.
            return if (proxy != null) {
                proxy.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            } else {
                super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        }

    }


}
