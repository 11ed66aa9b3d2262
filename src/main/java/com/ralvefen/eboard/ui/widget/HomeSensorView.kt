/*
 * A ConstraintLayout compound view for one sensor tile. It inflates its own layout, then fills the
 * icon and name from XML attributes when it is built. Callers can then replace the name and icon,
 * either from a resource id or from a URL loaded by Glide. They can also set a reading whose unit
 * suffix is drawn smaller than the number.
 */
package com.ralvefen.eboard.ui.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.WidgetHomeSensorBinding

class HomeSensorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * This is declared before the init block, so it is assigned before init reads it. Passing true
     * for attachToRoot makes the inflated views children of this layout.
     */
    private val viewBinding: WidgetHomeSensorBinding =
        WidgetHomeSensorBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // 初始化参数
        val array = context.obtainStyledAttributes(attrs, R.styleable.HomeSensorView)
        // Indexes 0 and 1 follow the declaration order of the HomeSensorView styleable. A missing
        // drawable returns null and leaves the layout's default icon in place.
        array.getDrawable(0)?.let { viewBinding.sensorIcon.setImageDrawable(it) }
        viewBinding.sensorName.text =
            array.getString(1)
        // The TypedArray must be recycled once both values are read. It must not be touched after
        // this call.
        array.recycle()
    }

    fun setSensorInfo(sensorName: String?, drawableResId: Int) {
        viewBinding.sensorName.text = sensorName
        viewBinding.sensorIcon.setImageResource(drawableResId)
    }

    fun setSensorValue(value: String?, unit: String?, warning: Boolean) {
        // A null value or unit becomes an empty string. For example, value "23.5" and unit "℃"
        // produce "23.5℃".
        val content = SpannableString("${value ?: ""}${unit ?: ""}")
        unit?.let {
            // The span runs from the end of the value to the end of the text, so only the unit is
            // scaled to 0.8. In the example that is 4..5. With a null value it starts at 0 and
            // covers the whole text.
            content.setSpan(
                RelativeSizeSpan(0.8f), value?.length ?: 0, content.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        viewBinding.sensorValue.text = content
    }

    fun setSensorInfo(sensorName: String?, url: String) {
        viewBinding.sensorName.text = sensorName
        Glide.with(this).load(url).into(viewBinding.sensorIcon)
    }

    /**
     * Built on first access. It alternates two frames at 120 ms each.
     */
    private val mAnimDrawable: AnimationDrawable by lazy {
        val animationDrawable = AnimationDrawable()

        animationDrawable.addFrame(ContextCompat.getDrawable(context, R.mipmap.icon_sensor_waring)!!, 120)
        animationDrawable.addFrame(ContextCompat.getDrawable(context, R.mipmap.icon_sensor_normal)!!, 120)

        animationDrawable.isOneShot = false // 设置为 false 使动画循环播放
        animationDrawable
    }
}
