/*
 * Runs a card-based leave screen that starts on a card-auth fragment. Each card number from
 * SerialPortHelper, or from the weak handler, goes to dispatchReadCardResult. While card auth is
 * resumed, that method swaps in a face-matching fragment for the number. The helper follows the
 * activity's resume and pause and receives every key event. The private check and sign-out calls
 * chain a status query into a sign-out that uses the returned code.
 */
package com.ralvefen.laboratory.ui.leave

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.event.OnlineUserEvent
import com.ralvefen.eboard.iflytek.AudioPlayerManager
import com.ralvefen.eboard.serial.OnSerialScanListener
import com.ralvefen.eboard.serial.SerialPortHelper
import com.ralvefen.eboard.ui.auth.fragment.CardAuthFragment
import com.ralvefen.eboard.ui.dialog.CheckResultDialog
import com.ralvefen.eboard.ui.dialog.ResultEnum
import com.ralvefen.eboard.ui.dialog.SafetyCheckResultDialog
import com.ralvefen.eboard.ui.leave.LeaveActivity
import com.rc.httpcore.client.ApiRepository
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class ExLeaveActivity : LeaveActivity() {

    /**
     * Holds the activity only weakly, so a queued message cannot keep a destroyed activity alive.
     */
    private val weakHandler by lazy { WeakReferenceHandler(this) }

    class WeakReferenceHandler(obj: ExLeaveActivity) : Handler(Looper.getMainLooper()) {

        private val mRef = WeakReference(obj)

        override fun handleMessage(msg: Message) {
            // Any message, whatever its what, feeds the same fixed string in; nothing happens once
            // the activity is gone.
            mRef.get()?.dispatchReadCardResult("303435393131343939350D0A")
        }
    }

    /**
     * Built on first access; the scan type is ignored and every scanned content is treated as a
     * card number.
     */
    private val mSerialPortHelper: SerialPortHelper by lazy {
        SerialPortHelper(this, object : OnSerialScanListener {
            override fun dispatchScanEvent(type: OnSerialScanListener.ScanType, content: String) {
                dispatchReadCardResult(content)
            }
        })
    }

    override fun enabledLogoutCountDown() = false

    /**
     * Empty without calling super, so LeaveActivity's own initData does not run here.
     */
    override fun initData() {}

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        viewBinding.titleBar.setSigned(false)
        viewBinding.titleBar.setShowNotice(false)
        // 隐藏首页按钮
        viewBinding.navView.setShowHome(false)
    }

    /**
     * 显示默认Fragment
     */
    override fun showDefaultFragment() {
        supportFragmentManager.beginTransaction().apply {
            // The tag must match the lookup in cardAuthIsTopFragment.
            add(com.rc.core.R.id.container, CardAuthFragment.newInstance(), "CardAuthFragment")
        }.commitAllowingStateLoss()
    }

    /**
     * 判断卡片登录界面是否是最上层图层
     * @return 是否可见
     */
    private fun cardAuthIsTopFragment(): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag("CardAuthFragment")
        // A missing fragment and one that is not resumed both count as not on top.
        return fragment?.isResumed ?: false
    }

    /**
     * 处理读卡结果
     * @param username 卡号
     */
    fun dispatchReadCardResult(username: String) {
        if (!cardAuthIsTopFragment()) return
        supportFragmentManager.beginTransaction().apply {
            // replace removes CardAuthFragment from the container, so later reads find no tag and
            // are dropped until it is added again.
            replace(
                com.rc.core.R.id.container,
                ExLeaveFaceMatchingFragment.newInstance(username),
                "ExLeaveFaceMatchingFragment"
            )
        }.commitAllowingStateLoss()
    }

    /**
     * 调用查询离开状态的接口
     * @param username 用户名
     */
    private fun callStudentCheckApi(username: String) {
        val laboratoryVo = LabApp.sLabConfig
        // Without a labId the check cannot be made, so the app is restarted instead.
        if (laboratoryVo == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }
        showLoading("查询中...")
        addDisposable(
            ApiRepository.signOutCheck(false,laboratoryVo.labId, username).subscribe({
                if (it.state) {
                    // The loading stays shown here; callLeaveApi dismisses it when sign-out
                    // succeeds or errors.
                    callLeaveApi(it.code)
                } else {
                    dismissLoading()
                    // 弹出提示
                    val dialog = CheckResultDialog()
                    dialog.setSuccess(false)
                    dialog.isCancelable = false
                    setFinishOnTouchOutside(false)
                    dialog.show(supportFragmentManager, CheckResultDialog::class.java.simpleName)
                }
            }, {
                dismissLoading()
                it.printStackTrace()
                showNetError(it)
            })
        )
    }

    /**
     * 调用离开的接口
     * @param code 离开校验接口返回的码
     */
    private fun callLeaveApi(code: String) {
        addDisposable(
            ApiRepository.signOut(code).subscribe({
                if (it) {
                    dismissLoading()
                    // 发送在线用户变动的通知
                    EventBus.getDefault().post(OnlineUserEvent())
                    // 播放离开语音
                    AudioPlayerManager.speakVoice(R.raw.audio_success_leave)
                    // 弹出结果提示
                    val dialog =
                        SafetyCheckResultDialog(this, ResultEnum.SUCCESS, "离开成功", 3000)
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    // The activity finishes only after this dialog is dismissed, which back
                    // presses and outside taps cannot do.
                    dialog.setOnDismissListener { finish() }
                    dialog.show()
                }
            }, {
                dismissLoading()
                it.printStackTrace()
                showNetError(it)
            })
        )
    }

    override fun onResume() {
        // The helper resumes before the base onResume and pauses before the base onPause.
        mSerialPortHelper.onResume()
        super.onResume()
    }

    override fun onPause() {
        mSerialPortHelper.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Drops every queued message so none reaches dispatchReadCardResult after destruction.
        weakHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The helper's return value is ignored, so each event still reaches the base dispatch.
        mSerialPortHelper.dispatchKeyEvent(event)
        return super.dispatchKeyEvent(event)
    }
}
