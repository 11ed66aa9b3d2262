/*
 * Shows a laboratory's stored details on one screen. On view creation it loads a LaboratoryVo from
 * DeviceSp, or hands off to CommonUtils.restartApp when none is stored; otherwise it fills the
 * header texts and colour, renders the QR code off the main thread, and binds three lists. The
 * special-item grid pages through specialClassify2 one sub-list at a time. mFlipHandler messages
 * drive the paging: they start at creation and on resume, and stop while the fragment is not
 * resumed or once it is destroyed.
 */
package com.ralvefen.eboard.ui.home

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.FragmentLabBasicBinding
import com.ralvefen.eboard.sp.DeviceSp
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.core.ui.widget.decoration.GridSpacingItemDecoration
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.vo.response.LaboratoryVo
import com.rc.httpcore.vo.response.SafeClassify
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 实验室基本信息
 */
class LabBasicFragment : RcBaseFragment<FragmentLabBasicBinding>() {
    private lateinit var mSpecialItemAdapter: SpecialItemAdapter
    /**
     * Pages of the special-item grid; each inner list is shown whole as one page per flip.
     */
    private lateinit var mSpecialList: List<List<String>>

    /**
     * Index of the next page to show, kept between 0 and size minus 1 so a resume continues where
     * paging left off.
     */
    private var mCurrentIndex = 0

    /**
     * Running QR render, kept so a newer render or view destruction can cancel it.
     */
    private var mQrCodeJob: Job? = null

    /**
     * Each message shows one page and schedules the next after FLIP_INTERVAL, so exactly one
     * message chain is meant to exist; startFlipping clears the queue before posting.
     */
    private val mFlipHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Drops the message without rescheduling, so paging halts while paused until onResume
            // restarts it.
            if (!isResumed) {
                return
            }

            if (mSpecialList.isNotEmpty()) {
                val list =
                    mSpecialList[mCurrentIndex % mSpecialList.size]
                mSpecialItemAdapter.setNewInstance(list.toMutableList())
                // With 3 pages the index goes 0, 1, 2 and wraps to 0; a single page is shown once
                // with no further messages, and an empty list posts nothing and leaves the
                // adapter's empty view.
                if (mSpecialList.size > 1) {
                    ++mCurrentIndex
                    if (mCurrentIndex >= mSpecialList.size) {
                        mCurrentIndex = 0
                    }
                    sendEmptyMessageDelayed(WHAT_FLIP, FLIP_INTERVAL)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initLaboratoryInfo(laboratoryVo: LaboratoryVo) {
        // Any parse error, such as a malformed or missing colour string, falls back to the fixed
        // colour below.
        val dangerColor: Int = try {
            Color.parseColor(
                laboratoryVo.dangerColor
            )
        } catch (e: Exception) {
            Color.parseColor(
                "#15CA48"
            )
        }
        viewBinding.labLevelInfo.setBackgroundColor(dangerColor)
        viewBinding.dangerName.text = laboratoryVo.dangerName
        viewBinding.dangerLevel.text = laboratoryVo.dangerLevel
        viewBinding.subjectName.text = laboratoryVo.subName
        viewBinding.building.text = laboratoryVo.buildName
        viewBinding.address.text = laboratoryVo.room

        val qrCodeSize = BGAQRCodeUtil.dp2px(requireActivity(), 150f)
        // Cancels an earlier render so an older QR job cannot overwrite the newer image.
        mQrCodeJob?.cancel()
        mQrCodeJob = GlobalScope.launch(Dispatchers.Main) {
            // Encoding runs on the IO dispatcher; the bitmap is then handed to Glide back on the
            // main dispatcher, which shows R.mipmap.img_error if loading fails.
            val bitmap = withContext(Dispatchers.IO) {
                // 生成二维码
                val qrCode: Bitmap? =
                    QRCodeEncoder.syncEncodeQRCode(
                        laboratoryVo.qrCodeUrl,
                        qrCodeSize
                    )
                qrCode
            }
            Glide.with(requireActivity())
                .asBitmap()
                .load(bitmap)
                .error(R.mipmap.img_error)
                .into(viewBinding.qrCode)
        }

        mSpecialList = laboratoryVo.specialClassify2
        // Starts with the first page so the grid has content before the first flip message
        // arrives; null when there are no pages.
        mSpecialItemAdapter = SpecialItemAdapter(
            if (mSpecialList.isNotEmpty()) {
                mSpecialList[0]
            } else {
                null
            }
        )
        viewBinding.specialFlipper.layoutManager = GridLayoutManager(requireActivity(), 3)
        val spacePx = DeviceUtils.dip2px(requireActivity(), 7f)
        val lineSpace = DeviceUtils.dip2px(requireActivity(), 15f)
        val decoration = GridSpacingItemDecoration(3, spacePx, lineSpace, false)
        viewBinding.specialFlipper.addItemDecoration(decoration)
        viewBinding.specialFlipper.adapter = mSpecialItemAdapter
        mSpecialItemAdapter.setEmptyView(R.layout.view_list_empty)
        // The first message shows page 0 again, then for more than one page moves the index to 1
        // and schedules the rotation.
        startFlipping()

        val safePersonList = laboratoryVo.safePersonList
        val safePersonAdapter = LabSafePersonAdapter(safePersonList)
        viewBinding.labSafePerson.layoutManager = LinearLayoutManager(requireActivity())
        viewBinding.labSafePerson.adapter = safePersonAdapter

        viewBinding.content.layoutManager = GridLayoutManager(
            requireActivity(),
            4
        )
        val itemMargin = DeviceUtils.dip2px(requireActivity(), 2f)
        val itemPadding = DeviceUtils.dip2px(requireActivity(), 2f)
        val itemDecoration =
            GridSpacingItemDecoration(
                4, itemMargin, itemPadding, false
            )
        // requireNotNull throws if the divider drawable cannot be resolved.
        itemDecoration.setDrawable(
            requireNotNull(
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.shape_grid_item_divider
                )
            )
        )
        viewBinding.content.addItemDecoration(itemDecoration)
        val subSafeAdapter: BaseQuickAdapter<SafeClassify, BaseViewHolder> =
            SubSafeAdapter(R.style.SafetyBoardContent_Black)
        viewBinding.content.adapter = subSafeAdapter
        subSafeAdapter.setNewInstance(laboratoryVo.safeClassifyList)
        subSafeAdapter.setEmptyView(R.layout.view_list_empty)
    }

    private fun startFlipping() {
        // Clearing pending flips first keeps a single chain, so calling this on both creation and
        // resume does not double the paging rate.
        mFlipHandler.removeMessages(WHAT_FLIP)
        mFlipHandler.sendEmptyMessage(WHAT_FLIP)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val laboratoryVo: LaboratoryVo? = DeviceSp.loadLaboratoryVo(requireActivity())

        // Without stored data nothing is bound and mSpecialItemAdapter stays uninitialized, which
        // onResume checks for.
        if (laboratoryVo == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(requireActivity())
            return
        }

        initLaboratoryInfo(laboratoryVo)
    }

    override fun onDestroyView() {
        // Cancelled before the binding goes away so the job does not write into a destroyed view.
        mQrCodeJob?.cancel()
        mQrCodeJob = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any flip still queued; messages handled before this point are already ignored by
        // the isResumed check.
        mFlipHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Skips flipping when initViews returned early, since the handler would otherwise read
        // mSpecialList before it is assigned.
        if (::mSpecialItemAdapter.isInitialized) {
            startFlipping()
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLabBasicBinding {
        return FragmentLabBasicBinding.inflate(inflater, container, false)
    }

    companion object {
        const val TAG = "LabBasicFragment"

        private const val WHAT_FLIP = 1
        /**
         * Delay between pages in milliseconds, so each page stays for 5 seconds.
         */
        private const val FLIP_INTERVAL = 5000L

        fun newInstance(): LabBasicFragment {
            return LabBasicFragment()
        }
    }
}
