/*
 * Login screen that switches between face, fingerprint and card fragments in a ViewPager, with tab
 * clicks selecting pages 0 to 2. Card reading goes through SerialPortHelper: every key event is
 * forwarded to it, and a scan is accepted only while the card page (index 2) is showing. The
 * scanned content is sent to authCard, and onAuthSuccess, which also implements
 * OnAuthResultListener, stores the user and opens MainActivity. The serial helper is paused and
 * resumed with the activity, and onDestroy clears the weak handler's queue.
 */
package com.ralvefen.eboard.ui.auth

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityAuthFourChoiceBinding
import com.ralvefen.eboard.serial.OnSerialScanListener
import com.ralvefen.eboard.serial.SerialPortHelper
import com.ralvefen.eboard.ui.MainActivity
import com.ralvefen.eboard.ui.auth.fragment.CardAuthFragment
import com.ralvefen.eboard.ui.auth.fragment.FaceAuthFragment
import com.ralvefen.eboard.ui.auth.fragment.FingerAuthFragment
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.common.TabFragmentPagerAdapter
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.log.RcLog
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.UserVo

import java.lang.ref.WeakReference

/**
 * 四选一登录界面
 */
class FourChoiceAuthActivity : BaseCountDownActivity<ActivityAuthFourChoiceBinding>(),
    OnAuthResultListener {
    /**
     * This lazy handler is first created in onDestroy, where removeCallbacksAndMessages forces it
     * to be built.
     */
    private val weakHandler by lazy { WeakReferenceHandler(this) }
    override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }
    override val mNavView: NavViewCompat by lazy { viewBinding.navView }
    override fun enabledBackCountDown(): Boolean = true
    override fun createViewBinding(): ActivityAuthFourChoiceBinding =
        ActivityAuthFourChoiceBinding.inflate(layoutInflater)

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        //切换Tab
        val fragmentPagerAdapter = TabFragmentPagerAdapter(supportFragmentManager,
            arrayListOf(
                FaceAuthFragment.newInstance(),
                FingerAuthFragment.newInstance(),
                CardAuthFragment.newInstance()
            ))
        // The click handlers' page indexes must match the adapter list order (face 0, finger 1,
        // card 2), and the card check in the scan listener relies on index 2 too.
        viewBinding.viewPager.adapter = fragmentPagerAdapter
        viewBinding.faceAuth.setOnClickListener {
            viewBinding.viewPager.currentItem = 0
        }
        viewBinding.fingerAuth.setOnClickListener {
            viewBinding.viewPager.currentItem = 1
        }
        viewBinding.cardAuth.setOnClickListener {
            viewBinding.viewPager.currentItem = 2
            //TODO Mock 校园卡
            mockSchoolCard()
        }
        RcLog.info("开启硬件加速----------------------------")
    }
    ///////////////////////////////////////////////////////////////////////////
    // 校园卡识别
    ///////////////////////////////////////////////////////////////////////////
    private val mSerialPortHelper by lazy {
        // The helper is built on first use, either in onResume or by the first dispatched key
        // event.
        SerialPortHelper(this, object : OnSerialScanListener {
            override fun dispatchScanEvent(type: OnSerialScanListener.ScanType, content: String) {
                // Scans made while the face or finger page is showing are dropped.
                if (2 == viewBinding.viewPager.currentItem)
                    dispatchReadCardResult(content)
            }
        })
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The helper's result is ignored and every event still goes to super, so normal key
        // handling continues.
        mSerialPortHelper.dispatchKeyEvent(event)
        return super.dispatchKeyEvent(event)
    }

    private fun dispatchReadCardResult(username: String) {
        // authCard needs the lab id, so without a lab config the app shows a toast and restarts
        // instead of sending the request.
        if (LabApp.sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }
        showLoading()
        // The scanned content is sent as the username, and both callbacks dismiss the loading
        // indicator so it closes on success and on error.
        addDisposable(ApiRepository.authCard(LabApp.sLabConfig!!.labId, username).subscribe({
            dismissLoading()
            onAuthSuccess(AuthType.CARD, it)
        }, {
            dismissLoading()
            showNetError(it)
            it.printStackTrace()
        },
        ))
    }
    ///////////////////////////////////////////////////////////////////////////
    // 认证成功回调
    ///////////////////////////////////////////////////////////////////////////
    override fun onAuthSuccess(authType: AuthType, userVo: UserVo): Boolean {
        // authType is only used in this log line, and the method always returns true after
        // finishing the activity.
        RcLog.info("FourChoiceAuthActivity#onAuthSuccess() authType=$authType, configAuthType=${LabApp.sLabConfig?.authType}, userVo=$userVo")
        LabApp.sUserVo = userVo
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        return true
    }
    //防止内存泄露，手动置空
    override fun onDestroy() {
        RcLog.info("weakHandler====FourChoiceAuthActivity==调用，防止内存泄露")
        // Pending messages are removed before super.onDestroy so handleMessage can't run for a
        // destroyed screen.
        weakHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPause() {
        // The helper is paused before super.onPause and resumed before super.onResume.
        mSerialPortHelper.onPause()
        super.onPause()
    }

    override fun onResume() {
        mSerialPortHelper.onResume()
        super.onResume()
    }


    /**
     * 防止内存泄露，手动置空  weakHandler.removeCallbacksAndMessages(null)
     */
    class WeakReferenceHandler(obj: FourChoiceAuthActivity) :
        Handler(Looper.getMainLooper()) {
        /**
         * The weak reference lets the activity be collected while messages are still queued, and
         * handleMessage then does nothing.
         */
        private val mRef = WeakReference<FourChoiceAuthActivity>(obj)
        override fun handleMessage(msg: Message) {
            val activity = mRef.get()
            if (activity != null) {
                //TODO Mock 刷卡结果
                activity.dispatchReadCardResult("303435393131343939350D0A")
            }
        }
    }

    private fun mockSchoolCard() {//todo mock school card result
    }

}
