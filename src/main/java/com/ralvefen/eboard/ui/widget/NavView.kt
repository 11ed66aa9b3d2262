/*
 * Shows a navigation label made of a parent text and a location text, both settable at runtime.
 * Only the location text gets an initial value, from index 0 of the NavView styleable.
 */
package com.ralvefen.eboard.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.WidgetNavViewBinding

class NavView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val viewBinding: WidgetNavViewBinding =
        WidgetNavViewBinding.inflate(LayoutInflater.from(context), this, true)


    fun setLocationText(text: String) {
        viewBinding.location.text = text
    }

    fun setParentText(text: String) {
        viewBinding.parent.text = text
    }

    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.NavView)
        // A missing attribute gives null, which leaves the text empty.
        viewBinding.location.text = typedArray.getString(0)
        typedArray.recycle()
    }
}
