/*
 * A ViewPager whose pages change only through calls in code, such as setCurrentItem.
 */
package com.rc.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 页面只由代码切换（认证步骤、标签按钮），手指滑动不翻页
 */
class SwipeViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * Because the pager never intercepts or consumes touches, they go to the page's children and
     * the pager itself never drags.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    override fun onTouchEvent(ev: MotionEvent?): Boolean = false
}
