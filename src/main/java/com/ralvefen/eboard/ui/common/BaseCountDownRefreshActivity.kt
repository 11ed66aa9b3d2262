/*
 * Drives the same two per-second countdowns for screens built on RcRefreshActivity, but with fixed
 * limits. The back countdown finishes the activity after MAX_TIME_BACK seconds. The logout
 * countdown clears the user and opens the home screen after MAX_TIME_LOGOUT seconds. Subclasses
 * enable each one through the enabled hooks; resume and every user interaction restart them from
 * full, pause stops them, and destroy drops pending ticks. The title bar and nav view are required
 * here, and both get listener wiring, countdown display and notice updates.
 */
package com.ralvefen.eboard.ui.common

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.viewbinding.ViewBinding
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.mqtt.event.NoticeMsgEvent
import com.ralvefen.eboard.ui.HomeActivity
import com.ralvefen.eboard.ui.notice.NoticeActivity
import com.ralvefen.eboard.ui.widget.ITitleBar
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.rc.core.ui.activity.RcRefreshActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseCountDownRefreshActivity<T, VB : ViewBinding> : RcRefreshActivity<T, VB>(), ITitleBar.TitleListener, NavViewCompat.NavListener {

    private var mBackCounter = 0
    private var mLogoutCounter = 0

    private val mCountDownHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (isDestroyed) {
                return
            }
            if (WHAT_COUNT_DOWN_BACK == msg.what) {
                // A fixed 30-second limit with no configured override: the first tick shows 30,
                // and the 31st tick, about 30 seconds later, sees 0 and finishes without
                // rescheduling.
                val surplus = MAX_TIME_BACK - mBackCounter
                if (surplus <= 0) {
                    backCountDownFinish()
                } else {
                    refreshBackCountDownView(surplus)
                    sendEmptyMessageDelayed(WHAT_COUNT_DOWN_BACK, 1000)
                }
                // Counted after the check, so the full limit is shown first.
                mBackCounter++
            } else if (WHAT_COUNT_DOWN_LOGOUT == msg.what) {
                // Likewise with the fixed 120-second logout limit.
                val surplus = MAX_TIME_LOGOUT - mLogoutCounter
                if (surplus <= 0) {
                    logoutCountDownFinish()
                } else {
                    refreshLogoutCountDownView(surplus)
                    sendEmptyMessageDelayed(WHAT_COUNT_DOWN_LOGOUT, 1000)
                }
                mLogoutCounter++
            }
        }
    }

    /**
     * Non-null, so every subclass must supply both views; the refresh hooks and initViews use them
     * directly.
     */
    abstract val mTitleBar: ITitleBar

    abstract val mNavView: NavViewCompat

    open fun backCountDownFinish() {
        finish()
    }

    open fun refreshBackCountDownView(countDown: Int) {
        mNavView.refreshCountDownView(countDown)
    }

    open fun logoutCountDownFinish() {
        // The callback runs at once; its Boolean is ignored, the user is cleared and the home
        // screen is opened, without finishing this activity.
        callLogoutApi {
            LabApp.sUserVo = null
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }

    open fun refreshLogoutCountDownView(countDown: Int) {
        mTitleBar.refreshCountDownView(countDown)
    }

    fun callLogoutApi(callback: ((Boolean) -> Unit)? = null) {
        // Logout is reported as successful without contacting the server
        callback?.invoke(true)
    }

    override fun onNoticeViewClicked() {
        // Opens the notice screen directly on each click.
        startActivity(Intent(this, NoticeActivity::class.java))
    }

    /**
     * Finger enrollment clicks are ignored on these screens.
     */
    override fun onFingerEnrollViewClicked() {
    }

    override fun onHomeViewClicked() {
        logoutCountDownFinish()
    }

    override fun onBackViewClicked() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so notice events stop once the screen is
        // destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mCountDownHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The refresh base's own view setup runs before the title and nav listeners are wired.
        super.initViews(savedInstanceState)
        mTitleBar.run {
            setTitleInfoFromSp()
            updateNotice(LabApp.sNoticeList)
            setTitleListener(this@BaseCountDownRefreshActivity)
        }
        mNavView.setNavListener(this)
    }

    fun startCountDown() {
        if (enabledLogoutCountDown()) {
            mLogoutCounter = 0
            // Removing any pending tick first keeps one tick chain per countdown, so repeated
            // restarts do not speed up the count.
            mCountDownHandler.removeMessages(WHAT_COUNT_DOWN_LOGOUT)
            mCountDownHandler.sendEmptyMessage(WHAT_COUNT_DOWN_LOGOUT)
        }
        if (enabledBackCountDown()) {
            mBackCounter = 0
            mCountDownHandler.removeMessages(WHAT_COUNT_DOWN_BACK)
            mCountDownHandler.sendEmptyMessage(WHAT_COUNT_DOWN_BACK)
        }
    }

    fun stopCountDown() {
        mLogoutCounter = 0
        mBackCounter = 0
        mCountDownHandler.removeMessages(WHAT_COUNT_DOWN_LOGOUT)
        mCountDownHandler.removeMessages(WHAT_COUNT_DOWN_BACK)
    }

    override fun onPause() {
        // 关闭自动注销倒计时
        stopCountDown()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // 开启自动注销倒计时
        startCountDown()
    }

    /**
     * Each interaction restarts the enabled countdowns from the full limit.
     */
    override fun onUserInteraction() {
        // 重置自动注销倒计时
        startCountDown()
    }

    /**
     * Both countdowns are off unless a subclass returns true.
     */
    open fun enabledLogoutCountDown(): Boolean {
        return false
    }

    open fun enabledBackCountDown(): Boolean {
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoticeMsgEvent(event: NoticeMsgEvent) {
        // Reads the shared LabApp.sNoticeList, not the event itself.
        mTitleBar.updateNotice(LabApp.sNoticeList)
    }

    companion object {
        /** 自动注销时间，单位：秒 */
        private const val MAX_TIME_LOGOUT = 120
        /** 自动返回时间，界面跳转返回，单位：秒 */
        private const val MAX_TIME_BACK = 30
        /**
         * Message codes that separate the two countdowns on the shared Handler.
         */
        private const val WHAT_COUNT_DOWN_LOGOUT = 0x0001
        private const val WHAT_COUNT_DOWN_BACK = 0x0002
    }
}
