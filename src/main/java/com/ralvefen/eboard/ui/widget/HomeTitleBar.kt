/*
 * A title bar view that shows the stored laboratory logo, a date-and-time clock, and a flipping
 * notice banner. Clicks on the notice area go to the registered listener. setTitleInfoFromSp
 * starts the clock by sending message 1. Each time the handler handles that message, it redraws
 * the time and schedules the next message for the following minute boundary, so the clock keeps
 * itself going. The handler holds this view only weakly, and it stops rescheduling once the view
 * is gone.
 */
package com.ralvefen.eboard.ui.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.WidgetHomeTitleBarBinding
import com.ralvefen.eboard.sp.DeviceSp
import com.ralvefen.eboard.ui.common.SimpleFlipperAdapter
import com.rc.httpcore.vo.response.NoticeSummaryVo
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HomeTitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ITitleBar {
    /**
     * Lazy, so the handler is created on the first setTitleInfoFromSp call.
     */
    private val weakHandler: WeakReferenceHandler by lazy {
        WeakReferenceHandler(this)
    }

    private val viewBinding: WidgetHomeTitleBarBinding =
        WidgetHomeTitleBarBinding.inflate(LayoutInflater.from(context), this, true)
    private var mTitleListener: ITitleBar.TitleListener? = null

    init {
        // The listener is read at click time, so one set later still gets clicks. With no
        // listener, the click does nothing.
        viewBinding.noticeLayout.setOnClickListener {
            mTitleListener?.onNoticeViewClicked()
        }
    }

    override fun setTitleInfoFromSp() {
        // If nothing is stored, the logo stays unchanged, but the clock is still started below.
        DeviceSp.loadLaboratoryVo(context)?.let {
            Glide.with(this).load(it.rectangleLogo).into(viewBinding.logo)
        }
        weakHandler.sendEmptyMessage(1)
    }

    override fun setTitleListener(listener: ITitleBar.TitleListener) {
        this.mTitleListener = listener
    }

    override fun updateNotice(data: List<NoticeSummaryVo>?) {
        // Each notice is reduced to its messContent. A null list reaches the adapter as null.
        // Notices flip every 3000 ms.
        viewBinding.noticeFlipper.setAdapter(SimpleFlipperAdapter(data = data?.mapTo(ArrayList(data.size)){it.messContent}))
        viewBinding.noticeFlipper.setFlipInterval(3000)
        viewBinding.noticeFlipper.setInAnimation(context, R.animator.anim_in);
        viewBinding.noticeFlipper.setOutAnimation(context, R.animator.anim_out);
        viewBinding.noticeFlipper.startFlipping()
    }

    /**
     * Bound to the main looper, so handleMessage can update views directly.
     */
    class WeakReferenceHandler(barView: HomeTitleBar) : Handler(Looper.getMainLooper()) {
        private val mRef: WeakReference<HomeTitleBar> = WeakReference(barView)
        override fun handleMessage(msg: Message) {
            // Once the view has been collected, nothing is rescheduled and the chain of messages
            // ends.
            mRef.get()?.let {
                val formatter = SimpleDateFormat("MM月dd日 EEEE HH:mm", Locale.getDefault())
                it.viewBinding.nowDate.text = formatter.format(
                    Calendar.getInstance(
                        Locale.getDefault()
                    ).time
                )

                // 设置下一分钟零秒的延时时间
                val nextMinute = Calendar.getInstance()
                // The current time is read before the seconds are cleared. For example, at
                // 10:15:42.300 the target is 10:16:00.000, giving a delay of 17700 ms.
                val currentTimeMillis = nextMinute.timeInMillis
                nextMinute[Calendar.SECOND] = 0
                nextMinute[Calendar.MILLISECOND] = 0
                nextMinute.add(Calendar.MINUTE, 1)
                // 下一分钟0秒钟减去当前时间
                sendEmptyMessageDelayed(1, nextMinute.timeInMillis - currentTimeMillis)
            }
        }
    }
}
