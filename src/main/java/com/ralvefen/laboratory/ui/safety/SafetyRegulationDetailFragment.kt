/*
 * Shows one safety book as a PDF in pdfview and as a QR code built from its qrCodeUrl. initViews
 * uses the SafeBook passed under the "data" argument, or else fetches it by the "id" argument
 * through ApiRepository; both paths end in refreshUI. refreshUI downloads the PDF into the
 * activity cache directory and, only on success, loads that file into the viewer, while the QR
 * bitmap is encoded off the main thread. Progress and errors go through the base fragment's
 * showLoading, dismissLoading, showToast and showNetError.
 */
package com.ralvefen.laboratory.ui.safety

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.FragmentSafetyRegulationDetailBinding
import com.rc.core.log.RcLog
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.core.util.ScreenAdapter
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.net.DownloadListener
import com.rc.httpcore.net.DownloadTask
import com.rc.httpcore.vo.response.SafeBook
import com.bumptech.glide.Glide
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class SafetyRegulationDetailFragment : RcBaseFragment<FragmentSafetyRegulationDetailBinding>() {

    companion object {
        const val TAG = "SafetyRegulationDetailFragment"
    }

    /**
     * Every download uses the same cache file name, so the old file is deleted first to keep a
     * previous book from showing.
     */
    private fun downloadPDF(downloadUrl: String) {
        showLoading("加载中...")
        val pdfFile = File(requireActivity().cacheDir, "pdf_safe_book.pdf")
        if (pdfFile.exists()) {
            pdfFile.delete()
        }

        // DownloadTask writes to cacheDir/pdf_safe_book.pdf, the same path as pdfFile, and sends
        // Accept-Encoding: identity so the server returns the bytes without compression.
        DownloadTask(object : DownloadListener {

            override fun onProgress(progress: Int) {
                RcLog.info("download pdf, progress:$progress")
            }

            override fun onSuccess() {
                dismissLoading()

                // The file is read only here, after the download has completed, with vertical
                // swiping on and the minimap off.
                viewBinding.pdfview.fromFile(pdfFile)
                    .defaultPage(1)
                    .showMinimap(false)
                    .swipeVertical(true)
                    .enableSwipe(true)

                    .load()
            }

            override fun onFailed(errMsg: String?) {
                dismissLoading()
                // A failure with a null message only dismisses the loading indicator, without a
                // toast.
                if (errMsg != null) {
                    showToast(errMsg)
                }
            }

            override fun onPaused() {}
            override fun onCanceled() {}

        }, requireActivity().cacheDir.path, "pdf_safe_book.pdf", mapOf("Accept-Encoding" to "identity")
        ).execute(downloadUrl)
    }

    /**
     * Both the success and the error handler dismiss the loading indicator; the subscription is
     * handed to addDisposable.
     */
    private fun querySafeBookDetail(id: String) {
        showLoading("加载中...")
        val observable = ApiRepository.safeBookDetail(id)
        val disposable = observable.subscribe({
            dismissLoading()
            refreshUI(it)
        }, {
            dismissLoading()
            showNetError(it)
            it.printStackTrace()
        })
        addDisposable(disposable)
    }

    /**
     * A null book does nothing; null or empty content skips the PDF but still builds the QR code.
     */
    private fun refreshUI(data: SafeBook?) {
        if (null == data) {
            return
        }

        if (!data.content.isNullOrEmpty()) {
            downloadPDF(data.content)
        }

        // Encoding runs on IO and Glide on Main; GlobalScope is not tied to the fragment, so
        // the result is dropped if the fragment or its view is gone when encoding finishes.
        val qrSize = BGAQRCodeUtil.dp2px(requireActivity(), 150f)
        GlobalScope.launch(Dispatchers.Main) {
            val bitmap = withContext(Dispatchers.IO) {
                // qrSize is 150 dp in pixels, e.g. 300 px at density 2.0.
                QRCodeEncoder.syncEncodeQRCode(
                    data.qrCodeUrl,
                    qrSize
                )
            }
            if (!isAdded || view == null) return@launch
            // A null bitmap from the encoder ends in the img_error image.
            Glide.with(requireActivity()).asBitmap().load(bitmap)
                .error(R.mipmap.img_error)
                .into(viewBinding.qrCode)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // as? turns a missing or non-SafeBook "data" argument into null, so the id path runs
        // instead.
        val data: SafeBook? = arguments?.getSerializable("data") as? SafeBook
        if (data != null) {
            refreshUI(data)
        } else {
            // With no "id" argument an empty id is still sent to the detail request.
            val id: String = arguments?.getString("id") ?: ""
            querySafeBookDetail(id)
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only at creation, so the custom density is set again each time
        // the screen comes back.
        ScreenAdapter.setCustomDensity(requireActivity())
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSafetyRegulationDetailBinding {
        // false leaves the layout unattached to container, as fragment views must not be attached
        // at inflation.
        return FragmentSafetyRegulationDetailBinding.inflate(inflater, container, false)
    }
}
