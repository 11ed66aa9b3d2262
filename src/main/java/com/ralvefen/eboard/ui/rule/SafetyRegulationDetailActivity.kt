/*
 * Shows one SafeBook passed in the intent: its name as the title, its content URL downloaded as a
 * PDF into the cache dir and opened in the PDF view, and its qrCodeUrl encoded as a QR image.
 * initViews reads the "data" and "onEboard" extras and wires the home and back buttons. initData
 * depends on mData having been set there. The QR coroutine is kept in mQrJob so onDestroy can
 * cancel it.
 */
package com.ralvefen.eboard.ui.rule

import android.os.Bundle
import java.io.File

import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.ActivitySafetyRegulationDetailBinding
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.log.RcLog
import com.rc.core.ui.ActivityCollector
import com.rc.httpcore.net.DownloadListener
import com.rc.httpcore.net.DownloadTask
import com.rc.httpcore.vo.response.SafeBook

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.bumptech.glide.Glide

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 安全制度详情
 */
class SafetyRegulationDetailActivity : BaseCountDownActivity<ActivitySafetyRegulationDetailBinding>() {

    override fun createViewBinding() = ActivitySafetyRegulationDetailBinding.inflate(layoutInflater)

    override val mTitleBar: TitleBar? = null
    override val mNavView: NavViewCompat? = null

    private var mData: SafeBook? = null
    private var onEboard = false
    private var mQrJob: Job? = null

    /**
     * Does nothing when mData is null. With no content URL, only the title and QR code are shown.
     */
    override fun initData() {
        mData?.let { data ->
            viewBinding.titleText.text = data.name
            if (!data.content.isNullOrEmpty()) {
                downloadPDF(data.content)
            }

            // Encoding runs on the IO dispatcher at 150 dp converted to pixels. Glide then sets
            // the bitmap on the main thread and shows img_error if loading fails.
            mQrJob = GlobalScope.launch(Dispatchers.Main) {
                val bitmap = withContext(Dispatchers.IO) {
                    QRCodeEncoder.syncEncodeQRCode(
                        data.qrCodeUrl,
                        BGAQRCodeUtil.dp2px(this@SafetyRegulationDetailActivity, 150f)
                    )
                }
                Glide.with(this@SafetyRegulationDetailActivity)
                    .asBitmap()
                    .load(bitmap)
                    .error(R.mipmap.img_error)
                    .into(viewBinding.qrCode)
            }

        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra finishes the activity.
        mData = intent.getSerializableExtra("data") as SafeBook?
        mData ?: run {
            finish()
        }

        onEboard = intent.getBooleanExtra("onEboard", false)

        // onEboard comes from the list screen's onEboard(). True routes home through
        // logoutCountDownFinish; false routes it through ActivityCollector.removeActivity(2).
        viewBinding.homeLayout.setOnClickListener {
            if (onEboard) {
                logoutCountDownFinish()
            } else {
                ActivityCollector.removeActivity(2)
            }
        }

        viewBinding.backLayout.setOnClickListener {
            finish()
        }
    }

    override fun enabledBackCountDown(): Boolean {
        return true
    }

    /**
     * A countdown of 12 shows as "(12s)".
     */
    override fun refreshBackCountDownView(countDown: Int) {
        viewBinding.countDown.text = "(${countDown}s)"
    }

    /**
     * GlobalScope is not tied to this activity, so cancelling here keeps the job from loading into
     * qrCode after destruction.
     */
    override fun onDestroy() {
        mQrJob?.cancel()
        super.onDestroy()
    }

    private fun downloadPDF(downloadUrl: String) {
        showLoading("加载中...")
        // Every detail screen writes to this one file name, so any old copy is deleted first and
        // the viewer never opens a previous document.
        val pdfFile = File(cacheDir, "pdf_safe_book.pdf")
        if (pdfFile.exists()) {
            pdfFile.delete()
        }

        // The task saves to cacheDir/pdf_safe_book.pdf, the same path as pdfFile. The identity
        // Accept-Encoding header asks the server for uncompressed bytes.
        val downloadTask = DownloadTask(object : DownloadListener {
            override fun onProgress(progress: Int) {
                RcLog.info("download pdf, progress:$progress")
            }

            // Hides the loading dialog shown at the start of downloadPDF, then opens the saved
            // file with vertical swiping and no minimap.
            override fun onSuccess() {
                dismissLoading()
                viewBinding.pdfview.fromFile(pdfFile)
                    .defaultPage(1)
                    .showMinimap(false)
                    .swipeVertical(true)
                    .enableSwipe(true)
                    .load()
            }

            // Hides the loading dialog; a null error message shows no toast.
            override fun onFailed(errMsg: String?) {
                dismissLoading()
                errMsg?.let {
                    showToast(it)
                }
            }

            override fun onPaused() {
            }

            override fun onCanceled() {
            }
        }, cacheDir.path, "pdf_safe_book.pdf", mapOf("Accept-Encoding" to "identity"))
        downloadTask.execute(downloadUrl)
    }
}
