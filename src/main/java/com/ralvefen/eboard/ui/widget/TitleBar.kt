/*
 * A title bar view implementing ITitleBar that shows the lab logo and sub-name saved in DeviceSp,
 * the signed-in user name, a clock, a countdown label and a flipping notice list.
 * setTitleInfoFromSp fills the saved info and starts the clock, which a main-looper handler
 * redraws and reschedules for the next whole minute. Notice clicks go to the registered
 * TitleListener.
 */
package com.ralvefen.eboard.ui.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.WidgetTitleBarBinding
import com.ralvefen.eboard.sp.DeviceSp
import com.ralvefen.eboard.ui.common.SimpleFlipperAdapter
import com.rc.httpcore.vo.response.NoticeSummaryVo
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 基础功能
 */
class TitleBar @JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ITitleBar {

    // Lazy, so the clock handler exists only once setTitleInfoFromSp first runs.
    private val weakHandler by lazy {
        WeakReferenceHandler(this)
    }

    //设置公告可见性
    override fun setShowNotice(showNotice: Boolean) {
        viewBinding.noticeLayout.visibility = if (showNotice) VISIBLE else GONE
    }

    override fun refreshCountDownView(countDown: Int) {
        // A hidden countdown label is left untouched.
        if (viewBinding.countDown.visibility == VISIBLE) {
            viewBinding.countDown.text = "$countDown" + "S"
        }
    }

    //根据签到状态显示用户信息并调整日期位置
    override fun setSigned(signed: Boolean) {
        if (signed){
            viewBinding.userGroup.visibility = VISIBLE
            val params = viewBinding.nowDate.layoutParams as ConstraintLayout.LayoutParams
            // The date's bias is 0.52 while the user group shows and 0.58 while it is gone.
            params.horizontalBias = 0.52f
            viewBinding.nowDate.layoutParams = params
        } else {
            viewBinding.userGroup.visibility = GONE
            val params = viewBinding.nowDate.layoutParams as ConstraintLayout.LayoutParams
            params.horizontalBias = 0.58f
            viewBinding.nowDate.layoutParams = params
        }
    }

    // This must stay above the init block, because init calls setSigned and setShowNotice, which
    // read it; declared below, it would still be null there.
    private val viewBinding = WidgetTitleBarBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        // 属性下标：0 显示公告，1 已签到
        val attrSigned = typeArray.getBoolean(1, false)
        val attrNotice = typeArray.getBoolean(0, true)
        typeArray.recycle()
        setSigned(attrSigned)
        setShowNotice(attrNotice)
        viewBinding.noticeLayout.setOnClickListener { mTitleListener?.onNoticeViewClicked() }
    }

    class WeakReferenceHandler(titleBar: TitleBar) : Handler(Looper.getMainLooper()) {
        private val mRef: WeakReference<TitleBar> = WeakReference(titleBar)
        override fun handleMessage(msg: Message) {
            // Once the view has been collected, nothing is drawn or rescheduled, so the clock loop
            // ends.
            mRef.get()?.run {
                val nowDate =
                    SimpleDateFormat("MM月dd日 EEEE HH:mm", Locale.getDefault()).format(Calendar.getInstance(Locale.getDefault()).time)
                val viewBinding = viewBinding
                viewBinding.nowDate.text = nowDate

                // This computes the delay to the next whole minute. At 10:15:42.300 the next time
                // is 10:16:00.000, so the delay is 17700 ms.
                val calendar = Calendar.getInstance()
                val currentMillis = calendar.timeInMillis
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                calendar.add(Calendar.MINUTE, 1)
                val nextMillis = calendar.timeInMillis

                sendEmptyMessageDelayed(1, (nextMillis - currentMillis))
            }
        }
    }

    /**
     * 设置从sp里面信息，比如logo，实验室名称，姓名
     */
    override fun setTitleInfoFromSp() {
        val laboratoryVo = DeviceSp.loadLaboratoryVo(context)
        // Without saved lab info, the logo and sub-name keep their current content.
        laboratoryVo?.run {
            Glide.with(this@TitleBar).load(laboratoryVo.rectangleLogo).into(viewBinding.logo)
            viewBinding.subName.text = laboratoryVo.subName
        }
        // This starts the clock: the first tick draws at once, then each tick schedules the next.
        weakHandler.sendEmptyMessage(1)

        // The user name is set only when a user is stored in LabApp.
        LabApp.sUserVo?.run {
            viewBinding.person.text = this.userName
        }
    }

    private var mTitleListener: ITitleBar.TitleListener? = null
    override fun setTitleListener(titleListener: ITitleBar.TitleListener) {
        mTitleListener = titleListener
    }

    override fun updateNotice(data: List<NoticeSummaryVo>?) {
        viewBinding.noticeFlipper.run {
            // A hidden flipper gets no adapter and does not start flipping.
            if (visibility == View.VISIBLE) {
                // Null data gives a null list to the adapter. Otherwise each notice becomes its
                // message content.
                val stringList = data?.map {
                    it.messContent
                }
                viewBinding.noticeFlipper.adapter = SimpleFlipperAdapter(data = stringList?.toMutableList())
                // Each notice stays for 3000 ms before the next slides in.
                viewBinding.noticeFlipper.flipInterval = 3000
                viewBinding.noticeFlipper.setInAnimation(this@TitleBar.context, R.animator.anim_in)
                viewBinding.noticeFlipper.setOutAnimation(this@TitleBar.context, R.animator.anim_out)
                viewBinding.noticeFlipper.startFlipping()
            }
        }
    }
}
