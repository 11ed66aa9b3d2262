/*
 * Runs fingerprint-only login: onCreate builds a FingerHelper with a listener and registers it as
 * a lifecycle observer, and onResume starts a delayed lazyVerify. The listener's callbacks come
 * back into this activity: a match stores the user and opens MainActivity, a failure shows a retry
 * dialog, and loopMatch starts another verify while the screen is resumed. mFingerEnabled is the
 * shared flag that onResume sets and onPause clears, and it gates the automatic re-verify loop.
 */
package com.ralvefen.eboard.ui.auth

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.databinding.ActivityAuthFingerBinding
import com.ralvefen.eboard.finger.FingerHelper
import com.ralvefen.eboard.finger.OnFingerListener
import com.ralvefen.eboard.ui.MainActivity
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.log.RcLog
import com.rc.httpcore.vo.response.UserFingerVo

/**
 * 仅指纹认证
 */
class FingerAuthActivity : BaseCountDownActivity<ActivityAuthFingerBinding>() {
    override val mNavView: NavViewCompat by lazy { viewBinding.navView }
    override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }
    private lateinit var mFingerHelper: FingerHelper
    /**
     * True only between onResume and onPause, so loopMatch stops re-verifying once the screen is
     * in the background.
     */
    private var mFingerEnabled = false
    override fun enabledBackCountDown(): Boolean = true
    override fun createViewBinding(): ActivityAuthFingerBinding =
        ActivityAuthFingerBinding.inflate(layoutInflater)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFingerHelper = generateFingerHelper()
        // Registered so FingerHelper receives this activity's lifecycle events, and removed again
        // in onDestroy.
        lifecycle.addObserver(mFingerHelper)
    }
    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(mFingerHelper)
    }
    override fun onPause() {
        mFingerEnabled = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Verification starts one second after resume, but the flag below is set at once, so
        // loopMatch is already allowed before the first verify runs.
        mTitleBar.postDelayed({
            mFingerHelper.lazyVerify()
        }, 1000)
        mFingerEnabled = true
    }
    ///////////////////////////////////////////////////////////////////////////
    // 指纹识别成功回调
    ///////////////////////////////////////////////////////////////////////////
    private fun authSuccess(userVo: UserFingerVo) {
        RcLog.info("FingerAuthActivity#onAuthSuccess() authType=FINGER, configAuthType=${LabApp.sLabConfig?.authType}, userVo=$userVo")
        // The user is kept in the shared LabApp field before MainActivity starts, and finish()
        // takes this screen off the back stack.
        LabApp.sUserVo = userVo
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
    ///////////////////////////////////////////////////////////////////////////
    // 指纹识别
    ///////////////////////////////////////////////////////////////////////////
    private fun generateFingerHelper(): FingerHelper {
        return FingerHelper(object : OnFingerListener {
            override fun showToast(message: String) {
                if (isFinishing) return
                // The qualified call reaches the activity's showToast rather than this listener
                // method, which would otherwise call itself.
                this@FingerAuthActivity.showToast(message)
                // Only the device-busy message triggers an automatic verify retry one second
                // later, and other messages are just shown.
                if ("设备忙" == message) mTitleBar.postDelayed({
                    mFingerHelper.verify()
                }, 1000)
            }

            override fun onMatchSuccess(userVo: UserFingerVo): Boolean {
                // Returns false in both branches, and authSuccess is skipped once the activity is
                // finishing.
                if (isFinishing) return false
                authSuccess(userVo)
                return false
            }

            override fun onMatchFailure(message: String) {
                if (isFinishing) return
                showMatchErrDialog(message)
            }

            override fun loopMatch() {
                if (!isFinishing && mFingerEnabled)
                mFingerHelper.verify()
            }
        })
    }
    private fun showMatchErrDialog(message: String) {
        // The dialog can't be cancelled, so the only way out is the retry button, which starts a
        // new verify.
        AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("重新验证") { _, _ ->
                mFingerHelper.verify()
            }.show()
    }
}
