/*
 * Lists the hazard entries for the configured lab and shows details for the selected entry: its
 * HTML content in a WebView and a QR code generated from its qrCodeUrl. initData attaches the
 * adapter and its click handler, then calls queryHazardList. That method fetches the list and
 * selects the first entry. Both list selection and row clicks go through refreshDetailUI, which
 * updates mCurrentData, the page and the QR image. The full-screen button passes the current
 * entry's content and name, plus onEboard(), to HtmlFullScreenActivity.
 */
package com.ralvefen.eboard.ui.risk

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.misc.TextHelpers
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.bumptech.glide.Glide
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityRiskBinding
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.common.HtmlFullScreenActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.util.EscapeUnescape
import com.rc.core.util.VideoFullScreenWebChromeClient
import com.rc.core.util.WebViewHelper
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.request.HazardReq
import com.rc.httpcore.vo.response.LabHazardVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 危险源辨识
 */
open class RiskActivity : BaseCountDownActivity<ActivityRiskBinding>() {

    /**
     * Set only in refreshDetailUI. While it is null, the full-screen button does nothing.
     */
    private var mCurrentData: LabHazardVo? = null

    /**
     * Holds the QR job that is running, so that a newer selection can cancel it before its bitmap
     * replaces the newer one.
     */
    private var mQrJob: Job? = null

    override val mTitleBar: TitleBar by lazy {
        viewBinding.titleBar
    }

    override val mNavView: NavViewCompat by lazy {
        viewBinding.navView
    }

    private val mRiskAdapter by lazy {
        RiskAdapter()
    }

    override fun createViewBinding(): ActivityRiskBinding {
        return ActivityRiskBinding.inflate(layoutInflater)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        val helper = WebViewHelper(viewBinding.webView, viewBinding.progressbar)
        helper.initWebView(webChromeClientProxy = VideoFullScreenWebChromeClient(viewBinding.videoFullScreen))
    }

    override fun initListener() {
        viewBinding.fullScreen.setOnClickListener {
            val vo = mCurrentData
            if (vo != null) {
                val intent = Intent(this, HtmlFullScreenActivity::class.java)
                intent.putExtra("html_content", vo.content)
                intent.putExtra("onEboard", onEboard())
                intent.putExtra("name", vo.chName)
                startActivity(intent)
            }
        }
    }

    override fun initData() {
        // The whole list is redrawn because two rows change their background: the one that was
        // selected before and the one that was clicked.
        mRiskAdapter.setOnItemClickListener { _, _, position ->
            val item = mRiskAdapter.getItem(position)
            mRiskAdapter.selectedItemId = item.id
            mRiskAdapter.notifyDataSetChanged()
            refreshDetailUI(item)
        }

        viewBinding.risk.layoutManager = LinearLayoutManager(this)
        viewBinding.risk.adapter = mRiskAdapter
        // Runs after the adapter is attached, so the result fills the visible list right away.
        queryHazardList()
    }

    override fun enabledBackCountDown(): Boolean {
        return true
    }

    override fun enabledLogoutCountDown(): Boolean {
        return true
    }

    /**
     * 用户展示是电子班牌还是手机扫码查看详情
     * true为电子班牌 false为扫码查看
     */
    open fun onEboard(): Boolean {
        return true
    }

    /**
     * 查询当前实验室所有实验室辩识
     */
    private fun queryHazardList() {
        // Without a lab config there is no labId to send, so the app is restarted and no request
        // is made.
        if (LabApp.sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }
        showLoading("加载中...")
        val hazardReq = HazardReq()
        hazardReq.subId = LabApp.sLabConfig!!.labId
        hazardReq.pageNum = 1
        // Only the first page of 50 is requested, so any entries after the first 50 are never
        // listed.
        hazardReq.pageSize = 50
        val disposable = ApiRepository.hazardlist(hazardReq).subscribe({ data ->
            dismissLoading()
            mRiskAdapter.setNewInstance(data?.toMutableList())
            if (data.isNullOrEmpty()) {
                mRiskAdapter.setEmptyView(R.layout.view_list_empty)
                // With no entries there is no QR code to show, so the QR group is hidden.
                viewBinding.qrGroup.visibility = View.INVISIBLE
            } else {
                viewBinding.qrGroup.visibility = View.VISIBLE
                // 选中
                mRiskAdapter.selectedItemId = data[0].id
                refreshDetailUI(data[0])
            }
        }, { throwable ->
            dismissLoading()
            showNetError(throwable)
            throwable.printStackTrace()
            // After a failure the list shows the same empty view as a result with no entries.
            mRiskAdapter.setEmptyView(R.layout.view_list_empty)
            viewBinding.qrGroup.visibility = View.INVISIBLE
        })
        addDisposable(disposable)
    }

    private fun refreshDetailUI(data: LabHazardVo?) {
        mCurrentData = data
        data?.let {
            // If the content is null or empty, nothing is loaded and the WebView keeps the page it
            // showed before.
            if (!it.content.isNullOrEmpty()) {//加载内容
                // The content is unescaped and wrapped in an HTML shell that links
                // simple_table.css. The base URL below resolves that link from the assets folder.
                val sb = TextHelpers.newBuilderFrom(
                    "<HTML><HEAD><LINK href=\"simple_table.css\" " +
                            "type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>"
                ).append(EscapeUnescape.unescape(it.content)).append("</body></HTML>")
                // 以assets目录为基准加载，使页面可引用其中的css样式
                viewBinding.webView.loadDataWithBaseURL(
                    "file:///android_asset/",
                    sb.toString(), "text/html", "utf-8", null
                )
            }
            //加载二维码
            mQrJob?.cancel()
            // Encoding runs on the IO dispatcher and the result comes back on Main, so the image
            // is set on the UI thread.
            mQrJob = GlobalScope.launch(Dispatchers.Main) {
                // 生成二维码
                val qrBitmap = withContext(Dispatchers.IO) {
                    // The side length is 150dp in pixels; at a density of 2 that is 300px.
                    QRCodeEncoder.syncEncodeQRCode(
                        it.qrCodeUrl,
                        BGAQRCodeUtil.dp2px(this@RiskActivity, 150f)
                    )
                }
                // Stops before starting a Glide load for an activity that is already destroyed.
                if (isDestroyed) return@launch
                Glide.with(this@RiskActivity)
                    .asBitmap()
                    .load(qrBitmap)
                    .error(R.mipmap.img_error)
                    .into(viewBinding.qrCode)
            }
        }
    }

}
