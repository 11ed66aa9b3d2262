/*
 * A compound board item view that inflates its own layout. It reads its icon and name from the
 * same XML attributes as HomeSensorView. Callers can change the name and icon, using a resource id
 * or a URL loaded by Glide. They can also set a reading whose unit is drawn at 0.8 of the value's
 * size.
 */
package com.ralvefen.eboard.ui.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.WidgetItemBoardBinding

class ItemBoardView@JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val viewBinding: WidgetItemBoardBinding =
            WidgetItemBoardBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // 初始化参数
        val array = context.obtainStyledAttributes(attrs, R.styleable.HomeSensorView)
        array.getDrawable(0)?.let { viewBinding.sensorIcon.setImageDrawable(it) }
        viewBinding.sensorName.text =
                array.getString(1)
        array.recycle()
    }

    fun setSensorInfo(sensorName: String?, drawableResId: Int) {
        viewBinding.sensorName.text = sensorName
        viewBinding.sensorIcon.setImageResource(drawableResId)
    }

    fun setSensorValue(value: String?, unit: String?, warning: Boolean) {
        // For example, value "60" and unit "%" give "60%", with the smaller span over 2..3. A null
        // value puts the span over the whole unit.
        val content = SpannableString("${value ?: ""}${unit ?: ""}")
        unit?.let {
            content.setSpan(
                    RelativeSizeSpan(0.8f), value?.length ?: 0, content.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        viewBinding.sensorValue.text = content
    }

    fun setSensorInfo(sensorName: String?, url: String) {
        viewBinding.sensorName.text = sensorName
        // Glide ties the request to the lifecycle of this view's host.
        Glide.with(this).load(url).into(viewBinding.sensorIcon)
    }
}
