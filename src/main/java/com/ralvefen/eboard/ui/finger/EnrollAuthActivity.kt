/*
 * Runs a two-step identity check before finger enrollment: a card step, then a face step, both
 * shown as pages of one view pager. Card content from the serial helper is sent with the current
 * lab id to ApiRepository.authCard, and a success comes back through onAuthSuccess as a CARD
 * result. A card success stores the user in mFirstUser and moves the pager to the face page. A
 * face success must carry the same userId, and only then does the screen open SelectFingerActivity
 * and finish, so the card step has to come first.
 */
package com.ralvefen.eboard.ui.finger

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityFingerEnrollAuthBinding
import com.ralvefen.eboard.serial.OnSerialScanListener
import com.ralvefen.eboard.serial.SerialPortHelper
import com.ralvefen.eboard.ui.auth.AuthType
import com.ralvefen.eboard.ui.auth.OnAuthResultListener
import com.ralvefen.eboard.ui.auth.fragment.CardAuthFragment
import com.ralvefen.eboard.ui.auth.fragment.FaceAuthFragment
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.common.TabFragmentPagerAdapter
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.log.RcLog
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.UserVo

import java.lang.ref.WeakReference

class EnrollAuthActivity : BaseCountDownActivity<ActivityFingerEnrollAuthBinding>(),
    OnAuthResultListener {

    /**
     * Holds the activity only weakly, so a queued message does not keep a destroyed activity
     * alive.
     */
    class WeakReferenceHandler(activity: EnrollAuthActivity) : Handler(Looper.getMainLooper()) {

        private val mRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            // Any message, whatever its contents, sends this same fixed card value through the
            // normal card check, and nothing happens if the activity has already been collected.
            mRef.get()?.dispatchReadCardResult("303435393131343939350D0A")
        }
    }

    override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }
    override val mNavView: NavViewCompat by lazy { viewBinding.navView }
    /**
     * Kept so serial scans are acted on only while the card page is resumed.
     */
    private var mCardAuthFragment: CardAuthFragment? = null
    /**
     * The card-step user; the face step is checked against it.
     */
    private var mFirstUser: UserVo? = null
    private val weakHandler: WeakReferenceHandler by lazy { WeakReferenceHandler(this) }
    private val mSerialPortHelper: SerialPortHelper by lazy {
        SerialPortHelper(this,
            object : OnSerialScanListener {
                override fun dispatchScanEvent(type: OnSerialScanListener.ScanType, content: String) {
                    // The scan type is ignored, and a scan that arrives while the face page is
                    // showing is dropped.
                    mCardAuthFragment?.takeIf { it.isResumed }?.let {
                        dispatchReadCardResult(content)
                    }
                }
            })
    }

    /**
     * Mock 刷卡结果
     */
    private fun mockSchoolCard() {
    }

    /**
     * 分发读卡结果
     */
    private fun dispatchReadCardResult(username: String) {
        val labConfig = LabApp.sLabConfig
        // Without a lab config no lab id can be sent, so the app restarts and no request is made.
        if (labConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this@EnrollAuthActivity)
            return
        }
        showLoading()
        val disposable =
            ApiRepository.authCard(labConfig.labId, username).subscribe({ userVo ->
                this@EnrollAuthActivity.dismissLoading()
                this@EnrollAuthActivity.onAuthSuccess(AuthType.CARD, userVo)
            }, { e ->
                this@EnrollAuthActivity.dismissLoading()
                this@EnrollAuthActivity.showNetError(e)
                e.printStackTrace()
            })
        // Registered so the request can be disposed with the screen.
        addDisposable(disposable)
    }

    /**
     * 显示第二步
     */
    private fun showStep2() {
        viewBinding.apply {
            step1Image.setImageResource(R.mipmap.icon_sfyz_cg)
            step2Image.setImageResource(R.mipmap.icon_sfyz_deb)
            // Index 1 is the face page because of the order in which initViews adds the fragments.
            viewPager.currentItem = 1
        }

    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The helper sees each key event first, and the normal key handling still runs afterwards.
        mSerialPortHelper.dispatchKeyEvent(event)
        return super.dispatchKeyEvent(event)
    }

    override fun enabledBackCountDown(): Boolean {
        return true
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        mCardAuthFragment = CardAuthFragment.newInstance(true)
        // List order sets the page indices: 0 is the card page and 1 is the face page.
        val listFragments: MutableList<RcBaseFragment<*>> = ArrayList()
        listFragments.add(mCardAuthFragment!!)
        listFragments.add(FaceAuthFragment.newInstance())
        val tabFragmentPagerAdapter = TabFragmentPagerAdapter(supportFragmentManager, listFragments)
        viewBinding.viewPager.adapter = tabFragmentPagerAdapter
        mockSchoolCard()
    }

    override fun onAuthSuccess(authType: AuthType, userVo: UserVo): Boolean {
        if (AuthType.CARD == authType) {
            this.mFirstUser = userVo
            showStep2()
        } else {
            // If there is no card user, the left side is null, so the face result passes only when
            // its userId also equals null. Returning false reports the mismatch.
            if (this.mFirstUser?.userId != userVo.userId) {
                showToast("人员不一致")
                return false
            }
            // The extras pass on the face-verified user, which has already matched the card user.
            val intent = Intent(this, SelectFingerActivity::class.java)
            intent.putExtra("userId", userVo.userId)
            intent.putExtra("userName", userVo.userName)
            intent.putExtra("userType", userVo.userType)
            startActivity(intent)
            finish()
        }
        return true
    }

    override fun onDestroy() {
        RcLog.info("weakHandler====FourChoiceAuthActivity==调用，放置内存泄露")
        // A null token removes every pending message, so the fixed card dispatch cannot fire after
        // destruction.
        weakHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPause() {
        // The serial helper is paused before the base pause runs, and onResume restarts it before
        // the base resume.
        mSerialPortHelper.onPause()
        super.onPause()
    }

    override fun onResume() {
        mSerialPortHelper.onResume()
        super.onResume()
    }

    override fun createViewBinding(): ActivityFingerEnrollAuthBinding {
        return ActivityFingerEnrollAuthBinding.inflate(layoutInflater)
    }
}
