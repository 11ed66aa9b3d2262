/*
 * Shows an HTML string passed by intent full-screen in a WebView, with a title, a back button and
 * a home button. Only the back countdown is enabled; its remaining seconds appear in this screen's
 * own text view, and it finishes the activity when time runs out.
 */
package com.ralvefen.eboard.ui.common

import android.os.Bundle
import com.ralvefen.eboard.databinding.ActivityHtmlFullScreenBinding
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.ui.ActivityCollector
import com.rc.core.util.EscapeUnescape
import com.rc.core.util.VideoFullScreenWebChromeClient
import com.rc.core.util.WebViewHelper

/**
 * 全屏查看HTML内容
 */
class HtmlFullScreenActivity : BaseCountDownActivity<ActivityHtmlFullScreenBinding>() {

    private var htmlContent: String? = null
    private var name: String? = null
    private var onEboard = false

    /**
     * No title bar or nav view; initViews here does not call the base version, so their wiring is
     * skipped, and the countdown is drawn by refreshBackCountDownView below.
     */
    override val mTitleBar: TitleBar? = null

    override val mNavView: NavViewCompat? = null

    override fun createViewBinding(): ActivityHtmlFullScreenBinding {
        return ActivityHtmlFullScreenBinding.inflate(layoutInflater)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        htmlContent = intent.getStringExtra("html_content")
        name = intent.getStringExtra("name")
        onEboard = intent.getBooleanExtra("onEboard", false)
        viewBinding.homeLayout.setOnClickListener {
            // With onEboard set, home logs out through the base logout path; otherwise it calls
            // ActivityCollector.removeActivity(2).
            if (onEboard) logoutCountDownFinish() else ActivityCollector.removeActivity(2)
        }

        viewBinding.backLayout.setOnClickListener {
            finish()
        }
        val mWebHelper = WebViewHelper(viewBinding.webView, viewBinding.progressbar)
        mWebHelper.initWebView(
            webChromeClientProxy = VideoFullScreenWebChromeClient(viewBinding.videoFullScreen))
    }

    override fun initData() {
        viewBinding.titleText.text = name

        // Null or empty content leaves the WebView unloaded.
        if (!htmlContent.isNullOrEmpty()) {
            // 文本处理
            val sb = StringBuilder()
            sb.append("<HTML>")
            sb.append("<HEAD>")
            sb.append("<LINK href=\"simple_table.css\" type=\"text/css\" rel=\"stylesheet\"/>")
            sb.append("</HEAD>")
            sb.append("<body>")
            // The content is unescaped before being wrapped in the HTML shell.
            sb.append(EscapeUnescape.unescape(htmlContent))
            sb.append("</body>")
            sb.append("</HTML>")
            // The asset base URL lets the relative simple_table.css link resolve from the app
            // assets.
            viewBinding.webView.loadDataWithBaseURL("file:///android_asset/", sb.toString(), "text/html", "utf-8", null)
        }
    }

    override fun refreshBackCountDownView(countDown: Int) {
        // Shown as, for example, (42s) when 42 seconds remain.
        viewBinding.countDown.text = "(${countDown}s)"
    }

    override fun enabledBackCountDown(): Boolean {
        return true
    }
}
