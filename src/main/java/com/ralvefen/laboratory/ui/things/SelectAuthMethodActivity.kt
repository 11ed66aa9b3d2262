/*
 * Hosts the card authentication fragment and turns each serial scan into a user lookup. Key events
 * go to SerialPortHelper, and its listener hands the scanned content to lotInCheck. lotInCheck
 * checks that lab config exists, queries the API with the lab id and the content, and on success
 * opens ExThingsActivity with the returned nickname. The serial helper is paused and resumed along
 * with the activity, and the back countdown is enabled.
 */
package com.ralvefen.laboratory.ui.things

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivitySelectAuthMethodBinding
import com.ralvefen.eboard.serial.OnSerialScanListener
import com.ralvefen.eboard.serial.SerialPortHelper
import com.ralvefen.eboard.ui.auth.fragment.CardAuthFragment
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.log.RcLog
import com.rc.httpcore.client.ApiRepository

import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference

class SelectAuthMethodActivity : BaseCountDownActivity<ActivitySelectAuthMethodBinding>() {
    private val weakHandler:  WeakReferenceHandler by lazy { WeakReferenceHandler(this) }
    override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }

    override val mNavView: NavViewCompat by lazy { viewBinding.navView }

    /**
     * Created on first use. The listener ignores the scan type and sends every scanned string to
     * lotInCheck.
     */
    private val mSerialPortHelper: SerialPortHelper by lazy {
        SerialPortHelper(this, object : OnSerialScanListener{
                override fun dispatchScanEvent(type: OnSerialScanListener.ScanType, content: String) {
                   lotInCheck(content)
                }
            })
    }

    fun lotInCheck(username: String) {
        // Without lab config there is no lab id to query, so the app shows a toast and restarts
        // and no request is made.
        if (LabApp.sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }
        showLoading("查询中....")
        val labId = LabApp.sLabConfig!!.labId
        // Both consumers call dismissLoading first, so the "查询中" loading closes whether the lookup
        // succeeds or fails. The subscription is passed to addDisposable.
        val disposable = ApiRepository.lotInCheck(labId, username)
            .subscribe(Consumer { nickName ->
                dismissLoading()
                val intent = Intent(this@SelectAuthMethodActivity, ExThingsActivity::class.java)
                // ExThingsActivity reads this extra and shows it in its countdown label.
                intent.putExtra("nickName", nickName)
                startActivity(intent)
            }, Consumer<Throwable> { e ->  dismissLoading()
                showNetError(e)
                e.printStackTrace()
            })
        addDisposable(disposable)
    }
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The helper sees every key event, but its return value is ignored, so the event still
        // goes on to normal handling.
        mSerialPortHelper.dispatchKeyEvent(event)
        return super.dispatchKeyEvent(event)
    }

    public override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // The tag lookup keeps a second CardAuthFragment from being added when the fragment
        // manager has already restored one.
        if (supportFragmentManager.findFragmentByTag("CardAuthFragment") == null) supportFragmentManager.beginTransaction().apply {
            add(com.rc.core.R.id.container, CardAuthFragment.newInstance(), "CardAuthFragment")
                .commitAllowingStateLoss()
        }
    }

    /**
     * 使用弱引用Handler，防止内存泄露
     */
    class WeakReferenceHandler(activity: SelectAuthMethodActivity) : Handler(Looper.getMainLooper())  {
        private val mRef = WeakReference<SelectAuthMethodActivity>(activity)

        /**
         * Any message, whatever its contents, runs lotInCheck with a fixed value, and only while
         * the activity is still reachable through the weak reference.
         */
        override fun handleMessage(msg: Message) {
            mRef.get()?.lotInCheck("303435393131343939350D0A")
        }
    }

    override fun onDestroy() {
        RcLog.info("weakHandler====FourChoiceAuthActivity==调用，防止内存泄露")
        // A null token removes every pending callback and message, so none can run lotInCheck
        // after destruction.
        weakHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun createViewBinding(): ActivitySelectAuthMethodBinding {
        return ActivitySelectAuthMethodBinding.inflate(layoutInflater)
    }

    override fun enabledBackCountDown(): Boolean {
        return true
    }

    override fun onPause() {
        mSerialPortHelper.onPause()
        super.onPause()
    }

    override fun onResume() {
        mSerialPortHelper.onResume()
        super.onResume()
    }
}
