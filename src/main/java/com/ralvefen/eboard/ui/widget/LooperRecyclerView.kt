/*
 * Adds timed auto-scrolling to a RecyclerView. After startAuto waits scrollTime, run moves the
 * list 2 px every 16 ms while running is set; a touch pauses it on down and restarts it on up or
 * cancel. initTimer's counts decide whether scrolling is needed at all.
 */
package com.ralvefen.eboard.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class LooperRecyclerView : RecyclerView, Runnable {

    companion object{
        private const val TIME_AUTO_POLL = 16L //轮询时间，毫秒
    }

    private var itemPageCount = 0//第一页数量
    private var itemAllCount = 0//所有数据量
    private var running = false
    private var scrollTime  = 1500L//滚动间隔

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeset: AttributeSet?) : this(context, attributeset, 0)
    constructor(context: Context, attributeset: AttributeSet?, defStyleAttr: Int) : super(context, attributeset, defStyleAttr)


    fun initTimer(itemPageCount:Int,itemAllCount:Int) {
        this.itemPageCount = itemPageCount
        this.itemAllCount = itemAllCount
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (running) stopAuto()//按下停止滚动
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE,
            MotionEvent.ACTION_CANCEL -> {
                startAuto(scrollTime)//弹起开始滚动
            }
        }
        if(itemPageCount < itemAllCount) return super.onTouchEvent(e) //需要滚动
        return true //不需要滚动，消耗事件
    }


    override fun run() {
        if(itemPageCount < itemAllCount) {//需要滚动
            if (running) {
                // RecyclerView ignores the axis its layout manager cannot scroll, so one call
                // serves both orientations of LooperLayoutManager.
                scrollBy(2, 2)  //每次滚动距离，2个像素
                postDelayed(this, TIME_AUTO_POLL)
            }
        }else{
            // With nothing to scroll, the chain keeps itself alive by reposting at scrollTime.
            postDelayed(this, scrollTime)
        }
    }

    fun startAuto(scrollTime: Long) {
        this.scrollTime = scrollTime
        // Removing the pending callback first keeps a single run chain queued, so repeated calls
        // do not speed up the scroll.
        if (running) stopAuto()
        running = true
        postDelayed(this,scrollTime)
    }

    fun stopAuto() {
        running = false
        removeCallbacks(this)
    }

}
