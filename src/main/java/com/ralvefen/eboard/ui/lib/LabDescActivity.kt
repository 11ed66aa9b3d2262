/*
 * Shows the lab introduction in a web view. After the base view setup, the web view is
 * initialised, then the intro is requested for the lab id held in LabApp.sLabConfig. The returned
 * text is unescaped and loaded as HTML. A missing config restarts the app instead of sending a
 * request.
 */
package com.ralvefen.eboard.ui.lib

import android.os.Bundle

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityLabDescBinding
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.rc.core.util.EscapeUnescape
import com.rc.core.util.WebViewHelper
import com.rc.httpcore.client.ApiRepository

/**
 * @brief 实验室简介
 */
class LabDescActivity : BaseCountDownActivity<ActivityLabDescBinding>() {
    override val mTitleBar by lazy { viewBinding.titleBar }
    override val mNavView by lazy { viewBinding.navView }

    override fun enabledBackCountDown() = true

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        WebViewHelper(viewBinding.webView, viewBinding.progressbar).initWebView()
        queryLabIntro()
    }

    private fun queryLabIntro() {
        // Without a config there is no lab id to query, so the user is told and the app is
        // restarted; returning here keeps the !! below from throwing.
        if (LabApp.sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }

        showLoading()
        addDisposable(ApiRepository.labIntro(LabApp.sLabConfig!!.labId).subscribe({
            dismissLoading()
            // With the asset base URL, relative paths in the HTML resolve inside the app's assets
            // folder.
            viewBinding.webView.loadDataWithBaseURL(
                "file:///android_asset/",
                EscapeUnescape.unescape(it),
                "text/html", "utf-8", null
            )
        }, {
            dismissLoading()
            showNetError(it)
            it.printStackTrace()
        }))
    }

    override fun createViewBinding() = ActivityLabDescBinding.inflate(layoutInflater)
}
