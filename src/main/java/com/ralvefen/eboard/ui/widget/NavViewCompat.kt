/*
 * A navigation bar view that inflates its layout into itself and reads styled attributes for the
 * location text and for whether the home, back and fingerprint-enrollment buttons show. It
 * forwards clicks on those buttons to the one registered NavListener, so clicks before
 * setNavListener do nothing. refreshCountDownView only rewrites the seconds label.
 */
package com.ralvefen.eboard.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.WidgetNavViewCompatBinding

/**
 * 基础功能
 */
class NavViewCompat @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewBinding = WidgetNavViewCompatBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.NavViewCompat)
        // 属性下标：0 位置文字，1 显示返回，2 显示录入指纹，3 显示首页
        val locationText = typeArray.getString(0)
        // Unset attributes default to home and back shown and enrollment hidden.
        val showHome = typeArray.getBoolean(3, true)
        val showBack = typeArray.getBoolean(1, true)
        val showEnroll = typeArray.getBoolean(2, false)
        typeArray.recycle()
        // A missing location attribute becomes an empty label rather than null.
        viewBinding.navView.setLocationText(locationText
            ?: "")
        setShowHome(showHome)
        viewBinding.homeLayout.setOnClickListener { mNavListener?.onHomeViewClicked() }
        viewBinding.backLayout.visibility = if (showBack) View.VISIBLE else View.GONE
        viewBinding.backLayout.setOnClickListener { mNavListener?.onBackViewClicked() }
        viewBinding.fingerEnroll.visibility = if (showEnroll) View.VISIBLE else View.GONE
        viewBinding.fingerEnroll.setOnClickListener { mNavListener?.onFingerEnrollViewClicked() }
    }

    fun refreshCountDownView(countDown: Int) {
        // A value of 30 shows "(30s)".
        this.viewBinding.countDown.text = "($countDown" + "s)"
    }

    fun setNavListener(listener: NavListener){
        mNavListener = listener
    }

    fun setShowHome(showHome: Boolean) {
        viewBinding.homeLayout.visibility = if (showHome) VISIBLE else GONE
    }

    interface NavListener {
        fun onHomeViewClicked()
        fun onBackViewClicked()
        fun onFingerEnrollViewClicked()
    }

    // This is initialized after the init block, which is harmless because the click lambdas read
    // it only when a click happens.
    private var mNavListener: NavListener? = null
}
