/*
 * Shows a list of hazard books and the detail of the selected one. The list loads once in
 * initData, and the first entry is selected and fetched straight away. A tap on a list row or on
 * an auto-complete suggestion sets the adapter's selectedItemId, redraws the rows and calls
 * showHazardBookDetail. That detail goes through refreshDetailUI, which stores it in mCurrentData,
 * renders its HTML content in the WebView and encodes its QR code in a coroutine. The full-screen
 * button reads mCurrentData, so it only works once a detail has arrived.
 */
package com.ralvefen.eboard.ui.msds

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.bumptech.glide.Glide
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.ActivityInstructionBinding
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.common.HtmlFullScreenActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.util.EscapeUnescape
import com.rc.core.util.WebViewHelper
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.HazardBook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class InstructionActivity : BaseCountDownActivity<ActivityInstructionBinding>() {

    override fun createViewBinding(): ActivityInstructionBinding {
        return ActivityInstructionBinding.inflate(layoutInflater)
    }

    /**
     * Set on every detail response, including a null one, so the full-screen button then does
     * nothing.
     */
    private var mCurrentData: HazardBook? = null

    /**
     * Only the most recent QR job is kept, and onDestroy cancels it; an earlier job that is still
     * running is not tracked.
     */
    private var mQrCodeJob: Job? = null

    override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }

    override val mNavView: NavViewCompat by lazy { viewBinding.navView }

    val mInstructionAdapter by lazy { InstructionAdapter() }

    private fun refreshDetailUI(data: HazardBook?) {
        mCurrentData = data
        if (data != null) {
            // When content is null or empty, the WebView is not reloaded and keeps showing the
            // previous item's page.
            if (!data.content.isNullOrEmpty()) {
                val newBuilder = StringBuilder(
                        "<HTML><HEAD>" +
                                "<LINK href=\"simple_table.css\" type=\"text/css\" rel=\"stylesheet\"/>" +
                                "</HEAD><body>"
                )
                        .append(EscapeUnescape.unescape(data.content))
                        .append("</body></HTML>")

                // The asset base URL lets the relative simple_table.css link in the header resolve
                // to the app's assets.
                viewBinding.webView.loadDataWithBaseURL("file:///android_asset/", newBuilder.toString(), "text/html", "utf-8", null)
            }
            // Encode the QR code off the main thread, then show it
            mQrCodeJob = GlobalScope.launch(Dispatchers.Main) {
                // The 150 dp target is converted to pixels for the device before encoding, and the
                // encoding runs on the IO dispatcher.
                val qrCodeBitmap = withContext(Dispatchers.IO) { QRCodeEncoder.syncEncodeQRCode(data.qrCodeUrl, BGAQRCodeUtil.dp2px(this@InstructionActivity, 150f)) }
                Glide.with(this@InstructionActivity)
                        .asBitmap()
                        .load(qrCodeBitmap)
                        .error(R.mipmap.img_error)
                        .into(viewBinding.qrCode)
            }
        }
    }

    /**
     * A null id is sent as an empty string, not skipped, so a request is made anyway.
     */
    fun showHazardBookDetail(id: String?) {
        showLoading("查询中...")
        addDisposable(ApiRepository.hazardBookDetail(id ?: "").subscribe({
            dismissLoading()
            refreshDetailUI(it)
        }, {
            dismissLoading()
            showNetError(it)
            it.printStackTrace()
        }))
    }

    override fun initData() {
        mInstructionAdapter.setOnItemClickListener { _, _, position ->
            (mInstructionAdapter.getItem(position) as HazardBook).also {
                mInstructionAdapter.selectedItemId = it.id
                // A full refresh reruns convert on every row, so the old highlight clears and the
                // new one appears.
                mInstructionAdapter.notifyDataSetChanged()
                showHazardBookDetail(it.id)
            }
        }

        viewBinding.sdms.layoutManager = LinearLayoutManager(this)
        viewBinding.sdms.adapter = mInstructionAdapter

        showLoading("加载中...")
        addDisposable(ApiRepository.hazardBookList().subscribe({
            dismissLoading()
            // A null response passes null to setNewInstance; the empty view is then set below.
            mInstructionAdapter.setNewInstance(it?.toMutableList())
            if (it.isNullOrEmpty()) {
                mInstructionAdapter.setEmptyView(R.layout.view_list_empty)
            } else {
                // The first entry is highlighted and fetched without any tap.
                mInstructionAdapter.selectedItemId = it[0].id
                showHazardBookDetail(it[0].id)
                val itemDatas = it.toMutableList()
                val mAutoCompleteAdapter = AutoCompleteAdapter(itemDatas)
                viewBinding.sdmsInput.setAdapter(mAutoCompleteAdapter)
                viewBinding.sdmsInput.setOnItemClickListener { _, _, position, _ ->
                    (mAutoCompleteAdapter.visibilityData[position] as HazardBook).also {
                        mInstructionAdapter.selectedItemId = it.id
                        mInstructionAdapter.notifyDataSetChanged()
                        showHazardBookDetail(it.id)
                    }
                }
            }
        }, {
            dismissLoading()
            showNetError(it)
            it.printStackTrace()
            // On a failed load, the list shows the empty layout.
            mInstructionAdapter.setEmptyView(R.layout.view_list_empty)
        }))
    }

    override fun enabledBackCountDown(): Boolean {
        return true
    }

    override fun enabledLogoutCountDown(): Boolean {
        return true
    }

    /**
     * Sent to the full-screen screen as the onEboard extra; subclasses can override it.
     */
    open fun onEboard(): Boolean {
        return true
    }

    override fun initListener() {
        viewBinding.fullScreen.setOnClickListener {
            mCurrentData?.let {
                val intent = Intent(this, HtmlFullScreenActivity::class.java)
                // The raw content is passed, not the unescaped HTML wrapped with the stylesheet
                // that the WebView shows.
                intent.putExtra("html_content", it.content)
                intent.putExtra("onEboard", onEboard())
                intent.putExtra("name", it.name)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        // The QR job is cancelled before super.onDestroy so that it does not update views after
        // the activity is destroyed.
        mQrCodeJob?.cancel()
        super.onDestroy()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        WebViewHelper(viewBinding.webView, viewBinding.progressbar).initWebView()
    }
}
