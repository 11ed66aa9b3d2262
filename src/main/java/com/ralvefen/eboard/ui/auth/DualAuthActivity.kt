/*
 * Runs a two-step login in which the lab's configured auth type decides which two fragments (face,
 * card or password) fill a two-page pager. The first step's fragment reports through
 * onAuthSuccess, which moves the pager to page 1 and, when the second step is a password, passes
 * the user to the password fragment with preUser; the second report completes login. Card numbers
 * come from SerialPortHelper, which receives every key event and is paused and resumed with the
 * activity. They are sent to ApiRepository.authCard only while the card fragment is resumed.
 * mAuthTypeConfig is read from LabApp.sLabConfig in initViews and must be set before the other
 * methods run.
 */
package com.ralvefen.eboard.ui.auth

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.AuthTypeConfig
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityAuthDualBinding
import com.ralvefen.eboard.serial.OnSerialScanListener
import com.ralvefen.eboard.serial.SerialPortHelper
import com.ralvefen.eboard.ui.MainActivity
import com.ralvefen.eboard.ui.auth.AuthType.CARD
import com.ralvefen.eboard.ui.auth.AuthType.FACE
import com.ralvefen.eboard.ui.auth.fragment.CardAuthFragment
import com.ralvefen.eboard.ui.auth.fragment.FaceAuthFragment
import com.ralvefen.eboard.ui.auth.fragment.PasswordAuthFragment
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.common.TabFragmentPagerAdapter
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.log.RcLog
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.UserVo
import java.lang.ref.WeakReference

class DualAuthActivity : BaseCountDownActivity<ActivityAuthDualBinding>(), OnAuthResultListener {
    /**
     * Only set by tabArray when the config includes a card step, so scans are ignored under
     * FACE_PASSWORD.
     */
    internal var mCardAuthFragment: CardAuthFragment? = null
    private var mPasswordAuthFragment: PasswordAuthFragment? = null

    private lateinit var mAuthTypeConfig: String

    private val weakHandler: WeakReferenceHandler by lazy { WeakReferenceHandler(this) }

    override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }
    override val mNavView: NavViewCompat by lazy { viewBinding.navView }

    private val mSerialPortHelper: SerialPortHelper by lazy {
        SerialPortHelper(this, object : OnSerialScanListener {
            override fun dispatchScanEvent(type: OnSerialScanListener.ScanType, content: String) {
                // Scans are dropped while the card page is not the resumed one, for example during
                // the face step.
                if (mCardAuthFragment != null && mCardAuthFragment!!.isResumed) {
                    dispatchReadCardResult(content)
                }
            }
        })
    }

    /**
     * Holds the face-step user under FACE_CARD so the card step can be matched against it.
     */
    private var mFirstUser: UserVo? = null
    override fun onAuthSuccess(authType: AuthType, userVo: UserVo): Boolean {
        if (mAuthTypeConfig == AuthTypeConfig.FACE_PASSWORD.type) {
            if (authType == FACE) {
                //人脸成功、弹出密码认证的射口
                showStep2()
                mPasswordAuthFragment?.preUser(userVo)
            } else {
                authSuccess(userVo)
            }
        } else if (mAuthTypeConfig == AuthTypeConfig.FACE_CARD.type) {
            if (authType == FACE) {
                mFirstUser = userVo
                showStep2()
                //mock模拟刷卡
                mockSchoolCard()
            } else {
                // If no face step was stored, mFirstUser?.userId is null, so a card user with a
                // non-null id is rejected.
                if (mFirstUser?.userId != userVo.userId) {
                    showToast("人员不一致")
                    return false
                } else {
                    authSuccess(userVo)
                }
            }
        } else if (mAuthTypeConfig == AuthTypeConfig.CARD_PASSWORD.type) {
            if (authType == CARD) {
                showStep2()
                mPasswordAuthFragment?.preUser(userVo)
            } else {
                authSuccess(userVo)
            }
        }
        // The result is false only on the FACE_CARD mismatch above. An unmatched config also
        // returns true, but does nothing.
        return true
    }

    private fun authSuccess(userVo: UserVo) {
        RcLog.info("DualAuthActivity#onAuthSuccess() configAuthType=$mAuthTypeConfig, userVo=$userVo")
        // Stores the user in the global LabApp.sUserVo, then finishes this screen so Back does not
        // return to it.
        LabApp.sUserVo = userVo
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * The scanned content is sent as the username together with the lab id; a successful reply is
     * treated as step CARD.
     */
    internal fun dispatchReadCardResult(username: String) {
        if (LabApp.sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }

        showLoading()
        addDisposable(
            ApiRepository.authCard(LabApp.sLabConfig!!.labId, username).subscribe({
                // Loading is dismissed on both success and error so the indicator never stays up.
                dismissLoading()
                onAuthSuccess(CARD, it)
            }, {
                dismissLoading()
                showNetError(it)
                it.printStackTrace()
            })
        )
    }

    private fun initLabelText() {
        if (mAuthTypeConfig == AuthTypeConfig.FACE_PASSWORD.type) {
            viewBinding.step1Text.text = "人脸识别"
            viewBinding.step2Text.text = "密码验证"
        } else if (mAuthTypeConfig == AuthTypeConfig.FACE_CARD.type) {
            viewBinding.step1Text.text = "人脸识别"
            viewBinding.step2Text.text = "刷卡验证"
        } else if (mAuthTypeConfig == AuthTypeConfig.CARD_PASSWORD.type) {
            viewBinding.step1Text.text = "刷卡验证"
            viewBinding.step2Text.text = "密码验证"
        }

    }

    private fun showStep2() {
        viewBinding.step1Image.setImageResource(R.mipmap.icon_sfyz_cg)
        viewBinding.step2Image.setImageResource(R.mipmap.icon_sfyz_deb)
        // Page 1 is always the second fragment in the list built by tabArray.
        viewBinding.viewPager.currentItem = 1
    }

    /**
     * The list order is the step order; an unknown config returns null and no pager adapter is
     * set.
     */
    private fun tabArray(): MutableList<RcBaseFragment<*>>? {
        return when {
            mAuthTypeConfig == AuthTypeConfig.FACE_PASSWORD.type -> {
                mPasswordAuthFragment = PasswordAuthFragment.newInstance()
                mutableListOf(FaceAuthFragment.newInstance(), mPasswordAuthFragment!!)
            }
            mAuthTypeConfig == AuthTypeConfig.FACE_CARD.type -> {
                mCardAuthFragment = CardAuthFragment.newInstance(true)
                mutableListOf(FaceAuthFragment.newInstance(), mCardAuthFragment!!)
            }
            mAuthTypeConfig == AuthTypeConfig.CARD_PASSWORD.type -> {
                mCardAuthFragment = CardAuthFragment.newInstance(true)
                mPasswordAuthFragment = PasswordAuthFragment.newInstance()
                mutableListOf(mCardAuthFragment!!, mPasswordAuthFragment!!)
            }
            else -> null
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Every key event goes to the helper first and is then handled normally, so it is not
        // consumed here.
        mSerialPortHelper.dispatchKeyEvent(event)
        return super.dispatchKeyEvent(event)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (LabApp.sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }

        // Must be assigned before initLabelText and tabArray, which read it; after the early
        // return above, it stays uninitialized.
        mAuthTypeConfig = LabApp.sLabConfig!!.authType

        super.initViews(savedInstanceState)
        initLabelText()
        tabArray()?.let {
            viewBinding.viewPager.adapter = TabFragmentPagerAdapter(supportFragmentManager, it)
        }

        if (AuthTypeConfig.CARD_PASSWORD.type == mAuthTypeConfig) {
            // When a caller has already passed the card step, it sets card_auth and must also
            // supply a "user" extra, otherwise the !! throws. The screen then skips straight to
            // the password step.
            if (intent.getBooleanExtra("card_auth", false)) {
                val userVo: UserVo? = intent.getParcelableExtra("user")
                onAuthSuccess(CARD, userVo!!)
            }
            mockSchoolCard()
        }
    }

    override fun onPause() {
        // The helper is paused before the base onPause and resumed before the base onResume.
        mSerialPortHelper.onPause()
        super.onPause()
    }

    override fun onResume() {
        mSerialPortHelper.onResume()
        super.onResume()
    }

    override fun createViewBinding(): ActivityAuthDualBinding {
        return ActivityAuthDualBinding.inflate(layoutInflater)
    }

    //MockSchoolCard
    class WeakReferenceHandler(obj: DualAuthActivity) : Handler(Looper.getMainLooper()) {
        private val mRef = WeakReference<DualAuthActivity>(obj)

        /**
         * Any message sends a fixed card string; if the activity has already been collected, the
         * message is ignored.
         */
        override fun handleMessage(msg: Message) {
            mRef.get()?.dispatchReadCardResult("303435393131343939350D0A")
        }
    }

    private fun mockSchoolCard() {
    }

    override fun enabledBackCountDown(): Boolean {
        return true
    }
}
