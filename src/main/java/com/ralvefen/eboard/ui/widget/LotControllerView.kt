/*
 * Shows one lot's icon, its name, an on/off switch image and, when it applies, a mode badge.
 * controller redraws the switch and badge from the given state and stores that state in the
 * switch's tag. A click on the switch changes nothing by itself: it passes the stored state to the
 * listener from setSwitchListener, so the view changes only when controller is called again.
 */
package com.ralvefen.eboard.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.WidgetLotControllerBinding
import com.rc.core.log.RcLog

class LotControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewBinding: WidgetLotControllerBinding =
        WidgetLotControllerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Null until setSwitchListener is called, so clicks before that are ignored.
     */
    private var mSwitchListener: ((View, Boolean) -> Unit?)? = null

    private fun switchLotMode(modeImgResId: Int, modeText: String) {
        viewBinding.lotModeImage.setImageResource(modeImgResId)
        viewBinding.lotModeText.text = modeText
    }

    //模式：1预案、2人工、3定时
    fun controller(switchOn: Boolean, blower: Boolean = false, mode: String? = null) {
        RcLog.info("==================switchOn${switchOn}")
        viewBinding.lotSwitch.setImageResource(if (switchOn) R.mipmap.icon_kg_k else R.mipmap.icon_kg_g)
        // The tag is the only source of the state that click events report.
        viewBinding.lotSwitch.tag = switchOn

        // The mode row shows only when the switch and blower are both on and a mode is given. A
        // mode outside "1" to "3" leaves the row visible with the image and text it had before.
        if (!switchOn || !blower || mode.isNullOrEmpty()) {//开关未开，风机关闭，模式清空
            viewBinding.lotModeGroup.visibility = View.GONE
        } else {
            viewBinding.lotModeGroup.visibility = View.VISIBLE
            when (mode) {
                "1" -> switchLotMode(R.mipmap.icon_dspf_yapf, "预案")
                "2" -> switchLotMode(R.mipmap.icon_dspf_rgpf, "人工")
                "3" -> switchLotMode(R.mipmap.icon_dspf_dspf, "定时")
            }
        }
    }

    fun setLotInfo(lotName: String?, @DrawableRes drawableResId: Int) {
        viewBinding.lotName.text = lotName
        viewBinding.lotIcon.setImageResource(drawableResId)
    }

    fun setSwitchListener(listener: (View, Boolean) -> Unit?) {
        mSwitchListener = listener
    }

    /**
     * Runs after viewBinding and mSwitchListener are set, since Kotlin runs property initializers
     * and init blocks in declaration order. Attributes are read by index within the
     * LotControllerView styleable: a drawable, a string, and a boolean that defaults to off.
     */
    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.LotControllerView)
        typedArray.getDrawable(0)?.let {
            viewBinding.lotIcon.setImageDrawable(it)
        }
        viewBinding.lotName.text = typedArray.getString(1)
        val switchOn = typedArray.getBoolean(2, false)
        typedArray.recycle()

        viewBinding.lotSwitch.setOnClickListener { v: View ->
            val tag = v.tag
            // A tag that is not a Boolean counts as off.
            val prevOn = if (tag is Boolean) {
                tag
            } else {
                false
            }
            mSwitchListener?.invoke(v, prevOn)
        }
        // Called with blower false, so the mode row starts hidden whatever the initial switch
        // state.
        controller(switchOn)
    }
}
